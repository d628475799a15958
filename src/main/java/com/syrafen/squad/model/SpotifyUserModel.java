package com.syrafen.squad.model;

/**
 * The signed-in Spotify user, as read from the profile lookup.
 */
public class SpotifyUserModel {
    private String id;

    public SpotifyUserModel() {}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
