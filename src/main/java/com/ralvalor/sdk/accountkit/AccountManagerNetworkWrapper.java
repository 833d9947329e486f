/*
 * Decorates another AccountManager and forwards every call unchanged, except anonymous sign-up,
 * which it coalesces. A signUpAnonymously call made while one is already running does not reach
 * the delegate. Its callback waits in pendingSignUpCallbacks, and every waiting callback gets the
 * single result of the running request. The in-progress flag and the queue are plain fields with
 * no synchronization.
 */
package com.ralvalor.sdk.accountkit;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Authenticator;
import okhttp3.Interceptor;

public class AccountManagerNetworkWrapper implements AccountManager {

  // region ATTRIBUTES
  private final AccountManager delegate;
  /**
   * True from the start of the delegate request until its callback fires; while it is set, new
   * sign-up calls only queue.
   */
  private boolean signUpInProgress;
  /**
   * Callbacks waiting for the current anonymous sign-up; the list is emptied before each dispatch.
   */
  private List<AccountManager.SimpleRequestCallback> pendingSignUpCallbacks;
  // endregion

  public AccountManagerNetworkWrapper(AccountManager delegate) {
    NullChecks.checkNotNull(delegate);
    this.delegate = delegate;
    pendingSignUpCallbacks = new ArrayList<>();
  }

  // region IMPLEMENTATION
  @Override
  public void signUpAnonymously(final SimpleRequestCallback callback) {
    // The callback is queued before the in-progress check, so it is notified by whichever request
    // is running. Example: three calls before the first completes give one delegate request and
    // three onRequestSucceeded calls.
    pendingSignUpCallbacks.add(callback);
    if (signUpInProgress) return;
    signUpInProgress = true;
    delegate.signUpAnonymously(new SimpleRequestCallback() {
      @Override
      public void onRequestSucceeded() {
        // The flag is cleared first, so a callback that calls signUpAnonymously again starts a
        // fresh delegate request instead of queueing onto one that has already finished.
        signUpInProgress = false;
        // Iterating over a copy lets that re-entrant call add to pendingSignUpCallbacks without
        // disturbing this loop; after clearing, the list holds only the new caller.
        ArrayList<SimpleRequestCallback> pending = new ArrayList<>(pendingSignUpCallbacks);
        pendingSignUpCallbacks.clear();
        for (SimpleRequestCallback c : pending) {
          c.onRequestSucceeded();
        }
      }

      @Override
      public void onRequestFailed(int errorCode) {
        // Failure is fanned out the same way: every queued callback receives the delegate's error
        // code.
        signUpInProgress = false;
        ArrayList<SimpleRequestCallback> pending = new ArrayList<>(pendingSignUpCallbacks);
        pendingSignUpCallbacks.clear();
        for (SimpleRequestCallback c : pending) {
          c.onRequestFailed(errorCode);
        }
      }
    });
  }

  @Override
  public void signUpEmail(String email, String password, Boolean acceptTerms, SimpleRequestCallback callback) {
    // All operations other than anonymous sign-up pass straight through to the delegate with no
    // queueing.
    delegate.signUpEmail(email, password, acceptTerms, callback);
  }

  @Override
  public void signInEmail(String email, String password, SimpleRequestCallback callback) {
    delegate.signInEmail(email, password, callback);
  }

  @Override
  public void signOut() {
    delegate.signOut();
  }

  @Override
  public void attachEmailToAnonymousUser(String email, String password, Boolean acceptTerms, SimpleRequestCallback callback) {
    delegate.attachEmailToAnonymousUser(email, password, acceptTerms, callback);
  }

  @Override
  public void attachProviderToAnonymousUser(String provider, String authCode, Boolean acceptTerms, SimpleRequestCallback callback) {
    delegate.attachProviderToAnonymousUser(provider, authCode, acceptTerms, callback);
  }


  @Override
  public void updateTermsAcceptance(boolean accept) {
    delegate.updateTermsAcceptance(accept);
  }

  @Override
  public User getCurrentUser() {
    return delegate.getCurrentUser();
  }

  @Override
  public void registerOnUserChangedListener(OnUserChangedListener userChangedListener) {
    delegate.registerOnUserChangedListener(userChangedListener);
  }

  @Override
  public void unregisterOnUserChangedListener(OnUserChangedListener userChangedListener) {
    delegate.unregisterOnUserChangedListener(userChangedListener);
  }

  @Override
  public TokenInfos getTokenInfos() {
    return delegate.getTokenInfos();
  }

  @Override
  public void validatePurchase(String inAppId, InAppType inAppType, String purchaseToken, AccountManager.SimpleRequestCallback callback) {
    delegate.validatePurchase(inAppId, inAppType, purchaseToken, callback);
  }

  @Override
  public void validatePurchaseHms(String inAppId, InAppType inAppType, String purchaseToken, int accountFlag, SimpleRequestCallback callback) {
    delegate.validatePurchaseHms(inAppId, inAppType, purchaseToken, accountFlag, callback);
  }

  @Override
  public void getInAppState(String inAppId, InAppStateCallback callback) {
    delegate.getInAppState(inAppId, callback);
  }

  @Override
  public void resetPasswordEmail(String email, SimpleRequestCallback callback) {
    delegate.resetPasswordEmail(email, callback);
  }

  @Override
  public void getMyCredentialAccountState(GetMyCredentialAccountStateCallback callback) {
    delegate.getMyCredentialAccountState(callback);
  }

  @Override
  public void setPushId(String pushId) {
    delegate.setPushId(pushId);
  }

  @Override
  public void getFeatures(SimpleRequestCallback callback) {
    delegate.getFeatures(callback);
  }

  @Override
  public Authenticator getAuthenticator() {
    return delegate.getAuthenticator();
  }

  @Override
  public Interceptor getAuthorizationHeaderInterceptor() {
    return delegate.getAuthorizationHeaderInterceptor();
  }
  // endregion
}
