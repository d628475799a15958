/*
 * Shows one circuit's exercises: the three String arguments are read, defaulting to empty, and the
 * passed name is shown at once. If online, the ids go with the saved ABBBC user id, session id and
 * KEY_ABBBC to the details request. A reply replaces the name with the server's when it has one
 * and builds one numbered row per exercise. The toolbar back buttons and the back key all reload
 * CircuitListFromListFragment.
 */
package com.syrafen.squad.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.Service.impl.SessionServiceImpl;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.model.response.CircuitDetailsFromCircuitListModel;
import com.syrafen.squad.util.Connection;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One circuit's details, opened from CircuitListFromListAdapter with the String arguments
 * CircuitId, ExerciseSessionId and name. Fetches api/Exercise/GetCircuitDetails and lists the
 * circuit's exercises with their rep goals. Back returns to the circuit list.
 */
public class FragmentDetailsCircuitListFromCircuitList extends Fragment {
    TextView txtCircuitName;
    LinearLayout llExercises;
    /**
     * Empty defaults, so missing arguments still send a request, with empty ids.
     */
    String circuitId = "", exerciseSessionId = "", name = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details_circuit_list, null);
        txtCircuitName = (TextView) view.findViewById(R.id.txtCircuitName);
        llExercises = (LinearLayout) view.findViewById(R.id.llExercises);
        // With no arguments all three fields stay empty.
        if (getArguments() != null) {
            circuitId = getArguments().getString("CircuitId", "");
            exerciseSessionId = getArguments().getString("ExerciseSessionId", "");
            name = getArguments().getString("name", "");
        }
        // The passed name is shown before the request, so a title is visible while loading and if
        // the request fails.
        txtCircuitName.setText(name);
        funToolBar();
        getCircuitDetailsFromApi();
        return view;
    }

    private void getCircuitDetailsFromApi() {
        // Offline: no request is sent and the exercise list stays empty.
        if (!Connection.checkConnection(getActivity())) {
            Util.showToast(getActivity(), Util.networkMsg);
            return;
        }
        SharedPreference sharedPreference = new SharedPreference(getActivity());
        HashMap<String, Object> hmQuery = new HashMap<>();
        // Both ids go as the Strings the arguments carried.
        hmQuery.put("CircuitId", circuitId);
        hmQuery.put("ExerciseSessionId", exerciseSessionId);
        hmQuery.put("UserId", sharedPreference.read("ABBBCOnlineUserId", ""));
        hmQuery.put("Key", Util.KEY_ABBBC);
        hmQuery.put("UserSessionID", sharedPreference.read("ABBBCOnlineUserSessionId", ""));
        Call<CircuitDetailsFromCircuitListModel> call = new SessionServiceImpl(getActivity()).getCircuitDetailsFromCircuitList(hmQuery);
        call.enqueue(new Callback<CircuitDetailsFromCircuitListModel>() {
            @Override
            public void onResponse(Call<CircuitDetailsFromCircuitListModel> call, Response<CircuitDetailsFromCircuitListModel> response) {
                if (getActivity() == null) {
                    return;
                }
                // A null body or a null exercise list shows the toast and leaves the rows
                // untouched; an empty list clears them with no message.
                if (response.body() == null || response.body().getExercises() == null) {
                    Util.showToast(getActivity(), "Circuit not found");
                    return;
                }
                // The server's name replaces the passed one only when it is not null.
                if (response.body().getCircuitName() != null) {
                    txtCircuitName.setText(response.body().getCircuitName());
                }
                showExercises(response.body().getExercises());
            }

            @Override
            public void onFailure(Call<CircuitDetailsFromCircuitListModel> call, Throwable t) {
                if (getActivity() != null) {
                    Util.showToast(getActivity(), "Please try again");
                }
            }
        });
    }

    private void showExercises(List<CircuitDetailsFromCircuitListModel.Exercise> exercises) {
        // Rows are always rebuilt from scratch.
        llExercises.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < exercises.size(); i++) {
            // Inflated against llExercises for its layout params but not attached; addView below
            // attaches it. Example: the first exercise with rep goal 20 and unit text "reps" shows
            // "1. " plus its name and "20 reps".
            View row = inflater.inflate(R.layout.adapter_circuit_exercise_row, llExercises, false);
            ((TextView) row.findViewById(R.id.txtExerciseName)).setText((i + 1) + ". " + exercises.get(i).getExerciseName());
            ((TextView) row.findViewById(R.id.txtRepGoal)).setText(exercises.get(i).getRepGoal() + " " + exercises.get(i).getRepsUnitText());
            llExercises.addView(row);
        }
    }

    /**
     * A new list fragment is created each time, so going back requests the circuits again.
     */
    private void goBack() {
        ((MainActivity) getActivity()).loadFragment(new CircuitListFromListFragment(), "Circuits", null);
    }

    /**
     * The hub left the toolbar with its header and both back buttons; they lead back from here.
     */
    private void funToolBar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.txtPageHeader)).setText("CIRCUIT");
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        };
        // Both back buttons share one listener, so either returns to the circuit list.
        toolbar.findViewById(R.id.imgLeftBack).setOnClickListener(back);
        toolbar.findViewById(R.id.imgRightBack).setOnClickListener(back);
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Up events only, consumed so the activity's own back handling does not also run.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    goBack();
                    return true;
                }
                return false;
            }
        });
    }
}
