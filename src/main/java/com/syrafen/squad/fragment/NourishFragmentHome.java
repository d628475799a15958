/*
 * Shows the nourish home screen: it inflates five image tiles, restyles the activity's shared
 * toolbar, and moves to other screens through MainActivity.loadFragment. The daily tile opens
 * SquadDailyMealFragment. The other four tiles only show the same notice dialog through Util. The
 * toolbar close icon and the hardware back key are both wired here to load HomeFragment, so back
 * from this screen always leads to Home. funToolBar looks its views up on the activity rather than
 * on this fragment's layout, so it depends on the activity already holding the toolbar.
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
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.util.Util;

public class NourishFragmentHome extends Fragment {

    /**
     * Package-visible references into the layout inflated in onCreateView; they are assigned once
     * there and used only by the listeners set up in the same method.
     */
    ImageView imgMyCustomNutrition,imgShoppingList,imgBlankList,imgSuppliments,iv_daily_goodness;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View vi = inflater.inflate(R.layout.fragment_nourish_home, container, false);

        imgMyCustomNutrition = (ImageView) vi.findViewById(R.id.imgMyCustomNutrition);

        imgShoppingList = (ImageView) vi.findViewById(R.id.imgShoppingList);

        imgBlankList = (ImageView) vi.findViewById(R.id.imgBlankList);

        imgSuppliments = (ImageView) vi.findViewById(R.id.imgSuppliments);

        iv_daily_goodness = (ImageView) vi.findViewById(R.id.iv_daily_goodness);

        // Only the activity's toolbar is touched here, so running it before or after the tile
        // lookups makes no difference.
        funToolBar();

        // The cast requires the host to be MainActivity; any other host would throw
        // ClassCastException when the tile is tapped.
        iv_daily_goodness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainActivity) getActivity()).loadFragment(new SquadDailyMealFragment(), "SquadDailyMeal", null);


            }
        });

        imgMyCustomNutrition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tile and the three below pass identical arguments to the same dialog and do
                // not navigate anywhere.
                new Util().showDialog(getActivity(),"Alert","Coming on March 20.",false);

            }
        });

        imgShoppingList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Util().showDialog(getActivity(),"Alert","Coming on March 20.",false);

            }
        });

        imgBlankList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Util().showDialog(getActivity(),"Alert","Coming on March 20.",false);
            }
        });

        imgSuppliments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                new Util().showDialog(getActivity(),"Alert","Coming on March 20.",false);
            }
        });

        return  vi;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable in touch mode and hold focus, or the key listener below
        // never receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Reacting only to ACTION_UP keeps one press from loading Home twice (once for
                // DOWN, once for UP), and returning true consumes the press so the activity's own
                // back handling does not also run.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                   ((MainActivity) getActivity()).loadFragment(new HomeFragment(), "Home", null);
                    return true;
                }
                return false;
            }
        } );
    }

    /**
     * Hides the notification frame, filter, header, left back, circle back, help and calendar
     * views, shows the close icon, and leaves the logo untouched; because the toolbar is shared,
     * the next screen must set these visibilities again.
     */
    private void funToolBar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ImageView imgBackLogo = (ImageView) toolbar.findViewById(R.id.imgLogo);
        ImageView imgBack = (ImageView) toolbar.findViewById(R.id.imgLeftBack);
        ImageView imgClose = (ImageView) toolbar.findViewById(R.id.imgRightBack);
        ImageView imgFilter = (ImageView) toolbar.findViewById(R.id.imgFilter);
        ImageView imgCircleBack = (ImageView) toolbar.findViewById(R.id.imgCircleBack);
        ImageView imgHelp = (ImageView) toolbar.findViewById(R.id.imgHelp);
        ImageView imgCalender = (ImageView) toolbar.findViewById(R.id.imgCalender);
        FrameLayout frameNotification=(FrameLayout)toolbar.findViewById(R.id.frameNotification);
        TextView txtPageHeader = (TextView) toolbar.findViewById(R.id.txtPageHeader);

        frameNotification.setVisibility(View.GONE);
        imgFilter.setVisibility(View.GONE);
        imgFilter.setBackgroundResource(R.drawable.filter);
        imgClose.setVisibility(View.VISIBLE);
        txtPageHeader.setVisibility(View.GONE);
        imgBack.setVisibility(View.GONE);
        imgCircleBack.setVisibility(View.GONE);
        imgHelp.setVisibility(View.GONE);
        imgCalender.setVisibility(View.GONE);
        toolbar.setBackgroundColor(Color.parseColor("#FF00A5"));

        // Close leads to the same place as the back key in onResume, HomeFragment.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainActivity) getActivity()).loadFragment(new HomeFragment(), "Home", null);
            }
        });

    }

}
