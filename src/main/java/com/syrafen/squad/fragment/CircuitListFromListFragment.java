/*
 * Shows the circuit list: on creation it points the toolbar header and both toolbar back buttons
 * at this screen, then, if online, sends one request with the saved ABBBC user id, session id and
 * KEY_ABBBC. A reply with at least one circuit gets a CircuitListFromListAdapter and hides
 * txtEmpty; any other reply shows txtEmpty. Offline or failed requests only show a toast. The back
 * key and both toolbar buttons replace the screen with TrainFragment.
 */
package com.syrafen.squad.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.Service.impl.SessionServiceImpl;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.adapter.CircuitListFromListAdapter;
import com.syrafen.squad.model.response.CircuitListFromListModel;
import com.syrafen.squad.util.Connection;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Train hub's circuit list: fetches api/exercise/GetCircuits and shows the circuits by name
 * with CircuitListFromListAdapter, whose rows open the circuit's details. Back returns to Train.
 */
public class CircuitListFromListFragment extends Fragment {
    RecyclerView rvCircuitList;
    TextView txtEmpty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circuit_list_from_list, null);
        rvCircuitList = (RecyclerView) view.findViewById(R.id.rvCircuitList);
        txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
        rvCircuitList.setLayoutManager(new LinearLayoutManager(getActivity()));
        funToolBar();
        getCircuitListFromApi();
        return view;
    }

    private void getCircuitListFromApi() {
        // Offline: no request is sent and txtEmpty keeps its layout visibility.
        if (!Connection.checkConnection(getActivity())) {
            Util.showToast(getActivity(), Util.networkMsg);
            return;
        }
        SharedPreference sharedPreference = new SharedPreference(getActivity());
        HashMap<String, Object> hmQuery = new HashMap<>();
        // These ids come from the ABBBC keys in preferences, not the UserID and UserSessionID used
        // elsewhere; a missing key sends an empty string.
        hmQuery.put("UserId", sharedPreference.read("ABBBCOnlineUserId", ""));
        hmQuery.put("Key", Util.KEY_ABBBC);
        hmQuery.put("UserSessionID", sharedPreference.read("ABBBCOnlineUserSessionId", ""));
        Call<CircuitListFromListModel> call = new SessionServiceImpl(getActivity()).getCircuitListFromList(hmQuery);
        call.enqueue(new Callback<CircuitListFromListModel>() {
            @Override
            public void onResponse(Call<CircuitListFromListModel> call, Response<CircuitListFromListModel> response) {
                // A reply can land after the fragment has been detached, when there is no context
                // for the adapter or toast.
                if (getActivity() == null) {
                    return;
                }
                // A null body, a null list and an empty list all end in the empty message.
                if (response.body() != null && response.body().getCircuits() != null
                        && response.body().getCircuits().size() > 0) {
                    txtEmpty.setVisibility(View.GONE);
                    rvCircuitList.setAdapter(new CircuitListFromListAdapter(getActivity(), response.body().getCircuits()));
                } else {
                    txtEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<CircuitListFromListModel> call, Throwable t) {
                if (getActivity() != null) {
                    // A failed request leaves the list and txtEmpty as they were.
                    Util.showToast(getActivity(), "Please try again");
                }
            }
        });
    }

    private void goBack() {
        ((MainActivity) getActivity()).loadFragment(new TrainFragment(), "Train", null);
    }

    /**
     * The hub left the toolbar with its header and both back buttons; they lead back from here.
     */
    private void funToolBar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.txtPageHeader)).setText("CIRCUITS");
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        };
        // Both back buttons share one listener, so either leads to Train.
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
                // Up events only, consumed so the activity does not also handle back.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    goBack();
                    return true;
                }
                return false;
            }
        });
    }
}
