/*
 * Retrofit declarations for authenticated calls on the current user: attaching an email or an
 * external provider, and updating terms acceptance.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

interface UserAccountApi {

  @POST("/user/me/mail/add")
  Call<Void> attachEmail(@Body AttachEmailBody body);

  /**
   * The provider name becomes a path segment; the body carries that provider's token and the terms
   * flag.
   */
  @POST("/user/me/provider/{provider}/add")
  Call<Void> attachProvider(@Path("provider") String provider, @Body PurchaseTokenBody body);

  @POST("/user/me/accept-terms/update")
  Call<Void> updateTermsAcceptance(@Body AcceptTermsBody body);

  class AttachEmailBody {

    @Json(name = "email")
    private final String email;

    @Json(name = "password")
    private final String password;

    @Json(name = "accept_terms")
    private final Boolean acceptTerms;

    public AttachEmailBody(String email, String password, Boolean acceptTerms) {
      this.email = email;
      this.password = password;
      this.acceptTerms = acceptTerms;
    }
  }
}
