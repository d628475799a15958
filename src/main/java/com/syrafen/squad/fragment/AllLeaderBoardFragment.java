/*
 * Fetches every finisher's leaderboard once, when the view is created and the device is online,
 * with a progress dialog shown until the reply arrives. The list and this fragment's ShareDialog
 * go to AllLeaderboardAdapter, so a share started from a card reports back through the callback
 * registered here. That callback only fires because onActivityResult passes each activity result
 * to callbackManager. The hardware back key and the toolbar's right back button both replace this
 * screen with TrainFragment through MainActivity.
 */
package com.syrafen.squad.fragment;

import android.app.Dialog;
import android.content.Intent;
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
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.syrafen.squad.R;
import com.syrafen.squad.Service.impl.FinisherServiceImpl;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.adapter.AllLeaderboardAdapter;
import com.syrafen.squad.model.response.FinalLeaderBoardModel;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every finisher's leaderboard as a card with its top rows (api/GetAllLeaderBoard). The cards
 * share through this screen's ShareDialog, whose results come back here.
 */
public class AllLeaderBoardFragment extends Fragment {

    private RecyclerView recyclerLeaderboard;
    private TextView txtEmpty;
    private Dialog progressDialog;
    private FinisherServiceImpl finisherService;
    private SharedPreference sharedPreference;
    /**
     * Collects the share results that onActivityResult forwards; it is created in onCreateView
     * together with the dialog that registers on it.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The SDK is initialised before the CallbackManager and ShareDialog below are created,
        // since both belong to it.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // Built on the fragment rather than the activity, so the share result comes back to this
        // fragment's onActivityResult.
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Toast.makeText(getActivity(), "Picture successfully shared", Toast.LENGTH_LONG).show();
            }

            // A cancelled share shows no message.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(getActivity(), "Sharing failed", Toast.LENGTH_LONG).show();
            }
        });

        View view = inflater.inflate(R.layout.fragment_all_leaderboard, container, false);
        funToolBar();
        recyclerLeaderboard = (RecyclerView) view.findViewById(R.id.recyclerLeaderboard);
        recyclerLeaderboard.setLayoutManager(new LinearLayoutManager(getActivity()));
        txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
        sharedPreference = new SharedPreference(getActivity());
        finisherService = new FinisherServiceImpl(getActivity());
        // One dialog is used for the whole screen: it is shown only when a request goes out and
        // dismissed in both callbacks.
        progressDialog = new Dialog(getActivity(), R.style.DialogTheme);
        progressDialog.setContentView(R.layout.dialog_progress);
        // When offline no request is made and no dialog is shown, so the list stays empty and
        // txtEmpty keeps its layout visibility.
        if (Util.checkConnection(getActivity())) {
            progressDialog.show();
            makeServerCallForAllLeaderBoard();
        } else {
            Toast.makeText(getActivity(), Util.networkMsg, Toast.LENGTH_LONG).show();
        }
        return view;
    }

    private void makeServerCallForAllLeaderBoard() {
        // User id and session come from saved preferences and fall back to empty strings when
        // nothing has been saved.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("UserID", sharedPreference.read("UserID", ""));
        hashMap.put("UserSessionID", sharedPreference.read("UserSessionID", ""));
        hashMap.put("Key", "YOUR_API_KEY");
        finisherService.getAllLeaderboard(hashMap).enqueue(new Callback<List<FinalLeaderBoardModel>>() {
            @Override
            public void onResponse(Call<List<FinalLeaderBoardModel>> call, Response<List<FinalLeaderBoardModel>> response) {
                // Dismissed before the detach check, so the dialog closes even when the reply
                // arrives after the user has left.
                progressDialog.dismiss();
                // A reply can arrive after the fragment is detached; getActivity is null then, and
                // the toasts and the adapter both need a context.
                if (getActivity() == null) {
                    return;
                }
                List<FinalLeaderBoardModel> list = response.body();
                // Retrofit gives a null body for a non-2xx response or an empty body, so this also
                // covers server errors.
                if (list == null) {
                    Toast.makeText(getActivity(), "Could not load the leaderboards", Toast.LENGTH_LONG).show();
                    return;
                }
                // An empty list shows txtEmpty but still sets an adapter, with zero cards; a
                // non-empty list hides it.
                txtEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                recyclerLeaderboard.setAdapter(new AllLeaderboardAdapter(getActivity(), list, shareDialog));
            }

            @Override
            public void onFailure(Call<List<FinalLeaderBoardModel>> call, Throwable t) {
                progressDialog.dismiss();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), Util.networkMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the ShareDialog never learns the outcome, and neither share
        // toast appears.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void goBack() {
        ((MainActivity) getActivity()).loadFragment(new TrainFragment(), "Train", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must hold focus for its key listener to see the back key; this is redone
        // on every resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one press navigates once even though both down and
                // up reach the listener; returning true stops the activity's own back handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    goBack();
                    return true;
                }
                return false;
            }
        });
    }

    private void funToolBar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The toolbar belongs to the activity and is shared by screens, so each one sets its own
        // icons; every id here must exist in it.
        int[] hidden = {R.id.imgLogo, R.id.imgFilter, R.id.imgCircleBack, R.id.imgHelp, R.id.imgCalender, R.id.imgLeftBack};
        for (int id : hidden) {
            toolbar.findViewById(id).setVisibility(View.GONE);
        }
        ((FrameLayout) toolbar.findViewById(R.id.frameNotification)).setVisibility(View.GONE);
        TextView txtPageHeader = (TextView) toolbar.findViewById(R.id.txtPageHeader);
        txtPageHeader.setVisibility(View.VISIBLE);
        txtPageHeader.setText("LEADERBOARDS");
        ImageView imgRightBack = (ImageView) toolbar.findViewById(R.id.imgRightBack);
        imgRightBack.setVisibility(View.VISIBLE);
        imgRightBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Set on each entry because the shared toolbar keeps whatever colour the previous screen
        // left.
        toolbar.setBackgroundColor(Color.parseColor("#FF00A5"));
    }
}
