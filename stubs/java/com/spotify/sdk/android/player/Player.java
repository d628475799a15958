/*
 * Stand-in for the Spotify Android SDK's streaming player (com.spotify.sdk.android.player), which no
 * package registry serves. Written from this app's callers; it streams nothing.
 * The player as the app holds it: it takes connection and playback callbacks.
 */
package com.spotify.sdk.android.player;

public interface Player {

    interface NotificationCallback {
        void onPlaybackEvent(PlayerEvent playerEvent);

        void onPlaybackError(Error error);
    }

    void addConnectionStateCallback(ConnectionStateCallback callback);

    void addNotificationCallback(NotificationCallback callback);
}
