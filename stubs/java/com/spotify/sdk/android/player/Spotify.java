/*
 * Stand-in for the Spotify Android SDK's streaming player (com.spotify.sdk.android.player), which no
 * package registry serves. Written from this app's callers; it streams nothing.
 * Makes players and releases them by the owner they were made for.
 */
package com.spotify.sdk.android.player;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Spotify {

    private static final Map<Object, List<SpotifyPlayer>> players = new HashMap<>();

    public static SpotifyPlayer getPlayer(Config config, Object owner,
                                          final SpotifyPlayer.InitializationObserver observer) {
        final SpotifyPlayer player = new SpotifyPlayer(config);
        List<SpotifyPlayer> owned = players.get(owner);
        if (owned == null) {
            owned = new ArrayList<>();
            players.put(owner, owned);
        }
        owned.add(player);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (player.shutdown) {
                    return;
                }
                // The only check before onInitialized is a non-empty token; the SDK's getPlayer
                // sets up a native playback engine, which can fail for other reasons, whereas here
                // no other error can occur.
                if (player.config.oauthToken == null || player.config.oauthToken.isEmpty()) {
                    observer.onError(new IllegalStateException("No access token"));
                } else {
                    observer.onInitialized(player);
                }
            }
        });
        return player;
    }

    public static void destroyPlayer(Object owner) {
        List<SpotifyPlayer> owned = players.remove(owner);
        if (owned != null) {
            for (SpotifyPlayer player : owned) {
                player.shutdown = true;
                player.connectionStateCallbacks.clear();
                player.notificationCallbacks.clear();
            }
        }
    }
}
