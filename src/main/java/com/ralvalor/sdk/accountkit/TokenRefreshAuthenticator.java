/*
 * OkHttp authenticator that, when an authorized request gets an auth challenge, trades the stored
 * refresh token for a new access token and retries the request. setApi must be called first; until
 * then authenticate returns null and OkHttp gives up. The new TokenInfos goes back through
 * TokenInfosListener, and the retry header is then read from accountManager, so the listener must
 * update what getTokenInfos returns.
 */
package com.ralvalor.sdk.accountkit;

import static com.ralvalor.sdk.accountkit.AccountKitConstants.HEADER_AUTHORIZATION;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * When an access_token expired, we simply retry to refresh him
 */
class TokenRefreshAuthenticator implements Authenticator {
    private final AccountManager accountManager;
    private final TokenInfosListener tokenInfosListener;
    private AuthApi api;

    public TokenRefreshAuthenticator(AccountManager accountManager, TokenInfosListener tokenInfosListener) {
        NullChecks.checkNotNull(accountManager);
        NullChecks.checkNotNull(tokenInfosListener);
        this.accountManager = accountManager;
        this.tokenInfosListener = tokenInfosListener;
    }

    private boolean hasAuthorizationHeader(Response response) {
        return response.request().header(HEADER_AUTHORIZATION) != null;
    }

    public void setApi(AuthApi api) {
        NullChecks.checkNotNull(api);
        this.api = api;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // Requests sent without an Authorization header, or made before any tokens exist, are not
        // retried.
        if (hasAuthorizationHeader(response) && accountManager.getTokenInfos() != null && api != null) {
            // Refreshes run one at a time; each waiting challenge still makes its own refresh call
            // once it gets the lock.
            synchronized (this) {
                retrofit2.Response<AccessTokenResponse> tokenRefreshResponse = api.refreshToken(new RefreshTokenRequest(
                        accountManager.getTokenInfos().getRefreshToken())
                ).execute();

                // A failed call, an empty body or a missing access token falls through to null,
                // which ends the retry.
                if (tokenRefreshResponse.isSuccessful()
                        && tokenRefreshResponse.body() != null
                        && tokenRefreshResponse.body().accessToken != null) {

                    final AccessTokenResponse refreshTokenResponse = tokenRefreshResponse.body();
                    // The refresh token is kept as it is; only the access token and its expiry
                    // change.
                    tokenInfosListener.updateTokenInfosFromAuthenticator(new TokenInfos(
                            refreshTokenResponse.accessToken,
                            accountManager.getTokenInfos().getRefreshToken(),
                            refreshTokenResponse.accessTokenExpirationTime
                    ));
                    // The header carries the bare token string; no scheme prefix is added here.
                    return response.request().newBuilder()
                            .header(HEADER_AUTHORIZATION, accountManager.getTokenInfos().getAccessToken())
                            .build();
                }
            }
        }

        return null;
    }

    public interface TokenInfosListener {
        void updateTokenInfosFromAuthenticator(TokenInfos tokenInfos);
    }
}
