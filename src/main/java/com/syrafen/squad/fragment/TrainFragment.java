/*
 * Fills the HubFragment template for the TRAIN section: getTitle gives the heading text, and
 * addRows registers seven rows through HubFragment.addRow, each pairing a label with a newly
 * created fragment, a tag and no arguments.
 */
package com.syrafen.squad.fragment;

/**
 * The TRAIN hub: one row per screen of the section.
 */
public class TrainFragment extends HubFragment {

    @Override
    protected String getTitle() {
        return "TRAIN";
    }

    @Override
    protected void addRows() {
        addRow("Daily sessions", new SquadDailyListFragment(), "SquadDailyList", null);
        addRow("Sessions", new SessionListFragment(), "SessionList", null);
        addRow("Exercise library", new VideoListFragment(), "VideoList", null);
        addRow("Circuits", new CircuitListFromListFragment(), "Circuits", null);
        addRow("Challenges", new ChallengeListFragment(), "ChallengeList", null);
        addRow("Leaderboards", new AllLeaderBoardFragment(), "Leaderboard", null);
        addRow("Custom program", new CustomProgramPageOneFragment(), "CustomProgramPageOne", null);
    }
}
