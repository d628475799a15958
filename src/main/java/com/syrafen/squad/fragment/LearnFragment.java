/*
 * Gives the hub the LEARN title and four rows. Events and AshyLive open the same webinar screen
 * and tag, and differ only in the FROMPAGE value they pass.
 */
package com.syrafen.squad.fragment;

/**
 * The LEARN hub: one row per screen of the section.
 */
public class LearnFragment extends HubFragment {

    @Override
    protected String getTitle() {
        return "LEARN";
    }

    @Override
    protected void addRows() {
        addRow("Events", new UpcomingWebinarsFragment(), "UpcomingWebinars", args("FROMPAGE", "LEARN"));
        addRow("AshyLive", new UpcomingWebinarsFragment(), "UpcomingWebinars", args("FROMPAGE", "ASHYLIVE_LEARN"));
        addRow("My Watch List", new MyWatchListFragment(), "MyWatchList", null);
        addRow("Video playlists", new PlayListFragment(), "Playlist", null);
    }
}
