/*
 * Shows the training options for one daily session. It reads the session id, title and date from
 * its arguments, asks SessionServiceImpl for the session's split list and reveals an image group
 * for each equipment code it finds (1, 2 or 3). Tapping one of those images opens
 * SessionOverviewFragment with the matching split's id. The toolbar back image and the hardware
 * back key both return to SquadDailyListFragment with the arguments this screen received.
 * onCreateView must read the arguments before initView runs, and initView must create
 * sharedPreference before getOptionList runs, because each later step reads what the earlier one
 * set.
 */
package com.syrafen.squad.fragment;

import android.app.ProgressDialog;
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
import com.syrafen.squad.Service.impl.SessionServiceImpl;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.model.response.DailySessionSplitModel;
import com.syrafen.squad.model.response.TrainOptionModel;
import com.syrafen.squad.util.Connection;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrainOptionFragment extends Fragment {
    private ImageView imgBody, imgEquipmentNeeded, imgSquadStraps;
    /**
     * Dividers and labels that go with the three images; only their visibility changes, so they
     * are held as plain View.
     */
    View viewBody, viewEquipmentNedded, txtBody, txtEquipmentNeeded, txtSquadStraps;
    /**
     * The "" default stays when the matching argument key is absent.
     */
    private String exerciseSessionId = "";
    private String title = "";
    private String SessionDate = "";
    SharedPreference sharedPreference;
    /**
     * Set only by a response with a body and a non-empty split list; the click handlers in
     * initView search it for the split with each code.
     */
    List<DailySessionSplitModel> arrDailySessionSplitModels;
    /**
     * The whole argument bundle is kept so both back paths can pass it on to
     * SquadDailyListFragment unchanged.
     */
    Bundle squadDailyListBundle;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_train_option, container, false);
        // Each key is read only if present, so a missing key keeps the field's "" default instead
        // of storing null.
        if (getArguments() != null) {
            squadDailyListBundle = getArguments();
            if (getArguments().containsKey("exerciseSessionId")) {
                exerciseSessionId = getArguments().getString("exerciseSessionId");
            }
            if (getArguments().containsKey("title")) {
                title = getArguments().getString("title");
            }
            if (getArguments().containsKey("SessionDate")) {
                SessionDate = getArguments().getString("SessionDate");
            }
        }

        // initView copies exerciseSessionId, title and SessionDate into its shared bundle, so it
        // has to run after the arguments are read.
        initView(vi);
        funToolBar();
        // With no connection only a toast is shown, and arrDailySessionSplitModels stays unset.
        if(Connection.checkConnection(getActivity())){
            getOptionList();
        }else {
            Util.showToast(getActivity(),Util.networkMsg );
        }
        return vi;
    }

    private void getOptionList() {
        // The dialog stays up until one of the two callbacks dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Please wait...");
        HashMap<String, Object> hashRequest = new HashMap<>();
        // ABBBCOnlineUserId and ABBBCOnlineUserSessionId (the ABBBC pair that goes with
        // KEY_ABBBC) must be stored as integer strings. With the "" default, parseInt throws
        // NumberFormatException.
        hashRequest.put("UserId", Integer.parseInt(sharedPreference.read("ABBBCOnlineUserId", "")));
        // exerciseSessionId must also be an integer string; when the argument is missing, its ""
        // default makes parseInt throw.
        hashRequest.put("ExerciseSessionId", Integer.parseInt(exerciseSessionId));
        hashRequest.put("UserSessionID", Integer.parseInt(sharedPreference.read("ABBBCOnlineUserSessionId", "")));
        hashRequest.put("Key", Util.KEY_ABBBC);
        hashRequest.put("UserName", "");
        hashRequest.put("DailySessionDate", SessionDate);
        hashRequest.put("SessionTitle", title);
        SessionServiceImpl sessionService = new SessionServiceImpl(getActivity());

        Call<TrainOptionModel> sessionCall = sessionService.getTrainOption(hashRequest);
        // On Android, Retrofit runs the call off the main thread and delivers onResponse or
        // onFailure back on it, so the callbacks can touch the views directly.
        sessionCall.enqueue(new Callback<TrainOptionModel>() {
            @Override
            public void onResponse(Call<TrainOptionModel> call, Response<TrainOptionModel> response) {
                progressDialog.dismiss();
                // An error answer (no body) or an empty split list changes no visibility and
                // leaves arrDailySessionSplitModels unassigned.
                if (response.body() != null && response.body().getDailySessionSplitModels().size() > 0) {
                    arrDailySessionSplitModels = response.body().getDailySessionSplitModels();
                    // Each split can only turn views on, never off, so splits with different codes
                    // reveal several groups. For example, codes 1 and 3 show the equipment and
                    // straps groups and leave the body group as it was.
                    for (int i = 0; i < response.body().getDailySessionSplitModels().size(); i++) {
                        if (response.body().getDailySessionSplitModels().get(i).getEquipmentRequired() == 1) {
                            imgEquipmentNeeded.setVisibility(View.VISIBLE);
                            viewEquipmentNedded.setVisibility(View.VISIBLE);
                            txtEquipmentNeeded.setVisibility(View.VISIBLE);
                        } else if (response.body().getDailySessionSplitModels().get(i).getEquipmentRequired() == 2) {
                            imgBody.setVisibility(View.VISIBLE);
                            viewBody.setVisibility(View.VISIBLE);
                            txtBody.setVisibility(View.VISIBLE);
                        } else if (response.body().getDailySessionSplitModels().get(i).getEquipmentRequired() == 3) {
                            imgSquadStraps.setVisibility(View.VISIBLE);
                            txtSquadStraps.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<TrainOptionModel> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    private void initView(View vi){
        imgBody = (ImageView)vi.findViewById(R.id.imgBody);
        imgEquipmentNeeded = (ImageView)vi.findViewById(R.id.imgEquipmentNeeded);
        imgSquadStraps = (ImageView)vi.findViewById(R.id.imgSquadStraps);
        viewBody = vi.findViewById(R.id.viewBody);
        viewEquipmentNedded = vi.findViewById(R.id.viewEquipmentNedded);
        txtBody = vi.findViewById(R.id.txtBody);
        txtEquipmentNeeded = vi.findViewById(R.id.txtEquipmentNeeded);
        txtSquadStraps = vi.findViewById(R.id.txtSquadStraps);
        sharedPreference = new SharedPreference(getActivity());
        // This one bundle is captured by all three click listeners, so keys written by one tap
        // (exerciseId, title, titleTop) remain for later taps and go to every
        // SessionOverviewFragment opened from this screen.
        Bundle bun = new Bundle();
        bun.putString("exerciseSessionId", exerciseSessionId);
        bun.putString("title", title);
        bun.putString("SessionDate", SessionDate);

        imgBody.setOnClickListener(new View.OnClickListener() {
            //Body
            @Override
            public void onClick(View v) {
                // When several splits carry code 2, each match overwrites the previous one, so the
                // last match in list order wins: with codes [2, 1, 2], the third split's id is
                // sent. If none match, exerciseId keeps whatever an earlier tap left, or stays
                // absent.
                for (int i = 0; i < arrDailySessionSplitModels.size(); i++) {
                    if (arrDailySessionSplitModels.get(i).getEquipmentRequired() == 2) {
                        bun.putString("exerciseId", String.valueOf(arrDailySessionSplitModels.get(i).getExerciseSessionId()));
                        // This handler writes the split title under titleTop, so the title key
                        // keeps the session title from the arguments; the other two handlers
                        // overwrite title instead.
                        bun.putString("titleTop", String.valueOf(arrDailySessionSplitModels.get(i).getSessionTitle()));
                    }
                }
                SessionOverviewFragment sessionOverviewFragment = new SessionOverviewFragment();
                sessionOverviewFragment.setArguments(bun);
                ((MainActivity) getActivity()).loadFragment(sessionOverviewFragment, "sov", null);
            }
        });

        imgEquipmentNeeded.setOnClickListener(new View.OnClickListener() {
            //Equipment Needed
            @Override
            public void onClick(View view) {
                // Runs the same search as the body handler but for code 1, writing the split title
                // over the title key.
                for (int i = 0; i < arrDailySessionSplitModels.size(); i++) {
                    if (arrDailySessionSplitModels.get(i).getEquipmentRequired() == 1) {
                        bun.putString("exerciseId", String.valueOf(arrDailySessionSplitModels.get(i).getExerciseSessionId()));
                        bun.putString("title", String.valueOf(arrDailySessionSplitModels.get(i).getSessionTitle()));
                    }
                }
                SessionOverviewFragment sessionOverviewFragment = new SessionOverviewFragment();
                sessionOverviewFragment.setArguments(bun);
                ((MainActivity) getActivity()).loadFragment(sessionOverviewFragment, "sov", null);
            }
        });
        imgSquadStraps.setOnClickListener(new View.OnClickListener() {
            //Squad Straps
            @Override
            public void onClick(View view) {
                // Searches for code 3; as in the other handlers, the last matching split decides
                // exerciseId and title.
                for (int i = 0; i < arrDailySessionSplitModels.size(); i++) {
                    if (arrDailySessionSplitModels.get(i).getEquipmentRequired() == 3) {
                        bun.putString("exerciseId", String.valueOf(arrDailySessionSplitModels.get(i).getExerciseSessionId()));
                        bun.putString("title", String.valueOf(arrDailySessionSplitModels.get(i).getSessionTitle()));
                    }
                }
                SessionOverviewFragment sessionOverviewFragment = new SessionOverviewFragment();
                sessionOverviewFragment.setArguments(bun);
                ((MainActivity) getActivity()).loadFragment(sessionOverviewFragment, "sov", null);
            }
        });
    }

    private void funToolBar() {
        // The toolbar belongs to the activity, so every visibility change below acts on that
        // shared toolbar rather than on this fragment's own layout.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ImageView imgLogo = (ImageView) toolbar.findViewById(R.id.imgLogo);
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
        imgFilter.setBackgroundResource(R.drawable.filter);
        imgRightBack.setVisibility(View.VISIBLE);
        txtPageHeader.setVisibility(View.GONE);
        imgLeftBack.setVisibility(View.GONE);
        imgCircleBack.setVisibility(View.GONE);
        imgHelp.setVisibility(View.GONE);
        imgCalender.setVisibility(View.GONE);
        // parseColor takes a #RRGGBB string and throws IllegalArgumentException for a malformed
        // one.
        toolbar.setBackgroundColor(Color.parseColor("#FF00A5"));
        // Goes back by creating a new SquadDailyListFragment and handing it the arguments this
        // screen received.
        imgRightBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).loadFragment(new SquadDailyListFragment(), "SquadDailyList", squadDailyListBundle);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Key events go to the focused view, so the root must be focusable and hold focus for the
        // listener below to receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only key-up is acted on, so one back press loads the list once instead of on
                // both down and up.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ((MainActivity) getActivity()).loadFragment(new SquadDailyListFragment(), "SquadDailyList", squadDailyListBundle);
                        // Returning true consumes the back key-up; every other event returns false
                        // and passes on.
                        handled = true;
                    }
                }
                return handled;
            }
        });
    }
}
