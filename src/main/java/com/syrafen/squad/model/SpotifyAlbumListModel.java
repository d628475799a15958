package com.syrafen.squad.model;

/**
 * One of the user's Spotify playlists: id, name, first cover image URL, track count (as text) and
 * its Spotify link.
 */
public class SpotifyAlbumListModel {
    private String id;
    private String name;
    private String img;
    private String trackCount;
    private String externalUrl;

    public SpotifyAlbumListModel() {}

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTrackCount() {
        return trackCount;
    }

    public void setTrackCount(String trackCount) {
        this.trackCount = trackCount;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }
}
