package com.ralvalor.sdk.accountkit;

import java.util.Collections;
import java.util.List;

/**
 * Object for storing user's personal information.
 */
public final class User {

  // region ATTRIBUTES
  private final AuthType authType;
  /**
   * Null features are rejected; the other fields may be null.
   */
  private final String userInstanceId;
  private final List<Feature> features;
  private final boolean mailVerified;
  // endregion

  // region PUBLIC_METHODS
  public User(
      final AuthType authType,
      final String userInstanceId,
      final List<Feature> features,
      final boolean mailVerified) {
    NullChecks.checkNotNull(features);
    this.authType = authType;
    this.userInstanceId = userInstanceId;
    // Read-only view of the given list; changes the caller makes to that list still show through
    // it.
    this.features = Collections.unmodifiableList(features);
    this.mailVerified = mailVerified;
  }

  /**
   * Allows to get AuthType.
   *
   * @return The auth type
   */
  public AuthType getAuthType() {
    return authType;
  }

  /**
   * The returned list cannot be modified; attempts throw UnsupportedOperationException.
   */
  public List<Feature> getFeatures() {
    return features;
  }

  /**
   * Allows to get the UserInstanceId.
   *
   * @return UserInstanceId
   */
  public String getUserInstanceId() {
    return userInstanceId;
  }

  public boolean isMailVerified() {
    return mailVerified;
  }
  // endregion
}
