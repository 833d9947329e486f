/*
 * Body wrapping a push notification id, serialized as push_id.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

public class PushId {

  @Json(name = "push_id")
  private final String pushId;

  public PushId(String pushId) {
    this.pushId = pushId;
  }
}
