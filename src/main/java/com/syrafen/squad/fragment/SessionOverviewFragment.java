/*
 * Loads one workout's entries from the session service and lists each as a section of the
 * RecyclerView with its circuit exercises. The arguments are kept whole as trainOptionBundle: they
 * supply exerciseId and the title, and Start copies them into the VideoPlayerFragment arguments
 * with the loaded entries added as JSON. goBack hands the same bundle back to TrainOptionFragment,
 * or opens the Sessions list instead. Start stays hidden until an answer with more than one entry
 * arrives, so exercises is already set whenever it can be tapped.
 */
package com.syrafen.squad.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syrafen.squad.R;
import com.syrafen.squad.Service.impl.SessionServiceImpl;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.adapter.ExerciseListAdapter;
import com.syrafen.squad.model.SessionOverViewModel;
import com.syrafen.squad.util.Connection;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The overview of the workout chosen in TrainOptionFragment: its entries and their circuits.
 * Start hands the workout to VideoPlayerFragment; back returns to the train options, or to the
 * Sessions list that opened it.
 */
public class SessionOverviewFragment extends Fragment {
    /**
     * Never null once onCreateView has run, so later reads need no null check.
     */
    private Bundle trainOptionBundle;
    private String exerciseId = "";
    private TextView txtSessionTitle, txtStart;
    private RecyclerView rvExercises;
    /**
     * Null until a successful answer; Start serialises it.
     */
    private ArrayList<SessionOverViewModel.Exercise> exercises;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_session_overview, container, false);
        // With no arguments an empty bundle is used, so exerciseId stays "" and the FROMPAGE check
        // in goBack fails.
        trainOptionBundle = getArguments() != null ? getArguments() : new Bundle();
        exerciseId = trainOptionBundle.getString("exerciseId", "");
        txtSessionTitle = (TextView) vi.findViewById(R.id.txtSessionTitle);
        txtStart = (TextView) vi.findViewById(R.id.txtStart);
        rvExercises = (RecyclerView) vi.findViewById(R.id.rvExercises);
        rvExercises.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The body option keeps the day's title and sends its own as titleTop.
        txtSessionTitle.setText(trainOptionBundle.containsKey("titleTop") ? trainOptionBundle.getString("titleTop") : trainOptionBundle.getString("title", ""));
        // Hidden until the answer decides whether the workout can be started.
        txtStart.setVisibility(View.GONE);
        txtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy, so the keys added for the player do not change trainOptionBundle, which
                // goBack later hands back.
                Bundle bundle = new Bundle(trainOptionBundle);
                // The player receives the loaded entries as one JSON string under "data".
                bundle.putString("data", new Gson().toJson(exercises));
                bundle.putString("exerciseId", exerciseId);
                VideoPlayerFragment videoPlayerFragment = new VideoPlayerFragment();
                videoPlayerFragment.setArguments(bundle);
                ((MainActivity) getActivity()).loadFragment(videoPlayerFragment, "videx", null);
            }
        });
        funToolBar();
        // Offline, no request is made: the list stays empty and Start stays hidden.
        if (Connection.checkConnection(getActivity())) {
            getOverview();
        } else {
            Util.showToast(getActivity(), Util.networkMsg);
        }
        return vi;
    }

    /**
     * Asks for the session given by exerciseId; the user id and session id come from shared
     * preferences and default to "".
     */
    private void getOverview() {
        // Both callbacks dismiss this first, so it closes even when the fragment has already left.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Please wait...");
        SharedPreference sharedPreference = new SharedPreference(getActivity());
        HashMap<String, Object> query = new HashMap<>();
        query.put("ExerciseSessionId", exerciseId);
        query.put("UserId", sharedPreference.read("ABBBCOnlineUserId", ""));
        query.put("UserSessionID", sharedPreference.read("ABBBCOnlineUserSessionId", ""));
        query.put("Key", Util.KEY_ABBBC);
        new SessionServiceImpl(getActivity()).getSessionOverView(query).enqueue(new Callback<SessionOverViewModel>() {
            @Override
            public void onResponse(Call<SessionOverViewModel> call, Response<SessionOverViewModel> response) {
                progressDialog.dismiss();
                // getActivity is null once the fragment is detached, and the answer is then
                // dropped.
                if (getActivity() == null) {
                    return;
                }
                // A null body (Retrofit gives one for a non-success response) and a missing list
                // both show the same error and leave the list empty.
                if (response.body() == null || response.body().getExercises() == null) {
                    Util.showToast(getActivity(), "An error occurred");
                    return;
                }
                exercises = new ArrayList<>(response.body().getExercises());
                SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();
                // Sections are numbered from 1, as p + 1, and each also receives the whole list:
                // three entries give sections 1, 2 and 3.
                for (int p = 0; p < exercises.size(); p++) {
                    sectionAdapter.addSection(new ExerciseListAdapter(getActivity(), exercises.get(p).getName(), exercises.get(p).getCircuitExercises(), p + 1, exercises));
                }
                rvExercises.setAdapter(sectionAdapter);
                // The player starts at the second entry, so a workout needs two to be started.
                if (exercises.size() > 1) {
                    txtStart.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<SessionOverViewModel> call, Throwable t) {
                progressDialog.dismiss();
                if (getActivity() != null) {
                    Util.showToast(getActivity(), "An error occurred");
                }
            }
        });
    }

    /**
     * Loads a new screen rather than popping the back stack; TrainOptionFragment gets back the
     * same bundle this screen received.
     */
    private void goBack() {
        // An overview opened from the Sessions list goes back to it.
        if ("SESSIONLIST".equals(trainOptionBundle.getString("FROMPAGE"))) {
            ((MainActivity) getActivity()).loadFragment(new SessionListFragment(), "SessionList", null);
            return;
        }
        TrainOptionFragment trainOptionFragment = new TrainOptionFragment();
        trainOptionFragment.setArguments(trainOptionBundle);
        ((MainActivity) getActivity()).loadFragment(trainOptionFragment, "trainop", null);
    }

    /**
     * Only the close icon stays visible; the header is hidden because this layout shows the title
     * in txtSessionTitle.
     */
    private void funToolBar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ImageView imgLeftBack = (ImageView) toolbar.findViewById(R.id.imgLeftBack);
        ImageView imgRightBack = (ImageView) toolbar.findViewById(R.id.imgRightBack);
        ImageView imgFilter = (ImageView) toolbar.findViewById(R.id.imgFilter);
        ImageView imgCircleBack = (ImageView) toolbar.findViewById(R.id.imgCircleBack);
        ImageView imgHelp = (ImageView) toolbar.findViewById(R.id.imgHelp);
        ImageView imgCalender = (ImageView) toolbar.findViewById(R.id.imgCalender);
        FrameLayout frameNotification = (FrameLayout) toolbar.findViewById(R.id.frameNotification);
        TextView txtPageHeader = (TextView) toolbar.findViewById(R.id.txtPageHeader);
        frameNotification.setVisibility(View.GONE);
        imgFilter.setVisibility(View.GONE);
        imgLeftBack.setVisibility(View.GONE);
        imgCircleBack.setVisibility(View.GONE);
        imgHelp.setVisibility(View.GONE);
        imgCalender.setVisibility(View.GONE);
        txtPageHeader.setVisibility(View.GONE);
        imgRightBack.setVisibility(View.VISIBLE);
        toolbar.setBackgroundColor(Color.parseColor("#FF00A5"));
        imgRightBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without focus on the root view the key listener would not receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on release gives one navigation per press, and returning true marks
                // the key as handled.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    goBack();
                    return true;
                }
                return false;
            }
        });
    }
}
