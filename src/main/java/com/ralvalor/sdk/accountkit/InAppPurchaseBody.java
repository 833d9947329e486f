/*
 * Request body for purchase validation, carrying the in-app id, its type string, the store
 * purchase token and an account flag; equality and hashing cover all four fields.
 */
package com.ralvalor.sdk.accountkit;

import static com.ralvalor.sdk.accountkit.AccountKitConstants.NO_ACCOUNT_FLAG;

import com.squareup.moshi.Json;

import java.util.Objects;

class InAppPurchaseBody {

  @Json(name = "in_app_id")
  private final String inAppId;

  @Json(name = "in_app_type")
  private final String inAppType;

  @Json(name = "token")
  private final String token;

  @Json(name = "account_flag")
  private final int accountFlag;

  public InAppPurchaseBody(String inAppId, String inAppType, String token)
  {
    // Callers without an HMS account flag send NO_ACCOUNT_FLAG, so account_flag is always present
    // and is -1 by default.
    this(inAppId, inAppType, token, NO_ACCOUNT_FLAG);
  }

  public InAppPurchaseBody(String inAppId, String inAppType, String token, int accountFlag) {
    this.inAppId = inAppId;
    this.inAppType = inAppType;
    this.token = token;
    this.accountFlag = accountFlag;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    InAppPurchaseBody other = (InAppPurchaseBody) o;
    // Example: the same purchase built once with flag -1 and once with flag 1 compares unequal.
    return accountFlag == other.accountFlag &&
           inAppId.equals(other.inAppId) &&
           inAppType.equals(other.inAppType) &&
           token.equals(other.token);
  }

  @Override
  public int hashCode() {
    return Objects.hash(inAppId, inAppType, token, accountFlag);
  }
}
