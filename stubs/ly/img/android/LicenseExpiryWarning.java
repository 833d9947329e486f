/* Stand-in for the photo-editor SDK core's LicenseExpiryWarning: tells that a licence expires soon. */
package ly.img.android;

import android.util.Log;

import java.util.Date;

final class LicenseExpiryWarning implements Runnable {
    private final License license;
    private final long expiresAt;

    LicenseExpiryWarning(License license, long expiresAt) {
        this.license = license;
        this.expiresAt = expiresAt;
    }

    @Override
    public void run() {
        Log.w("IMGLY", "The license for " + String.join(", ", license.getDomains()) + " expires on "
                + new Date(expiresAt * 1000L));
    }
}
