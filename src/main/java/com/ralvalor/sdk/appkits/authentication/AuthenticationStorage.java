/*
 * Read and write access to one stored Authentication snapshot.
 */
package com.ralvalor.sdk.appkits.authentication;

public interface AuthenticationStorage {

    Authentication get();

    void set(Authentication authentication);
}
