package com.syrafen.squad.util;

/**
 * Spotify Web API addresses, built from the app's server setting (Util.BASE). Callers append the
 * access token to SPOTIFYUIDAPI, and userId + "/playlists/?access_token=..." to SPOTIFYPLAYLISTAPI.
 */
public class UrlLists {
    public static String SPOTIFYUIDAPI = Util.BASE + "spotify/v1/me?access_token=";
    public static String SPOTIFYPLAYLISTAPI = Util.BASE + "spotify/v1/users/";
}
