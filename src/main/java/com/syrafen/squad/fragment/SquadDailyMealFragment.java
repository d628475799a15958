package com.syrafen.squad.fragment;

import android.support.v4.app.Fragment;

/**
 * The daily meal list, opened from Nourish's daily goodness tile.
 */
public class SquadDailyMealFragment extends Fragment {
}
