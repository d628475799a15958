/*
 * Lists the challenges of one of three types, chosen by tabs whose index i maps to CATEGORIES[i]
 * and TypeId i + 1. On creation the tab whose category matches MainActivity's stored tag is
 * chosen, otherwise the first. Choosing a tab stores its category and label in MainActivity,
 * highlights it, clears the rows and requests that type. The reply is a list of levels, each a
 * list of finishers, built into "LEVEL n" headers followed by clickable rows. selectedType is
 * shared between chooseType and the callback so that replies for an earlier choice are dropped.
 */
package com.syrafen.squad.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrafen.squad.R;
import com.syrafen.squad.Service.impl.FinisherServiceImpl;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.model.FinisherSingle;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The challenges of one type (classic finishers, Squad Elite, WOW), one row per finisher, grouped
 * by level as api/GetFinisherListByTypeId returns them. The chosen type is kept in MainActivity,
 * so the list comes back on the same type; a row opens WorkoutFragment.
 */
public class ChallengeListFragment extends Fragment {

    /** Category tags in type order: TypeId 1, 2, 3. */
    private static final String[] CATEGORIES = {"finisher", "squad", "wow"};
    /**
     * Tab view ids, in the same order as CATEGORIES.
     */
    private static final int[] TABS = {R.id.txtTypeFinisher, R.id.txtTypeSquad, R.id.txtTypeWow};

    /**
     * Filled in onCreateView in TABS order, so txtTabs[i] is the tab for CATEGORIES[i].
     */
    private TextView[] txtTabs = new TextView[TABS.length];
    private LinearLayout llFinishers;
    private FinisherServiceImpl finisherService;
    private SharedPreference sharedPreference;
    private Dialog progressDialog;
    /**
     * TypeId of the current tab, used in the callback to drop stale replies. Example: tapping tab
     * two and then tab three quickly sends TypeId 2 and then 3; the TypeId 2 reply arrives while
     * this is 3 and is ignored.
     */
    private int selectedType = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_challenge_list, container, false);
        funToolBar();
        finisherService = new FinisherServiceImpl(getActivity());
        sharedPreference = new SharedPreference(getActivity());
        progressDialog = new Dialog(getActivity(), R.style.DialogTheme);
        progressDialog.setContentView(R.layout.dialog_progress);
        llFinishers = (LinearLayout) vi.findViewById(R.id.llFinishers);
        // Index 0 is used when the stored tag matches no category; equals is called on the
        // constant, so a null tag also falls back to it.
        int chosen = 0;
        for (int i = 0; i < TABS.length; i++) {
            final int index = i;
            txtTabs[i] = (TextView) vi.findViewById(TABS[i]);
            txtTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseType(index);
                }
            });
            if (CATEGORIES[i].equals(((MainActivity) getActivity()).getCategoryTag())) {
                chosen = i;
            }
        }
        // Called once, after all tabs are wired, so creation sends a single request.
        chooseType(chosen);
        return vi;
    }

    private void chooseType(int index) {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setCategoryTag(CATEGORIES[index]);
        // The selected tag is the tab's visible text, not the category.
        mainActivity.setSelectedTag(txtTabs[index].getText().toString());
        for (int i = 0; i < txtTabs.length; i++) {
            txtTabs[i].setBackgroundColor(getResources().getColor(i == index ? R.color.challenge_tab_selected : R.color.challenge_tab));
        }
        // Index 0, 1, 2 becomes TypeId 1, 2, 3.
        selectedType = index + 1;
        // Cleared at once so the old type's rows do not stay on screen while the new one loads or
        // when offline.
        llFinishers.removeAllViews();
        if (Util.checkConnection(getActivity())) {
            progressDialog.show();
            makeServerCallForFinishers(selectedType);
        } else {
            Toast.makeText(getActivity(), Util.networkMsg, Toast.LENGTH_LONG).show();
        }
    }

    private void makeServerCallForFinishers(final int typeId) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("UserID", sharedPreference.read("UserID", ""));
        hashMap.put("UserSessionID", sharedPreference.read("UserSessionID", ""));
        hashMap.put("Key", "YOUR_API_KEY");
        hashMap.put("TypeId", typeId);
        finisherService.getFinishers(hashMap).enqueue(new Callback<List<List<FinisherSingle>>>() {
            @Override
            public void onResponse(Call<List<List<FinisherSingle>>> call, Response<List<List<FinisherSingle>>> response) {
                // Dismissed before the stale check, so even a dropped reply closes the dialog.
                progressDialog.dismiss();
                // A type chosen since this call was made has its own call on the way.
                if (typeId != selectedType || getActivity() == null) {
                    return;
                }
                // Retrofit gives a null body for a non-2xx or empty response.
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "Could not load the challenges", Toast.LENGTH_LONG).show();
                    return;
                }
                showFinishers(response.body());
            }

            @Override
            public void onFailure(Call<List<List<FinisherSingle>>> call, Throwable t) {
                progressDialog.dismiss();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), Util.networkMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showFinishers(List<List<FinisherSingle>> levels) {
        // Rows are always rebuilt from scratch.
        llFinishers.removeAllViews();
        // 14 dp converted to pixels: at density 2.0 this is 28, and a level header's bottom
        // padding is 28 / 3 = 9.
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        for (int level = 0; level < levels.size(); level++) {
            TextView txtLevel = new TextView(getActivity());
            // Levels are numbered by position in the reply: the first inner list is "LEVEL 1", in
            // the order the server sends.
            txtLevel.setText("LEVEL " + (level + 1));
            txtLevel.setTextColor(getResources().getColor(R.color.accent_pink));
            txtLevel.setPadding(pad, pad, pad, pad / 3);
            llFinishers.addView(txtLevel);
            for (final FinisherSingle finisherSingle : levels.get(level)) {
                TextView row = new TextView(getActivity());
                // The name is parsed as HTML, and a null name gives an empty row instead of an
                // exception.
                row.setText(Html.fromHtml(finisherSingle.getFinisherName() == null ? "" : finisherSingle.getFinisherName()));
                row.setTextSize(18);
                row.setTextColor(Color.WHITE);
                row.setBackgroundColor(getResources().getColor(R.color.challenge_card));
                row.setPadding(pad, pad, pad, pad);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A raw 2-pixel gap between rows, not converted from dp.
                params.topMargin = 2;
                row.setLayoutParams(params);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The finisher goes as a Parcelable under "work", with "CHALLENGE_LIST"
                        // marking the screen it came from.
                        bundle.putParcelable("work", finisherSingle);
                        bundle.putString("FROMPAGENAME", "CHALLENGE_LIST");
                        ((MainActivity) getActivity()).loadFragment(new WorkoutFragment(), "Work", bundle);
                    }
                });
                llFinishers.addView(row);
            }
        }
    }

    private void goBack() {
        ((MainActivity) getActivity()).loadFragment(new TrainFragment(), "Train", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Up events only, so one press leads back once; consuming it keeps the activity's
                // default back handling from running too.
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
        // Icons this screen hides on the activity's shared toolbar; each id must be present in the
        // toolbar.
        int[] hidden = {R.id.imgLogo, R.id.imgFilter, R.id.imgCircleBack, R.id.imgHelp, R.id.imgCalender, R.id.imgLeftBack};
        for (int id : hidden) {
            toolbar.findViewById(id).setVisibility(View.GONE);
        }
        ((FrameLayout) toolbar.findViewById(R.id.frameNotification)).setVisibility(View.GONE);
        TextView txtPageHeader = (TextView) toolbar.findViewById(R.id.txtPageHeader);
        txtPageHeader.setVisibility(View.VISIBLE);
        txtPageHeader.setText("CHALLENGES");
        ImageView imgRightBack = (ImageView) toolbar.findViewById(R.id.imgRightBack);
        imgRightBack.setVisibility(View.VISIBLE);
        imgRightBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Reapplied on every entry because the toolbar is shared between screens.
        toolbar.setBackgroundColor(Color.parseColor("#FF00A5"));
    }
}
