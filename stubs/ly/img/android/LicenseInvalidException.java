/* Stand-in for the photo-editor SDK core's LicenseInvalidException: a licence text that cannot be read. */
package ly.img.android;

public class LicenseInvalidException extends Exception {
    public LicenseInvalidException(String message, Throwable cause) {
        super(message, cause);
    }
}
