package com.ralvalor.sdk.basekit

import installation.InstallationIdProvider
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.ralvalor.sdk.basekit.device_type.MobileService
import com.ralvalor.sdk.basekit.store_distribution.StoreDistribution
import java.util.Locale

/**
 * Defaulted parameters are evaluated in order, so packageInfo is resolved before appVersionName
 * and appVersionCode read it; moving packageInfo below them would not compile.
 */
class BaseConfig private constructor(
    // Application for which the module is used
    val app: Application,
    val gcpId: String,
    // Application identifier
    val appId: String,
    // Application Token
    val appToken: String,
    // Installation identifier
    val installationId: String,
    // Mobile Services
    val mobileService: MobileService,
    // Debug
    val isDebug: Boolean,
    // packageInfo
    val packageInfo: PackageInfo? = findPackageInfo(app),
    // Current application version (auto set based in PackageInfo)
    val appVersionName: String = getVersionName(packageInfo),
    // Current application version code (auto set based in PackageInfo)
    val appVersionCode: Long = getVersionCode(packageInfo),
    // Current sdk version
    val sdkVersionName: String = "2.00.05",
    // StoreDistribution api
    val storeDistribution: StoreDistribution,
) {

    enum class Country {
        CHINA, OTHER
    }

    /**
     * Reads the default locale on every call, so the result follows locale changes made after this
     * config was built.
     */
    fun getCurrentCountry(): Country {
        // Region codes are compared upper-cased; an empty country, as with a language-only locale,
        // falls to OTHER.
        return when (Locale.getDefault().country.uppercase()) {
            "CN" -> Country.CHINA
            else -> Country.OTHER
        }
    }

    companion object {
        /**
         * Helper to create a BaseConfig. Only required information can be provided.
         *
         * @param app: app: Application for which the module is used
         * @param appId: appId: Application identifier
         * @param appToken: appToken: Application Token
         * @param mobileService: mobileService Mobile Services
         * @param debug: debug Debug
         * @param storeDistribution: storeDistribution StoreDistribution api
         */
        @JvmStatic
        fun create(
            app: Application,
            gcpId: String,
            appId: String,
            appToken: String,
            mobileService: MobileService,
            storeDistribution: StoreDistribution,
            debug: Boolean,
        ): BaseConfig =
            BaseConfig(
                app = app,
                gcpId = gcpId,
                appId = appId,
                appToken = appToken,
                installationId = @Suppress("Deprecation") InstallationIdProvider(app).getInstallationId(),
                mobileService = mobileService,
                storeDistribution = storeDistribution,
                isDebug = debug
            )

        /**
         * Helper to create a BaseConfig. Only required information can be provided.
         *
         * @param app: app: Application for which the module is used
         * @param appId: appId: Application identifier
         * @param appToken: appToken: Application Token
         * @param debug: debug Debug
         */
        @Deprecated(
            "Use the create method with {@link StoreDistribution}.",
            ReplaceWith("create(app, gcpId, appId, appToken, MobileService.GMS, StoreDistribution.GOOGLE, debug)")
        )
        /**
         * Keeps older callers working by assuming Google services and the Google store
         * distribution.
         */
        @JvmStatic
        fun create(
            app: Application,
            gcpId: String,
            appId: String,
            appToken: String,
            debug: Boolean
        ): BaseConfig {
            return create(
                app,
                gcpId,
                appId,
                appToken,
                MobileService.GMS,
                StoreDistribution.GOOGLE,
                debug
            )
        }

        /**
         * longVersionCode only exists from API 28; below that the int versionCode is widened to
         * Long.
         */
        @Suppress("DEPRECATION")
        private fun getVersionCode(packageInfo: PackageInfo?): Long {
            // A missing PackageInfo yields 0 instead of failing construction.
            if (packageInfo == null) return 0L
            return if (Build.VERSION.SDK_INT >= 28) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
        }

        /**
         * Flags 0 asks for the basic package record only; a lookup failure is logged and returns
         * null, so callers fall back to default version values.
         */
        private fun findPackageInfo(context: Context): PackageInfo? {
            return try {
                context.packageManager.getPackageInfo(context.packageName, 0)
            } catch (ex: PackageManager.NameNotFoundException) {
                logError(
                    "Impossible to getPackageInfo. packageName: ${context.packageName}",
                    ex
                )
                null
            }
        }

        private fun logError(message: String, e: Exception?) {
            Log.e("BaseConfig", message, e)
        }

        private fun getVersionName(packageInfo: PackageInfo?): String {
            // Placeholder version name used when the package lookup failed.
            if (packageInfo == null) return "invalid-version"
            return packageInfo.versionName ?: "invalid-version"
        }

    }

}
