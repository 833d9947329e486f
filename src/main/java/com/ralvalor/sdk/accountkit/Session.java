/*
 * Moshi model of an authenticated session: the access token with its expiration time, the refresh
 * token, the user instance id, and extra user state nested under additional_data.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

class Session {
    @Json(name = "access_token")
    public final String accessToken;
    @Json(name = "access_token_expiration_time")
    public final long accessTokenExpirationTime;
    @Json(name = "refresh_token")
    public final String refreshToken;
    @Json(name = "user_instance_id")
    public final String userInstanceId;

    /**
     * Nested UserStateResponse, read from the additional_data object of the same response.
     */
    @Json(name = "additional_data")
    public final UserStateResponse additionalData;

    /**
     * Arguments come in a different order from the field declarations: the user instance id first,
     * then the refresh token, then the access token, so callers must not follow the field order.
     */
    public Session(String userInstanceId,
            String refreshToken,
            String accessToken,
            long accessTokenExpirationTime,
            UserStateResponse additionalData) {
        this.userInstanceId = userInstanceId;
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
        this.accessTokenExpirationTime = accessTokenExpirationTime;
        this.additionalData = additionalData;
    }
}
