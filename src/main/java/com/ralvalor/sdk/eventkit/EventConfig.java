/*
 * Holds the settings the event kit needs: app version data, installation id, HTTP client, store
 * distribution and whether Chinese endpoints are enabled. The current constructor copies these
 * from a BaseConfig, while the deprecated one reads the version from the package manager and
 * builds its own BaseConfig with fixed defaults. Builder supplies a default OkHttpClient when none
 * was given. Most getters pass through to baseConfig, so they reflect that object rather than
 * fields copied here.
 */
package com.ralvalor.sdk.eventkit;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.ralvalor.sdk.basekit.BaseConfig;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.basekit.device_type.MobileService;
import com.ralvalor.sdk.basekit.store_distribution.StoreDistribution;

import okhttp3.OkHttpClient;

public class EventConfig {

    /**
     * Fixed at construction; getAppVersionCode returns this copy, not the current BaseConfig
     * value.
     */
    public final long appVersionCode;
    public final String appVersionName;
    public final String installationId;
    public final String sdkVersionName;
    public final OkHttpClient okHttpClient;
    public final BaseConfig baseConfig;
    public final StoreDistribution storeDistribution;
    public final boolean chineseEndpointsSupported;

    /**
     * Returns 0 when no package info could be read.
     */
    public static long getVersionCode(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return 0;
        }
        // On API 28 and above the long version code is used, which also carries the major version
        // in its upper 32 bits; older releases only have the int field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return packageInfo.getLongVersionCode();
        }
        return packageInfo.versionCode;
    }

    /**
     * Returns null after logging if the app's own package is not found, which the version helpers
     * turn into 0 and "invalid-version".
     */
    public static PackageInfo getPackageInfo(Context appContext) {
        PackageManager packageManager = appContext.getPackageManager();
        PackageInfo pckInfo = null;
        try {
            pckInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("EventConfig", "Impossible to get the package info for package name: " + appContext.getPackageName(), e);
        }
        return pckInfo;
    }

    public static String getVersionName(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return "invalid-version";
        }
        return packageInfo.versionName;
    }

    /**
     * appContext must be an Application, since it is cast directly and any other Context throws
     * ClassCastException. isProduction is inverted into BaseConfig's debug flag, and the store,
     * HTTP client and Chinese-endpoint setting get fixed defaults; installationId is not
     * null-checked.
     */
    @SuppressWarnings({"SameParameterValue"})
    @Deprecated
    public EventConfig(Context appContext, String gcpId, String applicationId, String appToken, String installationId, boolean isProduction) {
        Precondition.checkNotNull(appContext);
        Precondition.checkNotNull(gcpId);
        Precondition.checkNotNull(applicationId);
        Precondition.checkNotNull(appToken);

        final PackageInfo packageInfo = getPackageInfo(appContext);
        this.baseConfig = BaseConfig.create((Application) appContext, gcpId, applicationId, appToken, !isProduction);

        this.appVersionName = getVersionName(packageInfo);
        this.appVersionCode = getVersionCode(packageInfo);
        this.installationId = installationId;
        this.sdkVersionName = "3.00.07";
        this.storeDistribution = StoreDistribution.GOOGLE;
        this.okHttpClient = new OkHttpClient();
        this.chineseEndpointsSupported = false;
    }

    /**
     * Both arguments must be non-null; version, installation id and store are copied from
     * baseConfig once, here.
     */
    public EventConfig(BaseConfig baseConfig, OkHttpClient okHttpClient, boolean chineseEndpointsSupported) {
        Precondition.checkNotNull(baseConfig);
        Precondition.checkNotNull(okHttpClient);
        this.baseConfig = baseConfig;
        this.appVersionName = baseConfig.getAppVersionName();
        this.appVersionCode = baseConfig.getAppVersionCode();
        this.installationId = baseConfig.getInstallationId();
        this.sdkVersionName = "3.00.07";
        this.storeDistribution = baseConfig.getStoreDistribution();
        this.okHttpClient = okHttpClient;
        this.chineseEndpointsSupported = chineseEndpointsSupported;

    }

    public boolean areChineseEndpointsSupported() {
        return chineseEndpointsSupported;
    }

    public Application getApp() {
        return baseConfig.getApp();
    }

    /**
     * Returns the application's base context, not the Application itself.
     */
    public Context getAppContext() {
        return baseConfig.getApp().getBaseContext();
    }

    public String getAppId() {
        return baseConfig.getAppId();
    }

    public String getAppToken() {
        return baseConfig.getAppToken();
    }

    @SuppressWarnings("WeakerAccess")
    public long getAppVersionCode() {
        return appVersionCode;
    }

    @SuppressWarnings("WeakerAccess")
    public String getAppVersionName() {
        return appVersionName;
    }

    public BaseConfig.Country getCountry() {
        return baseConfig.getCurrentCountry();
    }

    public String getGcpId() {
        return baseConfig.getGcpId();
    }

    public String getInstallationId() {
        return installationId;
    }

    public MobileService getMobileService() {
        return baseConfig.getMobileService();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    /**
     * True whenever baseConfig is not in debug mode.
     */
    public boolean isProductionBuild() {
        return !baseConfig.isDebug();
    }

    /**
     * Starts with Chinese endpoints off and no HTTP client.
     */
    public static class Builder {
        public OkHttpClient okHttpClient;
        public boolean chineseEndpoints = false;

        public Builder() {
            // Nothing to configure here
        }

        public Builder supportChineseEndpoints(boolean chineseEndpointsSupported) {
            this.chineseEndpoints = chineseEndpointsSupported;
            return this;
        }

        public Builder withHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public EventConfig build(BaseConfig baseConfig) {
            OkHttpClient httpClient = okHttpClient;
            // A missing client is replaced by a new OkHttpClient, so build never passes null to
            // the constructor's check.
            if (httpClient == null) {
                httpClient = new OkHttpClient();
            }
            return new EventConfig(baseConfig, httpClient, chineseEndpoints);
        }
    }

}
