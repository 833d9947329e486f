/*
 * Keeps one License per product in static fields, starting from the demo instances and replacing
 * each on the first validate call that finds a configured source. Sources are a string, a string
 * resource id or an asset name, set in package-private static fields before validate runs.
 * Afterwards hasWatermark and hasFeature answer from the installed license. recordEdit counts
 * edits in shared preferences and reports the running count on a background thread to the
 * license's domains, and the count is reset once a server answers.
 */
package ly.img.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Loads the PESDK and VESDK licenses, checks their watermark settings and reports edits to the license server.
 */
public final class LicenseManager {

    private static LicenseManager instance = null;
    /**
     * Computed once at class load, so every preference read and write here uses the same per-app
     * file.
     */
    private static final String PREFERENCES_NAME = SdkEnvironment.getAppIdentifier() + "_authorization_preferences";

    private static final LicenseValidator validator = new LicenseValidator();

    static int pesdkLicenseResId = -1;
    static int vesdkLicenseResId = -1;

    static String pesdkLicenseString = null;
    static String vesdkLicenseString = null;

    static String pesdkLicenseAsset = "";
    static String vesdkLicenseAsset = "";

    /**
     * validate compares the current licenses to these by reference to tell whether loading is
     * still pending.
     */
    private final static License defaultPesdkLicense = new License(IMGLYProduct.PESDK);
    private final static License defaultVesdkLicense = new License(IMGLYProduct.VESDK);

    private static License pesdkLicense = defaultPesdkLicense;
    private static License vesdkLicense = defaultVesdkLicense;

    /**
     * This method returns the instance of the  {@link LicenseManager} singleton
     *
     * @return  instance of the  {@link LicenseManager}
     */
    static LicenseManager getInstance() {
        if (instance == null) {
            instance = new LicenseManager();
        }
        return instance;
    }

    /**
     * Null, -1 and the empty string mark a source as unset. The first source that is set wins, in
     * the order string, id, asset; e.g. with both a string and an id set, the string is used. With
     * none set, the demo comes back, so validate tries again on its next call. Only readAsset
     * raises IOException, which shows a toast before failing.
     */
    private static License resolveLicense(String licenseString, int licenseID, String licenseAsset, License defaultLicense) {
        try {
            if (licenseString != null) {
                return new License(licenseString);
            } else if (licenseID != -1) {
                return new License(licenseID);
            } else if (licenseAsset != null && licenseAsset.length() > 0) {
                return new License(License.readAsset(licenseAsset));
            } else {
                return defaultLicense;
            }
        } catch (IOException e) {
            Context context = PESDK.getAppContext();
            String message = "Could not find \"LICENSE\" file in assets folder. Please provide one.";
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            throw new AuthorizationException(message);
        } catch (LicenseInvalidException e) {
            throw new AuthorizationException(e.getMessage(), e);
        }
    }


    private void saveAuthorizationState(AuthorizationState state) {
        try {
            SharedPreferences preferences = SdkEnvironment.getSharedPreferences(PREFERENCES_NAME, 0);
            // Stores the enum ordinal, so reordering AuthorizationState changes how saved values
            // read back; storage failures are ignored.
            preferences.edit().putInt("authorization_state", state.ordinal()).apply();
        } catch (Exception ignored) {
        }
    }

    private static URL buildTrackUrl(String domain, String apiToken, String count) throws MalformedURLException {

        // count arrives already formatted; e.g. domain D, token T, SDK version V and "&count=3"
        // give D/track?apiKey=T&version=V&count=3.
        String url = "$DOMAIN$/track?apiKey=$API_TOKEN$&version=$VERSION$"
                .replace("$DOMAIN$", domain)
                .replace("$API_TOKEN$", apiToken)
                .replace("$VERSION$", SdkEnvironment.getSdkVersion());

        return new URL(url.concat(count));
    }

    /**
     * Called only after a server answered, so unreported edits keep adding up between successful
     * reports.
     */
    private void resetEditCount() {
        try {
            SharedPreferences preferences = SdkEnvironment.getSharedPreferences(PREFERENCES_NAME, 0);
            preferences.edit().putInt("edit_count", 0).apply();
        } catch (Exception ignored) {
        }
    }

    public enum AuthorizationState {
        UNKNOWN, AUTHORIZED, UNAUTHORIZED
    }

    private static class AuthorizationCheckThread extends Thread implements Runnable {
        private String[] domains;
        private String apiToken;
        private int count;

        AuthorizationCheckThread(String[] domains, String apiToken, int count) {
            this.domains = domains;
            this.apiToken = apiToken;
            this.count = count;
        }

        @Override
        public final void run() {
            String count = "&count=" + this.count;

            // Domains are tried in order, stopping at the first that returns JSON with a boolean
            // authorized field. Any network, parse or missing-field failure moves on to the next
            // domain, and if all of them fail nothing is saved or reset.
            for (String url : this.domains) {
                try {
                    URL trackUrl = buildTrackUrl(url, this.apiToken, count);
                    String response = ResponseReader.read(trackUrl);
                    JSONObject json = new JSONObject(response);
                    boolean authorized = json.getBoolean("authorized");
                    if (!authorized) {
                        LicenseManager.getInstance().saveAuthorizationState(AuthorizationState.UNAUTHORIZED);
                    } else {
                        LicenseManager.getInstance().saveAuthorizationState(AuthorizationState.AUTHORIZED);
                    }
                    LicenseManager.getInstance().resetEditCount();
                    return;
                } catch (Exception ignored) {
                }
            }
        }

        private static class ResponseReader extends BufferedReader {

            private static String response = "";

            private ResponseReader(URL url) throws IOException {
                super(new ConnectionStreamReader(url));
            }

            private static String read(URL url) throws IOException {
                BufferedReader bufferedReader = new ResponseReader(url);
                // Lines are joined without separators, which keeps a JSON body intact; the static
                // field is cleared at the start of each read.
                response = "";

                while (true) {
                    String inputLine = bufferedReader.readLine();
                    if (inputLine != null) response += inputLine;
                    else return response;
                }
            }

            private static class ConnectionStreamReader extends InputStreamReader {

                private ConnectionStreamReader(URL url) throws IOException {
                    super(openConnection(url).getInputStream());
                }

                private static HttpURLConnection openConnection(URL url) throws IOException {
                    return (HttpURLConnection) url.openConnection();
                }
            }
        }
    }

    /**
     * Any product other than PESDK maps to the VESDK license.
     */
    private License licenseFor(IMGLYProduct product) {
        if (product == IMGLYProduct.PESDK) {
            return pesdkLicense;
        } else {
            return vesdkLicense;
        }
    }

    /**
     * Loads each product's license only once (while it is still the demo one), checks it covers
     * that product, validates the installed one, then requires every watermark source to agree.
     * The PESDK check runs first, so a PESDK failure stops before VESDK is loaded.
     */
    final void validate(Context context) {

        // PhotoEditor
        if (pesdkLicense == defaultPesdkLicense) {
            License license = resolveLicense(pesdkLicenseString, pesdkLicenseResId, pesdkLicenseAsset, defaultPesdkLicense);

            if (!license.supportsProduct(IMGLYProduct.PESDK)) {
                throw new AuthorizationException("The license you choose for PESDK is an VESDK license");
            }

            // Assigned before validation, so an invalid license stays installed after the
            // exception and is not resolved again on the next call; it is validated on every call.
            pesdkLicense = license;
        }
        LicenseValidator.Result pesdkResult = validator.validate(pesdkLicense);
        Log.v("IMGLY", "Read PhotoEditor SDK license file");
        if (!pesdkResult.isValid()) {
            throw new AuthorizationException(pesdkResult.getMessage());
        }


        // VideoEditor
        if (vesdkLicense == defaultVesdkLicense) {
            License license = resolveLicense(vesdkLicenseString, vesdkLicenseResId, vesdkLicenseAsset, defaultVesdkLicense);

            if (!license.supportsProduct(IMGLYProduct.VESDK)) {
                throw new AuthorizationException("The license you choose for VESDK is an PESDK license");
            }

            vesdkLicense = license;
        }
        LicenseValidator.Result vesdkResult = validator.validate(vesdkLicense);
        Log.v("IMGLY", "Read VideoEditor SDK license file");
        if (!vesdkResult.isValid()) {
            throw new AuthorizationException(vesdkResult.getMessage());
        }

        // WaterMark compare
        if (VESDK.hasWatermark() != getInstance().hasWatermark(IMGLYProduct.VESDK)) {
            throw new WatermarkMismatchException(context);
        }
        if (PESDK.hasWatermark() != getInstance().hasWatermark(IMGLYProduct.PESDK)) {
            throw new WatermarkMismatchException(context);
        }
        if (PESDK.hasWatermark() != SdkEnvironment.hasWatermark(IMGLYProduct.PESDK)) {
            throw new WatermarkMismatchException(context);
        }
        if (VESDK.hasWatermark() != SdkEnvironment.hasWatermark(IMGLYProduct.VESDK)) {
            throw new WatermarkMismatchException(context);
        }
        if (PESDK.hasWatermark() != licenseFor(IMGLYProduct.PESDK).hasWatermark()) {
            throw new WatermarkMismatchException(context);
        }
        if (VESDK.hasWatermark() != licenseFor(IMGLYProduct.VESDK).hasWatermark()) {
            throw new WatermarkMismatchException(context);
        }
    }

    final boolean hasWatermark(IMGLYProduct product) {
        return licenseFor(product).hasWatermark();
    }

    /**
     * Propagates the AuthorizationException that License.hasFeature throws when the installed
     * license has an empty feature list.
     */
    final boolean hasFeature(IMGLYProduct product, Feature feature) {
        return licenseFor(product).hasFeature(feature);
    }

    final void recordEdit(IMGLYProduct product) {
        License license = licenseFor(product);
        if (license == null) {
            return;
        }

        // This check sits outside the try block, so an exception from an empty feature list
        // reaches the caller; NO_EXPORT_TRACKING skips both counting and reporting.
        if (license.hasFeature(Feature.NO_EXPORT_TRACKING)) {
            return;
        }

        try {
            SharedPreferences preferences = SdkEnvironment.getSharedPreferences(PREFERENCES_NAME, 0);
            int storedCount = preferences.getInt("edit_count", 0);
            int count = 1;
            // A stored 4 becomes 5. A negative stored count restarts at 1 with a log line;
            // Integer.MAX_VALUE plus one wraps negative on save, so the edit after that restarts
            // at 1.
            if (storedCount >= 0) {
                count = storedCount + 1;
            } else {
                Log.i("IMGLY", "Please, do not hack the license check photoeditorsdk.com");
            }

            preferences.edit().putInt("edit_count", count).apply();
            // Each edit starts a new thread that sends the total since the last successful report,
            // not just this edit.
            new AuthorizationCheckThread(license.getDomains(), license.getApiToken(), count).start();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        System.exit(0);
    }
}
