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
    }
}
