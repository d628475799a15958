/*
 * Lets the user pick a goal category, a reminder frequency and two reminder times. Each choice is
 * shown as a text label that trades places with a spinner while the user picks. onCreateView
 * inflates the layout and restyles the activity's shared toolbar through funToolBar. It then fills
 * each spinner from a fixed string list and wires the listeners that swap each label with its
 * spinner. The chosen values are kept only as the labels' text. The toolbar's round back button
 * and the hardware back key, handled in onResume, both ask MainActivity to load GoalsListFragment.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget references live in fields, which the anonymous listeners created in onCreateView read and
 * change after that method has returned.
 */
public class GoalActionFragment extends Fragment
{

    /**
     * Each spinner is visible only while a choice is being made. spReminder gets an adapter but no
     * label and no selection listener in this class.
     */
    Spinner spCategory,spReminderFrequency,spReminderAnd,spReminder,spReminderTime;
    /**
     * Tapping a label hides it and reveals its spinner, and a selection writes the chosen entry
     * back into it. txtReminder pairs with spReminderTime, not with spReminder.
     */
    TextView txtCategory,txtReminderFrequency,txtReminder,txtReminderAnd;
    /**
     * Arrow icons beside the category and frequency labels, hidden along with those labels while
     * their spinners are open.
     */
    ImageView imgArrow2,imgArrow3;
    CheckBox chkSetReminder,chkPushNotification,chkEmail;
    LinearLayout llNotificationTotal;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied here; the
        // fragment manager attaches the returned view.
        View view=inflater.inflate(R.layout.fragment_goal_actions,null);
        // funToolBar reaches the toolbar through getActivity(), which is already attached by the
        // time onCreateView runs.
        funToolBar();
        txtCategory =(TextView)view.findViewById(R.id.txtCategory);
        txtReminderFrequency =(TextView)view.findViewById(R.id.txtReminderFrequency);
        txtReminder =(TextView)view.findViewById(R.id.txtReminder);
        txtReminderAnd =(TextView)view.findViewById(R.id.txtReminderAnd);
        chkSetReminder =(CheckBox)view.findViewById(R.id.chkSetReminder);
        chkPushNotification =(CheckBox)view.findViewById(R.id.chkPushNotification);
        chkEmail =(CheckBox)view.findViewById(R.id.chkEmail);
        spCategory =(Spinner)view.findViewById(R.id.spCategory);
        spReminderFrequency =(Spinner)view.findViewById(R.id.spReminderFrequency);
        spReminderAnd =(Spinner)view.findViewById(R.id.spReminderAnd);
        spReminder =(Spinner)view.findViewById(R.id.spReminder);
        spReminderTime =(Spinner)view.findViewById(R.id.spReminderTime);
        llNotificationTotal =(LinearLayout)view.findViewById(R.id.llNotificationTotal);
        imgArrow2 =(ImageView)view.findViewById(R.id.imgArrow2);
        imgArrow3 =(ImageView)view.findViewById(R.id.imgArrow3);
        // These lists are final because the anonymous selection listeners below read them. Each
        // listener maps the selected position straight back into the same list, so the list and
        // its adapter must keep the same order.
        final List<String> lstCategory=new ArrayList<String>();
        lstCategory.add("Fitness");
        lstCategory.add("Nutrition");
        lstCategory.add("Mindset");
        lstCategory.add("Relationship");
        lstCategory.add("Spiritual");
        lstCategory.add("business");
        lstCategory.add("Personal Development");
        lstCategory.add("Body/Physical Appearance");
        lstCategory.add("Finance");
        lstCategory.add("Health");
        lstCategory.add("Lifestyle/holidays");

        // custom_spinner_textbold draws the closed spinner, and the platform's
        // simple_spinner_dropdown_item draws each row of the open list.
        ArrayAdapter<String> adapterCategory = new ArrayAdapter<>(getActivity(),R.layout.custom_spinner_textbold, lstCategory);
        adapterCategory.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCategory.setAdapter(adapterCategory);

        final List<String> lstReminderFreq=new ArrayList<String>();
        lstReminderFreq.add("Daily");
        lstReminderFreq.add("Twice Daily");
        lstReminderFreq.add("Weekly");
        lstReminderFreq.add("Fortnightly");
        lstReminderFreq.add("Monthly");
        lstReminderFreq.add("Yearly");

        ArrayAdapter<String> adapterReminderFreq = new ArrayAdapter<>(getActivity(),R.layout.custom_spinner_textbold, lstReminderFreq);
        adapterReminderFreq.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spReminderFrequency.setAdapter(adapterReminderFreq);

        final List<String> lstReminder=new ArrayList<String>();
        lstReminder.add("At");
        lstReminder.add("Between");
        lstReminder.add("Twice Between");

        ArrayAdapter<String> adapterReminder = new ArrayAdapter<>(getActivity(),R.layout.custom_spinner_textbold, lstReminder);
        adapterReminder.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spReminder.setAdapter(adapterReminder);

        // Holds 24 hourly entries, where position n is hour n of the day on a 12-hour clock:
        // position 0 is "12 am", 12 is "12 pm" and 13 is "1 pm".
        final List<String> lstReminderTime=new ArrayList<String>();
        lstReminderTime.add("12 am");
        lstReminderTime.add("1 am");
        lstReminderTime.add("2 am");
        lstReminderTime.add("3 am");
        lstReminderTime.add("4 am");
        lstReminderTime.add("5 am");
        lstReminderTime.add("6 am");
        lstReminderTime.add("7 am");
        lstReminderTime.add("8 am");
        lstReminderTime.add("9 am");
        lstReminderTime.add("10 am");
        lstReminderTime.add("11 am");
        lstReminderTime.add("12 pm");
        lstReminderTime.add("1 pm");
        lstReminderTime.add("2 pm");
        lstReminderTime.add("3 pm");
        lstReminderTime.add("4 pm");
        lstReminderTime.add("5 pm");
        lstReminderTime.add("6 pm");
        lstReminderTime.add("7 pm");
        lstReminderTime.add("8 pm");
        lstReminderTime.add("9 pm");
        lstReminderTime.add("10 pm");
        lstReminderTime.add("11 pm");

        final ArrayAdapter<String> adapterReminderTime = new ArrayAdapter<>(getActivity(),R.layout.custom_spinner_textbold, lstReminderTime);
        adapterReminderTime.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spReminderTime.setAdapter(adapterReminderTime);

        // A second adapter over the same hourly list, so both time spinners offer identical
        // entries while each keeps its own selection.
        ArrayAdapter<String> adapterReminderAnd = new ArrayAdapter<>(getActivity(),R.layout.custom_spinner_textbold, lstReminderTime);
        adapterReminderAnd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spReminderAnd.setAdapter(adapterReminderAnd);

        // Opening the category picker hides the label and its arrow and puts the spinner in their
        // place.
        txtCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgArrow2.setVisibility(View.GONE);
                txtCategory.setVisibility(View.GONE);
                spCategory.setVisibility(View.VISIBLE);
            }
        });

        // Closes the picker again. Position i indexes lstCategory, so choosing i = 3 writes
        // "Relationship" into the label, then restores the label and arrow and hides the spinner.
        spCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                txtCategory.setText(lstCategory.get(i));
                imgArrow2.setVisibility(View.VISIBLE);
                txtCategory.setVisibility(View.VISIBLE);
                spCategory.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Same label-to-spinner swap for the reminder frequency, using the second arrow.
        txtReminderFrequency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgArrow3.setVisibility(View.GONE);
                txtReminderFrequency.setVisibility(View.GONE);
                spReminderFrequency.setVisibility(View.VISIBLE);
            }
        });

        spReminderFrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // For example, i = 1 writes "Twice Daily".
                txtReminderFrequency.setText(lstReminderFreq.get(i));
                imgArrow3.setVisibility(View.VISIBLE);
                txtReminderFrequency.setVisibility(View.VISIBLE);
                spReminderFrequency.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // This label opens spReminderTime and has no arrow to hide.
        txtReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtReminder.setVisibility(View.GONE);
                spReminderTime.setVisibility(View.VISIBLE);
            }
        });

        spReminderTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Shows the chosen hour, such as "1 pm" for i = 13, then puts the label back in
                // place of the spinner.
                txtReminder.setText(lstReminderTime.get(i));
                txtReminder.setVisibility(View.VISIBLE);
                spReminderTime.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        txtReminderAnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtReminderAnd.setVisibility(View.GONE);
                spReminderAnd.setVisibility(View.VISIBLE);
            }
        });

        spReminderAnd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads lstReminderTime, which matches adapterReminderAnd's contents because both
                // were built from that one list.
                txtReminderAnd.setText(lstReminderTime.get(i));
                txtReminderAnd.setVisibility(View.VISIBLE);
                spReminderAnd.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return view;
    }

    /**
     * Reconfigures the toolbar owned by MainActivity for this screen. The toolbar outlives the
     * fragment, so every setting made here stays in effect until another screen changes it. That
     * is why each element's visibility is set explicitly.
     */
    private void funToolBar() {

        Toolbar toolbar=(Toolbar)getActivity().findViewById(R.id.toolbar);
        ImageView imgLogo=(ImageView)toolbar.findViewById(R.id.imgLogo);
        ImageView imgLeftBack=(ImageView)toolbar.findViewById(R.id.imgLeftBack);
        ImageView imgRightBack=(ImageView)toolbar.findViewById(R.id.imgRightBack);
        ImageView imgFilter=(ImageView)toolbar.findViewById(R.id.imgFilter);
        ImageView imgCircleBack=(ImageView)toolbar.findViewById(R.id.imgCircleBack);
        ImageView imgHelp=(ImageView)toolbar.findViewById(R.id.imgHelp);
        ImageView imgCalender=(ImageView)toolbar.findViewById(R.id.imgCalender);
        FrameLayout frameNotification=(FrameLayout) toolbar.findViewById(R.id.frameNotification);

        TextView txtPageHeader=(TextView)toolbar.findViewById(R.id.txtPageHeader);

        // Hidden here: notification frame, filter, right back arrow, header text and left back
        // arrow. Shown: the round back button, help and calendar.
        frameNotification.setVisibility(View.GONE);

        imgFilter.setVisibility(View.GONE);
        imgFilter.setBackgroundResource(R.drawable.filter);



        imgRightBack.setVisibility(View.GONE);
        txtPageHeader.setVisibility(View.GONE);
        imgLeftBack.setVisibility(View.GONE);
        imgCircleBack.setVisibility(View.VISIBLE);
        imgHelp.setVisibility(View.VISIBLE);
        imgCalender.setVisibility(View.VISIBLE);

        // parseColor takes a "#RRGGBB" string. The goal list screen sets the same value, so the
        // toolbar colour does not change between the two screens.
        toolbar.setBackgroundColor(Color.parseColor("#00D3B2"));

        // Leads to the goal list under the tag "GoalList", the same destination as the back key in
        // onResume.
        imgCircleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).loadFragment(new GoalsListFragment(),"GoalList",null);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Key events go only to a focused view. The root view is therefore made focusable in touch
        // mode and given focus, or the back key would never reach the listener attached below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Back key returns to the goal list
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Acting only on ACTION_UP runs the navigation once per press. The matching
                // ACTION_DOWN and every other key fall through to return false.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    ((MainActivity) getActivity()).loadFragment(new GoalsListFragment(),"GoalList",null);
                    // Returning true consumes the press, so the activity's default back handling
                    // does not also run.
                    return true;
                }
                return false;
            }
        } );
    }
}
