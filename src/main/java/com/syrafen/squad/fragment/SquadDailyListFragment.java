/*
 * Fetches the user's daily sessions from the session service and shows them grouped by month in a
 * sectioned RecyclerView. onCreateView sets up the list and the toolbar, then sends the request
 * only when a connection is present. The callback shows txtEmpty when no sessions come back;
 * otherwise showSessions groups them, one SquadDailyListAdapter each. Both the close button and
 * the hardware back key leave by loading a new TrainFragment.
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

import com.syrafen.squad.R;
import com.syrafen.squad.Service.impl.SessionServiceImpl;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.adapter.SquadDailyListAdapter;
import com.syrafen.squad.model.DailySessionModel;
import com.syrafen.squad.util.Connection;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The daily session list (Train hub): one SquadDailyListAdapter section per month, in the order
 * the server sends the sessions.
 */
public class SquadDailyListFragment extends Fragment {
    private RecyclerView rvSquadDaily;
    /**
     * Shown only for an empty or incomplete answer; it stays hidden when offline or when the
     * request fails.
     */
    private TextView txtEmpty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_squad_daily_list, container, false);
        rvSquadDaily = (RecyclerView) vi.findViewById(R.id.rvSquadDaily);
        txtEmpty = (TextView) vi.findViewById(R.id.txtEmpty);
        rvSquadDaily.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        funToolBar();
        if (Connection.checkConnection(getActivity())) {
            getDailySessionList();
        } else {
            Util.showToast(getActivity(), Util.networkMsg);
        }
        return vi;
    }

    /**
     * The request carries only the stored user id, session id and the fixed key, so the server
     * chooses which sessions to send.
     */
    private void getDailySessionList() {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Please wait...");
        SharedPreference sharedPreference = new SharedPreference(getActivity());
        HashMap<String, Object> hashRequest = new HashMap<>();
        hashRequest.put("UserId", sharedPreference.read("ABBBCOnlineUserId", ""));
        hashRequest.put("UserSessionID", sharedPreference.read("ABBBCOnlineUserSessionId", ""));
        hashRequest.put("Key", Util.KEY_ABBBC);
        Call<DailySessionModel> call = new SessionServiceImpl(getActivity()).getDailySession(hashRequest);
        call.enqueue(new Callback<DailySessionModel>() {
            @Override
            public void onResponse(Call<DailySessionModel> call, Response<DailySessionModel> response) {
                // Dismissed before the detached check, so the dialog closes even if the screen has
                // left.
                progressDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                DailySessionModel body = response.body();
                // Any level of the answer may be null; a null or an empty list gives the empty
                // text, never an empty list view.
                if (body == null || body.getDailySessionModelsList() == null
                        || body.getDailySessionModelsList().getDailySessionModelsEach() == null
                        || body.getDailySessionModelsList().getDailySessionModelsEach().isEmpty()) {
                    txtEmpty.setVisibility(View.VISIBLE);
                    return;
                }
                showSessions(body.getDailySessionModelsList().getDailySessionModelsEach());
            }

            @Override
            public void onFailure(Call<DailySessionModel> call, Throwable t) {
                progressDialog.dismiss();
                if (getActivity() != null) {
                    Util.showToast(getActivity(), "An error occurred");
                }
            }
        });
    }

    /**
     * Groups consecutive and scattered sessions alike by month: sessions dated in March, April,
     * then March again give two sections, March holding the first and third, April the second.
     */
    private void showSessions(List<DailySessionModel.DailySessionModelEach> sessions) {
        // Fixed pattern; parse reads from the start of the text and ignores anything after the
        // seconds, such as fractions or a zone suffix. Both formats use the device's default
        // locale and time zone, so the month names follow the device language.
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat month = new SimpleDateFormat("MMMM yyyy");
        // A LinkedHashMap keeps months in the order they first appear; a plain HashMap would give
        // no fixed order.
        Map<String, List<DailySessionModel.DailySessionModelEach>> byMonth = new LinkedHashMap<>();
        for (DailySessionModel.DailySessionModelEach each : sessions) {
            String header;
            try {
                header = month.format(in.parse(each.getDate()));
            } catch (ParseException e) {
                // Every date that fails to parse falls into one shared section whose header is the
                // empty string.
                header = "";
            }
            // The first session of a month creates its list; later ones append to it.
            if (!byMonth.containsKey(header)) {
                byMonth.put(header, new ArrayList<DailySessionModel.DailySessionModelEach>());
            }
            byMonth.get(header).add(each);
        }
        SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();
        for (Map.Entry<String, List<DailySessionModel.DailySessionModelEach>> entry : byMonth.entrySet()) {
            // One section per month, added in the map's order, so the sections keep the order in
            // which months first appear.
            sectionAdapter.addSection(new SquadDailyListAdapter(getActivity(), entry.getKey(), entry.getValue()));
        }
        rvSquadDaily.setAdapter(sectionAdapter);
    }

    /**
     * Unlike the overview screens, this toolbar shows a header, "Daily Sessions", next to the
     * close icon.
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
        imgRightBack.setVisibility(View.VISIBLE);
        txtPageHeader.setVisibility(View.VISIBLE);
        txtPageHeader.setText("Daily Sessions");
        toolbar.setBackgroundColor(Color.parseColor("#FF00A5"));
        // Close loads a new TrainFragment rather than popping the back stack.
        imgRightBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).loadFragment(new TrainFragment(), "Train", null);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Releasing back goes to the same Train screen as the close icon; returning true
                // marks the key as handled.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    ((MainActivity) getActivity()).loadFragment(new TrainFragment(), "Train", null);
                    return true;
                }
                return false;
            }
        });
    }
}
