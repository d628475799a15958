/*
 * Stand-in for the Spotify Android SDK's streaming player (com.spotify.sdk.android.player), which no
 * package registry serves. Written from this app's callers; it streams nothing.
 * What a player tells about its connection.
 */
package com.spotify.sdk.android.player;

public interface ConnectionStateCallback {
    void onLoggedIn();

    void onLoggedOut();

    void onLoginFailed(int error);

    void onTemporaryError();

    void onConnectionMessage(String message);
}
