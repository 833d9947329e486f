/*
 * Builds the SDK's AccountManager from application settings and hands it out. Each constructor
 * normalizes its inputs into the same fields. On first use, getAccountManager builds an
 * AccountManagerImpl from SharedPreferences storage, the device language and the app version name,
 * wraps it in AccountManagerNetworkWrapper and keeps it in a static field. Because that field is
 * static, the first manager built is returned by every AccountModule in the process, whatever
 * settings later instances were given.
 */
package com.ralvalor.sdk.accountkit;

import static com.ralvalor.sdk.accountkit.AccountKitConstants.MOBILE_SERVICE_ANDROID;
import static com.ralvalor.sdk.accountkit.AccountKitConstants.MOBILE_SERVICE_HMS;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralvalor.sdk.basekit.BaseConfig;
import com.ralvalor.sdk.basekit.device_type.MobileService;

/**
 * Create and give access to a implementation of {@link com.ralvalor.sdk.accountkit.AccountManager}
 */
public class AccountModule {

  // region ATTRIBUTES
  private final Context context;
  private final String appId;
  private final String installationId;
  private final String mobileService;
  private final boolean debug;
  private final AccountManager.Listener listener;
  /**
   * Shared by all instances; it is set on the first getAccountManager call and is not reset
   * anywhere in this class.
   */
  private static AccountManager accountManager;
  // endregion

  // region CONSTRUCTORS
  /**
   * New instance of AccountModule.
   *
   * @param context for the Application
   * @param appKey application key
   * @param installationId of the application
   * @param mobileService to support
   * @param debug mode to enable
   * @param listener to deal with errors
   */
  public AccountModule(
      Context context,
      String appKey,
      String installationId,
      String mobileService,
      boolean debug,
      AccountManager.Listener listener) {

    NullChecks.checkNotNull(context);
    // Keeps the application context, so the stored reference outlives any Activity or other
    // short-lived context passed in.
    this.context = context.getApplicationContext();
    this.appId = appKey;
    this.installationId = installationId;
    // Only the exact string hms selects HMS; any other value, such as gms, falls back to android.
    // A null mobileService throws here because equals is called on it.
    this.mobileService = mobileService.equals(MOBILE_SERVICE_HMS) ? MOBILE_SERVICE_HMS : MOBILE_SERVICE_ANDROID; // Other services are considered to be android too
    this.debug = debug;
    this.listener = listener;
  }

  /**
   * Default AccountModule mobile service to android.
   * @see AccountModule#AccountModule(Context, String, String, String, boolean, AccountManager.Listener)
   */
  @Deprecated
  public AccountModule(
          Context context,
          String appKey,
          String installationId,
          boolean debug,
          AccountManager.Listener listener) {

    NullChecks.checkNotNull(context);
    this.context = context.getApplicationContext();
    this.appId = appKey;
    this.installationId = installationId;
    // This constructor takes no mobile service argument, so android is fixed.
    this.mobileService = MOBILE_SERVICE_ANDROID;
    this.debug = debug;
    this.listener = listener;
  }

  public AccountModule(
      BaseConfig config,
      AccountManager.Listener listener) {

    NullChecks.checkNotNull(config);
    this.context = config.getApp();
    this.appId = config.getAppId();
    this.installationId = config.getInstallationId();
    // Compares the BaseConfig enum: MobileService.HMS gives hms, and any other value gives
    // android.
    this.mobileService = config.getMobileService() == MobileService.HMS ? MOBILE_SERVICE_HMS : MOBILE_SERVICE_ANDROID;
    this.debug = config.isDebug();
    this.listener = listener;
  }
  // endregion

  // region PRIVATE_METHODS
  private AccountManager createAccountManager() {
    KeyValueStorage storage = createStorage();
    String language = LocaleUtils.getLanguageCode(context);
    AccountManagerImpl accountManager =
            new AccountManagerImpl(
                            storage,
                            appId,
                            getAppVersionName(context),
                            installationId,
                            language,
                            mobileService,
                            debug,
                            listener);

    AccountManager accountManagerWrapper = new AccountManagerNetworkWrapper(accountManager);
    // Stores the wrapper only if no manager exists yet; getAccountManager also assigns the
    // returned value, so the static field ends up holding this same wrapper.
    if (AccountModule.accountManager == null)
    {
      AccountModule.accountManager = accountManagerWrapper;
    }
    return accountManagerWrapper;
  }

  private static String getAppVersionName(Context context) {
    try {
      PackageInfo packageInfo =
              context
                      .getPackageManager()
                      .getPackageInfo(context.getPackageName(), 0);
      String versionName = packageInfo.versionName;

      // A null versionName and a failed package lookup both yield the same placeholder string, so
      // the manager always receives a non-null version.
      if (versionName == null) {
        versionName = "version_name_not_detected";
      }

      return versionName;
    } catch (PackageManager.NameNotFoundException pnfEx) {
      return "version_name_not_detected";
    }
  }

  private KeyValueStorage createStorage() {
    return new SharedPreferencesStorage(context);
  }
  // endregion

  // region PUBLIC_METHODS
  public AccountManager getAccountManager() {
    // The first call on any instance builds the manager; later calls, from this or any other
    // AccountModule, return that same one.
    if (accountManager  == null)
    {
      accountManager = createAccountManager();
    }
    return accountManager;
  }
  // endregion
}
