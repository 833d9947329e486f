/*
 * Retrofit service interface for the account HTTP calls: purchase validation, push-id upload,
 * account state, in-app state and feature flags. Each method returns an unexecuted Call.
 */
package com.ralvalor.sdk.accountkit;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

interface AccountKitApi {

    @POST("/me/purchase/validate")
    Call<Placeholder> validatePurchase(@Body InAppPurchaseBody inAppPurchaseBody);

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path; the
     * slash-prefixed paths resolve against the host root.
     */
    @POST("me/installation/push-id")
    Call<Void> pushId(@Body PushId pushId);

    @GET("me/account/state")
    Call<CredentialAccountState> getMyCredentialAccountState();

    @POST("/me/inapp/state")
    Call<InAppState> getInAppState(@Body InAppStateRequest inAppStateRequest);

    @GET("/me/features")
    Call<Map<String, FeaturesResponse>> getFeatures();
}
