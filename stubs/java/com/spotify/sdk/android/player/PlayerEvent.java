/*
 * Stand-in for the Spotify Android SDK's streaming player (com.spotify.sdk.android.player), which no
 * package registry serves. Written from this app's callers; it streams nothing.
 * A playback event; the app names the type only.
 */
package com.spotify.sdk.android.player;

public enum PlayerEvent {
}
