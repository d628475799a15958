package com.syrafen.squad.model;

/**
 * A presenter of the watch list's filter. MyWatchListFragment only keeps a list of these; nothing
 * fills it.
 */
public class PresenterModel {
}
