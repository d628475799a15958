/*
 * Stand-in for the Spotify Android SDK's sign-in result (com.spotify.sdk.android.authentication),
 * which no package registry serves. Written from this app's callers: a type and, for TOKEN, the
 * access token.
 */
package com.spotify.sdk.android.authentication;

public class AuthenticationResponse {

    public enum Type {
        TOKEN,
        ERROR,
        EMPTY
    }

    private final Type type;
    private final String accessToken;

    AuthenticationResponse(Type type, String accessToken) {
        this.type = type;
        this.accessToken = accessToken;
    }

    public Type getType() {
        return type;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
