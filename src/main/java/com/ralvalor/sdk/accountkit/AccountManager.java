package com.ralvalor.sdk.accountkit;

import okhttp3.Authenticator;
import okhttp3.Interceptor;

/**
 * Create a AccountManager thanks to the AccountModule and allows :
 * - <b>Register anonymous or email user</b>: you must register a user to
 * authenticate him to the back-end. You can register an anonymous user with
 * {@link #signUpAnonymously(SimpleRequestCallback)} or an email user with
 * {@link #signUpEmail(String, String, Boolean, SimpleRequestCallback)}.<br>
 * - <b>Sign-in an email user</b>: an email user can be sign-in with your
 * credentials: {@link #signInEmail(String, String, SimpleRequestCallback)} ;<br>
 * - <b>Validate purchase user on back-end</b>: you should validate the
 * inappId, so you can check to the back-end if the user has acces to this item
 * with the
 * {@link #getInAppState(String, InAppStateCallback)}<br>
 */
public interface AccountManager {

  // region INTERFACES
  interface Listener {
    /**
     * Receives error reports tagged by their source; the constructors of AccountModule accept it
     * without a null check.
     */
    void onErrorReport(String tag, String message);
  }

  /**
   * Callback for requests that carry no result; errorCode is either an HTTP status or one of the
   * negative local codes below.
   */
  interface SimpleRequestCallback {
    void onRequestSucceeded();

    void onRequestFailed(int errorCode);
  }

  /**
   * The state flag says whether the user owns the in-app given by inAppId.
   */
  interface InAppStateCallback {
    void onInAppStateSucceeded(String inAppId, boolean state);

    void onInAppStateFailed(int errorCode);
  }

  /**
   * Reports which credential is attached to the current account and whether its email has been
   * verified.
   */
  interface GetMyCredentialAccountStateCallback {
    void onGetMyCredentialAccountStateSucceeded(final AuthType credentialType, final String email, final String provider, boolean emailVerified);
    void onGetMyCredentialAccountStateFailed(int errorCode);
  }

  /**
   * Notified when the current user changes; register and unregister through the matching methods.
   */
  interface OnUserChangedListener {
    void onUserChanged();
  }
  // endregion

  // region CONSTANTS
  int REQUEST_CREDENTIALS_PASSWORD_MINIMUM_CHAR = 5;

  /**
   * Positive codes match HTTP statuses returned by the back-end; 409 means the account already
   * exists.
   */
  int REQUEST_ERROR_CODE_REGISTER_USER_ALREADY_EXIST = 409;
  int REQUEST_ERROR_CODE_INVALID_MAIL_CREDENTIALS = 403;
  int REQUEST_ERROR_CODE_LOGIN_REQUEST_USER_NOT_VERIFIED = 401;
  /**
   * Negative codes are local validation failures, kept negative so they never clash with an HTTP
   * status.
   */
  int REQUEST_ERROR_CODE_MAIL_MALFORMED = -400;
  int REQUEST_ERROR_CODE_PASSWORD_MALFORMED = -401;
  // endregion

  // region PUBLIC_METHODS
  /**
   * Allows to register a Anonymous User.
   *
   * @param callback The callback configured to accept events on attach
   */
  void signUpAnonymously(SimpleRequestCallback callback);

  /**
   * Allows to register a User as an Email User (login email/pwd).
   *
   * @param email       user's email
   * @param password    user's password
   * @param acceptTerms User's agreement to terms and services
   * @param callback    The callback configured to accept events on register
   */
  void signUpEmail(String email, String password, Boolean acceptTerms, SimpleRequestCallback callback);

  /**
   * Allows to sign-in a User with Email (login email/pwd).
   *
   * @param email    user's email
   * @param password user's password
   * @param callback The callback configured to accept events on login
   */
  void signInEmail(String email, String password, SimpleRequestCallback callback);

  /**
   * Allows to sign-out a User.
   */
  void signOut();

  /**
   * Link an email to the anonymous user.
   */
  void attachEmailToAnonymousUser(String email, String password, Boolean acceptTerms, SimpleRequestCallback callback);

  /**
   * Link a provider to the anonymous user.
   */
  void attachProviderToAnonymousUser(String provider, String authCode, Boolean acceptTerms, SimpleRequestCallback callback);

  /**
   * Update the user acceptance of the terms and conditions:
   *
   * @param accept User's agreement
   */
  void updateTermsAcceptance(boolean accept);

  /**
   * Allows to get User information.
   *
   * @return User's details
   */
  User getCurrentUser();

  /**
   * Allows to register a OnUserChangedListener to be notified when the user changes.
   *
   * @param userChangedListener callback when the user changes
   */
  void registerOnUserChangedListener(OnUserChangedListener userChangedListener);

  /**
   * Allows to unregister a OnUserChangedListener.
   *
   * @param userChangedListener callback when the user changes
   */
  void unregisterOnUserChangedListener(OnUserChangedListener userChangedListener);

  /**
   * Allows to get Token information.
   *
   * @return tokens information
   */
  TokenInfos getTokenInfos();

  /**
   * Allows to update the inApp state of the user.
   * @param inAppId ID of the in-app, check {@link com.android.billingclient.api.SkuDetails#getSku()} or sku name in huawei
   * @param inAppType Type of purchase
   * @param purchaseToken purchase token from Google or Huawei
   */
  void validatePurchase(String inAppId, InAppType inAppType, String purchaseToken, AccountManager.SimpleRequestCallback callback);

  /**
   * Alias of {@link AccountManager#validatePurchase(String, InAppType, String, SimpleRequestCallback)} but for HMS
   * @param accountFlag If you want to set the {@link com.huawei.hms.iap.entity.InAppPurchaseData#getAccountFlag()}
   */
  void validatePurchaseHms(String inAppId, InAppType inAppType, String purchaseToken, int accountFlag, AccountManager.SimpleRequestCallback callback);

  /**
   * Asks the back-end whether the user has access to inAppId; the answer arrives through the
   * callback.
   */
  void getInAppState(String inAppId, InAppStateCallback callback);

  /**
   * Requests a password reset email for the given address.
   */
  void resetPasswordEmail(String email, SimpleRequestCallback callback);

  /**
   * Fetches the credential type, email, provider and verification flag of the current account.
   */
  void getMyCredentialAccountState(GetMyCredentialAccountStateCallback callback);

  /**
   * Registers the push identifier for the current user.
   */
  void setPushId(String pushId);

  /**
   * Refreshes the user's features; success or failure is reported through the callback.
   */
  void getFeatures(SimpleRequestCallback callback);

  /**
   * OkHttp Authenticator to install on clients calling the back-end, so that expired access tokens
   * get refreshed.
   */
  Authenticator getAuthenticator();

  /**
   * OkHttp interceptor that adds the Authorization header to outgoing requests.
   */
  Interceptor getAuthorizationHeaderInterceptor();
  // endregion
}
