package com.syrafen.squad.fragment;

/**
 * The CONNECT hub: one row per screen of the section.
 */
public class ConnectFragment extends HubFragment {

    @Override
    protected String getTitle() {
        return "CONNECT";
    }

    @Override
    protected void addRows() {
    }
}
