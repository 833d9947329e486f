/*
 * Value object for a user feature: its id and its verified flag, compared by both fields.
 */
package com.ralvalor.sdk.accountkit;

import java.util.Objects;

public final class Feature {

  public final String featureId;
  public final boolean verified;

  public Feature(String featureId, boolean verified) {
    this.featureId = featureId;
    this.verified = verified;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    Feature feature = (Feature) o;
    // Two features with the same id but different verified flags are not equal.
    return verified == feature.verified && featureId.equals(feature.featureId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(featureId, verified);
  }
}
