/*
 * Shared constants for the account kit: production and development backend hosts, the
 * SharedPreferences file name and the keys kept in it, the wire strings for auth types and in-app
 * types, the Authorization header name, the default HMS account flag, and the mobile service
 * identifiers that AccountModule chooses between.
 */
package com.ralvalor.sdk.accountkit;

/**
 * Class for storing useful constant values
 */
class AccountKitConstants {
  public static final String AUTHORIZATION_URL = "https://auth.service.example";
  public static final String DEV_AUTHORIZATION_URL = "https://auth-dev.service.example";
  public static final String API_URL = "https://api.service.example";
  public static final String DEV_API_URL = "https://api-dev.service.example";

  public static final String STORAGE_NAME = "account-kit_storage";

  public static final String PREF_ACCESS_TOKEN = "access_token";
  public static final String PREF_REFRESH_TOKEN = "refresh_token";
  public static final String PREF_TOKEN_EXPIRATION_DATE = "token_expiration_date";
  public static final String PREF_ANONYMOUS_USERNAME = "anonymous_username";
  public static final String PREF_FEATURES = "features";
  public static final String PREF_USER_ID = "user_id";
  public static final String PREF_AUTH_TYPE = "auth_type";
  public static final String PREF_MAIL_VERIFIED = "mail_verified";

  /**
   * Wire values that AuthTypeMapper converts to and from AuthType; email maps to
   * AuthType.Registered.
   */
  public static final String AUTH_TYPE_NONE = "none";
  public static final String AUTH_TYPE_ANONYMOUS = "anonymous";
  public static final String AUTH_TYPE_EMAIL = "email";
  public static final String IN_APP_TYPE_PRODUCT = "product";
  public static final String IN_APP_TYPE_SUBSCRIPTION = "subscription";

  public static final String HEADER_AUTHORIZATION = "Authorization";
  /**
   * Default account_flag that InAppPurchaseBody sends when no HMS flag is given.
   */
  public static final int NO_ACCOUNT_FLAG = -1;

  public static final String MOBILE_SERVICE_ANDROID = "android";
  public static final String MOBILE_SERVICE_HMS = "hms";
}
