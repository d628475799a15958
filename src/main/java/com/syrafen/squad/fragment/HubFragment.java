/*
 * Builds a menu screen whose rows each open another fragment through MainActivity.loadFragment,
 * with subclasses supplying the toolbar title and the rows. onCreateView inflates the layout and
 * stores the row container before it calls funToolBar and then addRows, so addRow works only from
 * addRows onward. The toolbar belongs to the activity, so each hub resets it to show its title
 * plus back and close buttons. Both buttons, like the hardware back key caught in onResume, load a
 * new HomeFragment.
 */
package com.syrafen.squad.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;

/**
 * A section hub: a list of labelled rows, each opening one screen. Back and close return Home.
 */
public abstract class HubFragment extends Fragment {

    /**
     * Container that addRow appends to; it is null until onCreateView has run.
     */
    private LinearLayout llRows;

    /**
     * Read by funToolBar each time the view is created, and put in the toolbar header.
     */
    protected abstract String getTitle();

    /**
     * Called once per view creation, after llRows is assigned; rows appear in the order the
     * implementation adds them.
     */
    protected abstract void addRows();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_hub, container, false);
        llRows = (LinearLayout) vi.findViewById(R.id.llRows);
        funToolBar();
        addRows();
        return vi;
    }

    /**
     * The fragment instance is created once, when addRows runs, and the same object is handed to
     * loadFragment on every tap of this row. The host activity must be a MainActivity for the cast
     * in the listener to hold.
     */
    protected void addRow(String label, final Fragment fragment, final String tag, final Bundle args) {
        TextView row = new TextView(getActivity());
        row.setText(label);
        row.setTextSize(18);
        row.setTextColor(Color.parseColor("#222222"));
        // Converts 16dp to pixels: at density 2.0 this gives 32px of padding on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        // Stripes by the count before this row is added: the first row (0 children) is grey, the
        // second white, the third grey again.
        row.setBackgroundColor(llRows.getChildCount() % 2 == 0 ? Color.parseColor("#F5F5F5") : Color.WHITE);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).loadFragment(fragment, tag, args);
            }
        });
        llRows.addView(row);
    }

    /** Arguments holding one string, such as the FROMPAGE a screen reads. */
    protected static Bundle args(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Shared by the toolbar buttons and the back key, so every exit from a hub lands on a fresh
     * Home screen with no arguments.
     */
    private void goHome() {
        ((MainActivity) getActivity()).loadFragment(new HomeFragment(), "Home", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on release gives one navigation per press; returning true marks the
                // key as handled.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    goHome();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Every id in the hidden list must exist in the toolbar, or findViewById returns null and
     * setVisibility fails.
     */
    private void funToolBar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ImageView imgBack = (ImageView) toolbar.findViewById(R.id.imgLeftBack);
        ImageView imgClose = (ImageView) toolbar.findViewById(R.id.imgRightBack);
        TextView txtPageHeader = (TextView) toolbar.findViewById(R.id.txtPageHeader);
        FrameLayout frameNotification = (FrameLayout) toolbar.findViewById(R.id.frameNotification);
        int[] hidden = {R.id.imgLogo, R.id.imgFilter, R.id.imgCircleBack, R.id.imgHelp, R.id.imgCalender};
        for (int id : hidden) {
            toolbar.findViewById(id).setVisibility(View.GONE);
        }
        frameNotification.setVisibility(View.GONE);
        txtPageHeader.setVisibility(View.VISIBLE);
        txtPageHeader.setText(getTitle());
        imgBack.setVisibility(View.VISIBLE);
        imgClose.setVisibility(View.VISIBLE);
        toolbar.setBackgroundColor(Color.parseColor("#FF00A5"));
        // A single listener serves both buttons, so back and close behave the same.
        View.OnClickListener home = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        };
        imgBack.setOnClickListener(home);
        imgClose.setOnClickListener(home);
    }
}
