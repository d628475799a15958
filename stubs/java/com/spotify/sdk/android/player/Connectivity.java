/*
 * Stand-in for the Spotify Android SDK's streaming player (com.spotify.sdk.android.player), which no
 * package registry serves. Written from this app's callers; it streams nothing.
 * The kind of network the player runs on.
 */
package com.spotify.sdk.android.player;

import android.net.ConnectivityManager;

public enum Connectivity {
    OFFLINE,
    MOBILE,
    WIRELESS;

    public static Connectivity fromNetworkType(int type) {
        return type == ConnectivityManager.TYPE_WIFI ? WIRELESS : MOBILE;
    }
}
