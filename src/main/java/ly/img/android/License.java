/*
 * Parses a license from plain JSON text, Base64-wrapped JSON, a string resource or an asset, and
 * turns its expiry, version and lists into fixed flags and arrays that LicenseManager queries. The
 * parsing constructor keeps the text minus its signature entry as payload beside the signature
 * itself, and exposes both through getters. The expired, expiring-soon and watermark flags are
 * computed once, at construction, so a long-lived instance does not notice a later expiry. A
 * separate constructor builds a watermarked demo license with a full feature set for one product.
 */
package ly.img.android;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Date;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed license data used by the {@link LicenseManager} class.
 */
public final class License {

    /**
     * Feature set given to the demo PESDK license; the VESDK set below adds TRIM, AUDIO,
     * VIDEO_LIBRARY and COMPOSITION.
     */
    private final static Feature[] PESDK_FEATURES = new Feature[]{
            Feature.TEXT, Feature.BRUSH, Feature.FOCUS, Feature.FRAME, Feature.MAGIC,
            Feature.CAMERA, Feature.FILTER, Feature.STICKER, Feature.OVERLAY,
            Feature.TRANSFORM, Feature.ADJUSTMENTS, Feature.TEXT_DESIGN,
            Feature.ALLOW_CUSTOM_ASSET
    };

    private final static Feature[] VESDK_FEATURES = new Feature[]{
            Feature.TRIM, Feature.TEXT, Feature.BRUSH, Feature.FOCUS, Feature.FRAME, Feature.MAGIC,
            Feature.CAMERA, Feature.FILTER, Feature.STICKER, Feature.OVERLAY, Feature.TRANSFORM,
            Feature.ADJUSTMENTS, Feature.TEXT_DESIGN, Feature.AUDIO, Feature.VIDEO_LIBRARY,
            Feature.COMPOSITION, Feature.ALLOW_CUSTOM_ASSET
    };

    /**
     * Searched for in the raw text by removeSignature, so it must match the license's key spelling
     * exactly, quotes included.
     */
    private final static String SIGNATURE_PATTERN = "\"signature\"";

    private final String[] appIdentifiers;
    private final String apiToken;
    private final String signature;
    private final boolean expiringSoon;
    private final boolean expired;
    private final boolean watermark;
    private final boolean enterprise;
    private final Feature[] features;
    /**
     * Not final because the parsing constructor assigns it in a try block and again in the catch
     * fallback.
     */
    private IMGLYProduct[] products;
    private final String[] domains;
    private final String owner;
    private final String version;
    private final String platform;
    private final String payload;
    final String minimumSdkVersion;

    License(int licenseId) throws LicenseInvalidException {
        this(License.readString(licenseId), true);
    }

    License(String licenseString) throws LicenseInvalidException {
        this(licenseString, false);
    }

    private License(String licenseString, boolean licenseFile) throws LicenseInvalidException {

        licenseString = licenseString.trim();

        // Minimized licenses are Base64 encoded.
        if (!licenseString.startsWith("{")) {
            licenseString = new String(Base64.decode(licenseString, Base64.DEFAULT)).trim();
        } else if (licenseString.indexOf("\n") >= 0) {
            // Pretty-printed JSON is flattened by dropping every line break and every space,
            // including spaces inside string values such as owner.
            licenseString = licenseString
                    .replace("\n", "")
                    .replace("\r", "")
                    .replace(" ", "");
        }

        try {
            JSONObject licenseJSON;
            // removeSignature runs on the flattened text, so the payload is that exact text minus
            // the signature entry, while the parse below still sees the signature.
            payload = removeSignature(licenseString);
            licenseJSON = new JSONObject(licenseString);
            // A missing signature, domains, owner, platform, api_token, enterprise_license or
            // app_identifiers key throws JSONException, which ends construction as
            // LicenseInvalidException.
            signature = stripNewlines(licenseJSON.getString("signature"));

            JSONArray domainsJSON = licenseJSON.getJSONArray("domains");
            domains = new String[domainsJSON.length()];
            for (int i = 0; i < domains.length; i++) {
                domains[i] = domainsJSON.getString(i);
            }

            owner = licenseJSON.getString("owner");
            version = licenseJSON.has("version") ? licenseJSON.getString("version") : "2.0";
            platform = licenseJSON.getString("platform");
            apiToken = licenseJSON.getString("api_token");
            enterprise = licenseJSON.getBoolean("enterprise_license");
            minimumSdkVersion = licenseJSON.has("minimum_sdk_version") ? licenseJSON.getString("minimum_sdk_version") : null;
            JSONArray appIdentifiersJSON = licenseJSON.getJSONArray("app_identifiers");
            appIdentifiers = new String[appIdentifiersJSON.length()];
            for (int i = 0; i < appIdentifiersJSON.length(); i++) {
                appIdentifiers[i] = appIdentifiersJSON.getString(i);
            }

            // A missing or null expires_at becomes Long.MAX_VALUE, so such a license never counts
            // as expired; now is in seconds since the epoch.
            long expiresAt = licenseJSON.has("expires_at") && !licenseJSON.isNull("expires_at") ? licenseJSON.getLong("expires_at") : Long.MAX_VALUE;
            long now = new Date().getTime() / 1000L;
            long twoDaysInMillis = 172800000L;
            // This expired branch is the only place a parsed license gets watermark set to true.
            if (expiresAt < now) {
                expiringSoon = false;
                expired = true;
                watermark = true;
            } else if (expiresAt - twoDaysInMillis < now) {
                expiringSoon = true;
                expired = false;
                watermark = false;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new LicenseExpiryWarning(this, expiresAt));
            } else {
                expiringSoon = false;
                expired = false;
                watermark = false;
            }

            // starts legacy settings for pre 2.4.0
            Feature[] legacyFeatures;
            try {
                Version licenseVersion = Version.parse(version);
                // A missing version reads as 2.0 and lands here. Versions below 2.4.0 get extra
                // features appended after the listed ones, and enterprise ones also get
                // NO_EXPORT_TRACKING, which turns off edit reporting in LicenseManager.recordEdit.
                if (licenseVersion.compareTo(new Version(2, 4, 0)) < 0) {
                    if (enterprise) {
                        legacyFeatures = new Feature[]{Feature.NO_EXPORT_TRACKING, Feature.ALLOW_CUSTOM_ASSET, Feature.WHITE_LABEL};
                    } else {
                        legacyFeatures = new Feature[]{Feature.ALLOW_CUSTOM_ASSET, Feature.WHITE_LABEL};
                    }
                } else {
                    legacyFeatures = new Feature[0];
                }
            } catch (ParseException e) {
                legacyFeatures = new Feature[0];
            }
            // end legacy settings for pre 2.4.0

            if (licenseJSON.has("features")) {
                JSONArray featuresJSON = licenseJSON.getJSONArray("features");
                int featuresCount = featuresJSON.length();
                // Listed features fill the front and legacy ones the tail; e.g. 3 listed and 2
                // legacy give length 5, the loop fills 0 to 2, and arraycopy fills 3 and 4.
                features = new Feature[legacyFeatures.length + featuresCount];
                for (int i = 0; i < features.length - legacyFeatures.length; i++) {
                    String feature = featuresJSON.getString(i);
                    features[i] = Feature.parse(feature);
                }
                System.arraycopy(legacyFeatures, 0, features, featuresCount, legacyFeatures.length);
            } else {
                // Without a features key the array stays empty even when legacy features apply,
                // and hasFeature then throws on every query.
                features = new Feature[0];
            }

            // Licenses without a readable product list default to PESDK
            try {
                if (licenseJSON.has("products")) {
                    JSONArray productsJSON = licenseJSON.getJSONArray("products");
                    products = new IMGLYProduct[productsJSON.length()];
                    for (int i = 0; i < productsJSON.length(); i++) {
                        String product = productsJSON.getString(i);
                        products[i] = IMGLYProduct.parse(product);
                    }
                } else {
                    products = new IMGLYProduct[]{IMGLYProduct.PESDK};
                }
            } catch (Exception e) {
                products = new IMGLYProduct[]{IMGLYProduct.PESDK};
            }


        } catch (JSONException e) {
            throw new LicenseInvalidException("The license file could not be parsed.", e);
        }
    }

    /**
     * The demo license has no signature, payload or app identifiers, its watermark is on, and the
     * app identifier serves as its API token. isAppAllowed returns true before reading the null
     * identifier list, and LicenseManager treats these instances as its not-yet-loaded markers.
     */
    License(IMGLYProduct product) {
        domains = new String[]{"https://api.photoeditorsdk.com"};
        owner = "DEMO";
        signature = null;
        appIdentifiers = null;
        platform = "android";
        apiToken = SdkEnvironment.getAppIdentifier();
        payload = null;
        version = "2.4";
        minimumSdkVersion = null;
        enterprise = false;
        expiringSoon = false;
        expired = false;
        watermark = true;
        features = product == IMGLYProduct.PESDK ? PESDK_FEATURES : VESDK_FEATURES;
        products = new IMGLYProduct[]{product};
    }

    static String readString(int licenseID) {
        return PESDK.getAppContext().getString(licenseID);
    }

    /**
     * Sizes the buffer from available() and fills it with one read call before decoding UTF-8; a
     * missing asset raises IOException from open.
     */
    static String readAsset(String licenseAsset) throws IOException {
        AssetManager assetManager = SdkEnvironment.getAppContext().getAssets();
        InputStream input = assetManager.open(licenseAsset);
        int size = input.available();
        byte[] buffer = new byte[size];
        input.read(buffer);
        input.close();

        // byte buffer into a string
        return new String(buffer, "UTF-8");
    }

    /**
     * Version implementation of SemVersion 2.0 but only with the first 3 parts
     */
    static class Version implements Comparable<Version> {
        /**
         * Three digit groups with optional dots between them; the second and third may be empty,
         * e.g. "2" matches with groups "2", "" and "".
         */
        private static final java.lang.String VERSION_PATTERN = "([0-9]+)[.]?([0-9]*)[.]?([0-9]*)";
        int major;
        int minor;
        int patch;

        Version(int major, int minor, int patch) {
            this.major = major;
            this.minor = minor;
            this.patch = patch;
        }

        static Version parse(String version) throws ParseException {
            Pattern p = Pattern.compile(VERSION_PATTERN);
            Matcher m = p.matcher(version);
            try {
                // find accepts the first match anywhere in the string, so "v2.4-beta" parses as
                // 2.4.0, and a string with no digit ends in ParseException.
                if (m.find()) {
                    MatchResult result = m.toMatchResult();
                    String majorString = result.groupCount() >= 1 ? result.group(1) : "" + 1;
                    String minorString = result.groupCount() >= 2 ? result.group(2) : "" + 0;
                    String patchString = result.groupCount() >= 3 ? result.group(3) : "" + 0;
                    // Prefixing "0" turns an empty group into 0, e.g. "2.4" gives 2, 4, 0; a group
                    // too long for an int throws, is printed, and ends in the ParseException
                    // below.
                    return new Version(Integer.parseInt("0" + majorString), Integer.parseInt("0" + minorString), Integer.parseInt("0" + patchString));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            throw new ParseException("Version string \"" + version + "\" is not in SemVersion Format", 0);
        }

        /**
         * Compares major, then minor, then patch, returning only -1, 0 or 1; e.g. 2.3.9 against
         * 2.4.0 returns -1 at the minor step.
         */
        @Override
        public int compareTo(Version other) {
            if (major < other.major) {
                return -1;
            }
            if (major > other.major) {
                return 1;
            }
            if (minor < other.minor) {
                return -1;
            }
            if (minor > other.minor) {
                return 1;
            }
            if (patch < other.patch) {
                return -1;
            }
            if (patch > other.patch) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Cuts from the character before "signature" up to, but not including, the last character, so
     * the signature must be the final key. For example, {"a":1,"signature":"x"} becomes {"a":1},
     * with the comma at index 6 removed and the closing brace kept. When the key is absent it
     * returns an empty string.
     */
    private String removeSignature(String licenseString) {
        int signatureStart = licenseString.indexOf(SIGNATURE_PATTERN);

        if (signatureStart >= 0) {
            int payloadStart = signatureStart - 1;
            int payloadEnd = licenseString.length() - 1;

            StringBuilder builder = new StringBuilder(licenseString);
            builder.delete(payloadStart, payloadEnd);
            licenseString = builder.toString();
            return licenseString;
        }

        return "";
    }

    private String stripNewlines(String string) {
        return string.replace("\n", "").replace("\r", "");
    }

    /**
     * Returns the API token of this license.
     *
     * @return The API token used for tracking the number of edits
     */
    final String getApiToken() {
        return apiToken;
    }

    /**
     * Watermarked licenses, so every demo and every expired one, accept any identifier. Otherwise
     * matching ignores case, and each listed identifier plus ".test" also matches, e.g. listing
     * a.b allows A.B.TEST but not a.b.dev.
     */
    final boolean isAppAllowed(String identifier) {
        if (watermark) {
            return true;
        }

        // the ".test" variant of each identifier is allowed as well
        for (int i = 0; i < appIdentifiers.length; i++) {
            if (appIdentifiers[i].equalsIgnoreCase(identifier)
                    || (appIdentifiers[i] + ".test").equalsIgnoreCase(identifier)) {
                return true;
            }
        }
        return false;
    }

    /**
     * While expired, each call logs the error ten times but still answers normally; an empty
     * feature array throws AuthorizationException instead of returning false.
     */
    final boolean hasFeature(Feature feature) {
        if (expired) {
            for (int i = 0; i < 10; i++) {
                Log.e("IMGLY", "Your trial license has expired. Please contact our sales staff at sales@photoeditorsdk.com.");
            }
        }

        if (features.length == 0) {
            throw new AuthorizationException("Please update your Licence version");
        }

        for (int i = 0; i < features.length; i++) {
            if (features[i] == feature) return true;
        }
        return false;
    }

    final boolean supportsProduct(IMGLYProduct pesdk) {
        for (IMGLYProduct product : products) {
            if (pesdk == product) {
                return true;
            }
        }
        return false;
    }

    final String[] getDomains() {
        return domains;
    }

    final String getPayload() {
        return payload;
    }

    final String getPlatform() {
        return platform;
    }

    final String getSignature() {
        return signature;
    }

    final boolean hasWatermark() {
        return watermark;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        System.exit(0);
    }
}
