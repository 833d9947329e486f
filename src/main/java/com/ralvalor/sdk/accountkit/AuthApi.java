/*
 * Retrofit declarations for the auth endpoints that need no access token: anonymous and email
 * registration, email login, access-token refresh and password-reset request.
 */
package com.ralvalor.sdk.accountkit;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

interface AuthApi {
  /**
   * Values for the additional_data query of signInEmailUser; Retrofit repeats that query parameter
   * once for each array element.
   */
  String OPTIONAL_ADDITIONAL_DATA_QUERY_FEATURES = "features";
  String OPTIONAL_ADDITIONAL_DATA_QUERY_EMAIL_STATE = "email_state";

  @POST("/user/anonymous/register")
  Call<AnonymousRegisterResponse> registerAnonymousUser(@Body RegisterAnonymousRequest body);

  @POST("/user/mail/register")
  Call<RegisterEmailResponse> registerEmailUser(@Body RegistrationRequest body);

  @POST("/user/mail/login")
  Call<Session> signInEmailUser(@Query("additional_data") String[] additional_data, @Body SignInEmailRequest body);

  @POST("/token/refresh")
  Call<AccessTokenResponse> refreshToken(@Body RefreshTokenRequest body);

  @POST("/user/mail/reset-password/request")
  Call<Void> resetPassword(@Body ResetPasswordBody body);
}
