// Stand-in for the Firebase credential of another sign-in provider: the provider and its token.
package com.google.firebase.auth;

public class AuthCredential {

    private final String provider;
    private final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    String getProvider() {
        return provider;
    }

    String getToken() {
        return token;
    }
}
