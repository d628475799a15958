/*
 * Builds a month-sectioned list of the user's daily meals from one network call. onCreateView sets
 * up the RecyclerView and the activity's toolbar, then, if a connection exists, fetchDailyMeals
 * posts the stored user and session ids and, on a successful answer, hands the meals to showMeals.
 * showMeals groups consecutive meals by their formatted month into SquadDailyMealAdapter sections.
 * The back key from onResume and both toolbar buttons from funToolBar all go through the single
 * backToNourish method.
 */
package com.syrafen.squad.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.Service.impl.SessionServiceImpl;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.adapter.SquadDailyMealAdapter;
import com.syrafen.squad.model.response.SquadDailyMeal;
import com.syrafen.squad.model.response.SquadDailyMealList;
import com.syrafen.squad.util.Connection;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The daily meal list of the user's plan, opened from NourishFragmentHome's daily goodness tile.
 * Meals come in date order and are shown in one SquadDailyMealAdapter section per month; tapping
 * a meal opens SquadDailyMealDetailFragment. Back and close return to NourishFragmentHome.
 */
public class SquadDailyMealFragment extends Fragment {

    private View rootView;
    private RecyclerView rvSquadDailyMeal;
    private SharedPreference sharedPreference;
    /**
     * Created on the first fetch and reused by any later fetch.
     */
    private SessionServiceImpl sessionService;
    /**
     * Holds the dialog shown by the latest fetch so that either Retrofit callback can dismiss it.
     */
    private Dialog progressDialog;

    public SquadDailyMealFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_squad_daily_meal, container, false);

        // Must exist before fetchDailyMeals, which reads the stored user and session ids from it.
        sharedPreference = new SharedPreference(getActivity());

        rvSquadDailyMeal = (RecyclerView) rootView.findViewById(R.id.rvSquadDailyMeal);
        // Without a layout manager the RecyclerView lays out no rows, even after showMeals sets an
        // adapter.
        rvSquadDailyMeal.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The toolbar lives in the host activity, so this relies on the fragment already being
        // attached, which it is during onCreateView.
        funToolBar();

        if (Connection.checkConnection(getActivity())) {
            fetchDailyMeals();
        } else {
            // Offline, no request is made and the list is left without an adapter, so the screen
            // stays empty until it is created again.
            Util.showToast(getActivity(), Util.networkMsg);
        }

        return rootView;
    }

    /**
     * Posts the ABBBC user and session to GetSquadDailyMeal and shows the meals it returns.
     */
    private void fetchDailyMeals() {
        JsonObject jsonObject = new JsonObject();
        // Missing preferences are sent as empty strings rather than left out of the body.
        jsonObject.addProperty("UserId", sharedPreference.read("ABBBCOnlineUserId", ""));
        jsonObject.addProperty("Key", Util.KEY_ABBBC);
        jsonObject.addProperty("UserSessionID", sharedPreference.read("ABBBCOnlineUserSessionId", ""));

        if (sessionService == null) {
            sessionService = new SessionServiceImpl(getActivity());
        }

        // Shown before enqueue so it covers the whole round trip; both callbacks dismiss it.
        progressDialog = ProgressDialog.show(getActivity(), "", "Please wait...");
        Call<SquadDailyMealList> mealListCall = sessionService.getSquadDailyMeal(jsonObject);
        // enqueue returns at once; Retrofit on Android runs these callbacks on the main thread, so
        // they may touch views.
        mealListCall.enqueue(new Callback<SquadDailyMealList>() {
            @Override
            public void onResponse(Call<SquadDailyMealList> call, Response<SquadDailyMealList> response) {
                // Dismissed before the isAdded check so the dialog never outlives a fragment that
                // was detached while the call was in flight.
                progressDialog.dismiss();
                // A detached fragment has no activity, and getActivity() below would return null.
                if (!isAdded()) {
                    return;
                }
                SquadDailyMealList mealList = response.body();
                // Boolean.TRUE.equals treats a null success flag as failure; all three checks must
                // pass: an HTTP 2xx, a parsed body, and success true.
                if (response.isSuccessful() && mealList != null && Boolean.TRUE.equals(mealList.getSuccess())) {
                    showMeals(mealList.getSquadDailyMeals());
                } else if (mealList != null && mealList.getErrorMessage() != null) {
                    Util.showToast(getActivity(), mealList.getErrorMessage());
                }
            }

            @Override
            public void onFailure(Call<SquadDailyMealList> call, Throwable t) {
                // A transport or parsing failure only logs and closes the dialog; the list keeps
                // whatever adapter it had, none on first load.
                t.printStackTrace();
                Log.e("print fail-->", "GetSquadDailyMeal");
                progressDialog.dismiss();
            }
        });
    }

    /**
     * One section per month, headed "December 2026", holding that month's meals in the order
     * they came.
     */
    private void showMeals(List<SquadDailyMeal> meals) {
        // Built even when meals is null, so a null list still replaces any earlier adapter with an
        // empty one.
        SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();
        if (meals != null) {
            // Meal dates must match this pattern down to the seconds; the header format uses the
            // device locale's month names.
            SimpleDateFormat simpleDateFormatGet = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            SimpleDateFormat simpleDateFormatHeader = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
            // Starts as null so the first meal always opens a section: mealHeader is never null,
            // so it can never equal null.
            String header = null;
            List<SquadDailyMeal> sectionMeals = null;
            for (SquadDailyMeal meal : meals) {
                String mealHeader = "";
                try {
                    // If parsing fails, mealHeader stays empty and the meal is grouped under an
                    // empty header.
                    mealHeader = simpleDateFormatHeader.format(simpleDateFormatGet.parse(meal.getMealDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Only the previous header is compared, so a month that comes back after another
                // month opens a second section with the same title: months A, A, B, A give three
                // sections holding 2, 1 and 1 meals.
                if (!mealHeader.equals(header)) {
                    header = mealHeader;
                    sectionMeals = new ArrayList<>();
                    // The section is handed sectionMeals while it is still empty; the loop then
                    // appends this and the following same-month meals to that same list object.
                    sectionAdapter.addSection(new SquadDailyMealAdapter(getActivity(), header, sectionMeals));
                }
                // Never null here, since the first iteration always takes the branch above.
                sectionMeals.add(meal);
            }
        }
        // Replaces any adapter set by an earlier fetch.
        rvSquadDailyMeal.setAdapter(sectionAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view takes focus so that it receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Only ACTION_UP triggers, because one back press delivers both a down and an up event and
        // acting on both would navigate twice.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backToNourish();
                    // Returning true consumes the key so the activity's own back handling does not
                    // also run.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The cast needs MainActivity as host; a fresh NourishFragmentHome is loaded under the tag
     * "Nourish" with no arguments.
     */
    private void backToNourish() {
        ((MainActivity) getActivity()).loadFragment(new NourishFragmentHome(), "Nourish", null);
    }

    /**
     * The toolbar is shared by every screen of MainActivity: this screen shows back and close,
     * both leading to NourishFragmentHome.
     */
    private void funToolBar() {
        // The toolbar is the activity's, so every control this screen does not use is hidden
        // explicitly, since a previous screen may have left it visible.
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
        imgCircleBack.setVisibility(View.GONE);
        imgHelp.setVisibility(View.GONE);
        imgCalender.setVisibility(View.GONE);
        txtPageHeader.setVisibility(View.GONE);
        imgLeftBack.setVisibility(View.VISIBLE);
        imgRightBack.setVisibility(View.VISIBLE);
        toolbar.setBackgroundColor(Color.parseColor("#FF00A5"));

        // One listener serves both buttons so back and close behave identically.
        View.OnClickListener toNourish = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToNourish();
            }
        };
        imgLeftBack.setOnClickListener(toNourish);
        imgRightBack.setOnClickListener(toNourish);
    }
}
