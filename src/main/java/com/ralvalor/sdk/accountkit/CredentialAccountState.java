/*
 * Immutable Moshi model of the account-state response: the account email, whether it still needs
 * confirmation, and the linked provider credentials.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

import java.util.List;

class CredentialAccountState {

    @Json(name = "email")
    public final String email;

    /**
     * Bound to the JSON key need_to_confirm.
     */
    @Json(name = "need_to_confirm")
    public final boolean needToConfirm;

    /**
     * One entry per linked provider, read from the provider_credentials array.
     */
    @Json(name = "provider_credentials")
    public final List<ProviderCredential> providerCredentials;

    public CredentialAccountState(String email, boolean needToConfirm, List<ProviderCredential> providerCredentials) {
        this.email = email;
        this.needToConfirm = needToConfirm;
        this.providerCredentials = providerCredentials;
    }

    /**
     * One element of provider_credentials, pairing a provider name with the user id that provider
     * knows the account by.
     */
    public static class ProviderCredential {
        @Json(name = "provider")
        public final String provider;

        @Json(name = "user_id")
        public final String userId;

        public ProviderCredential(String provider, String userId) {
            this.provider = provider;
            this.userId = userId;
        }
    }
}
