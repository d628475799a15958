/*
 * Stand-in for the Spotify Android SDK's streaming player (com.spotify.sdk.android.player), which no
 * package registry serves. Written from this app's callers; it streams nothing.
 * The player's settings: the context, the signed-in user's access token and the app's client id.
 */
package com.spotify.sdk.android.player;

import android.content.Context;

public class Config {

    final Context context;
    final String oauthToken;
    final String clientId;

    public Config(Context context, String oauthToken, String clientId) {
        this.context = context;
        this.oauthToken = oauthToken;
        this.clientId = clientId;
    }
}
