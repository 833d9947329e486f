/*
 * Stand-in for the photo-editor SDK core's LicenseValidator, which checks a licence's signature against the
 * maker's key. That key is not in the tree, so no signature can be verified and every signed licence is
 * refused; the only licence that passes is the demo licence the code builds itself (unsigned, watermarked).
 */
package ly.img.android;

final class LicenseValidator {

    Result validate(License license) {
        if (license.getSignature() == null && license.hasWatermark()) {
            return new Result(true, null);
        }
        return new Result(false, "The license signature could not be verified.");
    }

    static final class Result {
        private final boolean valid;
        private final String message;

        Result(boolean valid, String message) {
            this.valid = valid;
            this.message = message;
        }

        boolean isValid() {
            return valid;
        }

        String getMessage() {
            return message;
        }
    }
}
