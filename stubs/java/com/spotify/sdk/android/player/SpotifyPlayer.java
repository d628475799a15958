/*
 * Stand-in for the Spotify Android SDK's streaming player (com.spotify.sdk.android.player), which no
 * package registry serves. Written from this app's callers; it streams nothing.
 * The player Spotify.getPlayer makes. It reports to its InitializationObserver later, on the main
 * thread (after getPlayer has returned it): onInitialized when the config has an access token, else
 * onError.
 */
package com.spotify.sdk.android.player;

import java.util.ArrayList;
import java.util.List;

public class SpotifyPlayer implements Player {

    public interface InitializationObserver {
        void onInitialized(SpotifyPlayer spotifyPlayer);

        void onError(Throwable throwable);
    }

    final Config config;
    final List<ConnectionStateCallback> connectionStateCallbacks = new ArrayList<>();
    final List<NotificationCallback> notificationCallbacks = new ArrayList<>();
    boolean shutdown;

    SpotifyPlayer(Config config) {
        this.config = config;
    }

    @Override
    public void addConnectionStateCallback(ConnectionStateCallback callback) {
        if (!connectionStateCallbacks.contains(callback)) {
            connectionStateCallbacks.add(callback);
        }
    }

    @Override
    public void addNotificationCallback(NotificationCallback callback) {
        if (!notificationCallbacks.contains(callback)) {
            notificationCallbacks.add(callback);
        }
    }
}
