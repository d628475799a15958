/*
 * Shows five fat-loss ranges as tappable rows, highlights the one named by the arguments or by the
 * current program, and saves the chosen range before moving to page three. onCreateView builds the
 * rows and wires Next and Previous. A row tap or Next hands the range to saveSquadProgram, and its
 * callback loads page three only when the server reports success. The pre-highlight pass, the row
 * listeners and Next share previousSelectedView, previousTextView, wieightLossId and selectAny, so
 * that at most one row is coloured and Next knows whether anything was chosen. Without a current
 * program, a tap only highlights the row and Next moves on without saving.
 */
package com.syrafen.squad.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrafen.squad.R;
import com.syrafen.squad.Service.impl.SessionServiceImpl;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.model.CustomProgramPageTwoModel;
import com.syrafen.squad.model.response.GetSquadCurrentProgram;
import com.syrafen.squad.model.response.SaveSquadProgram;
import com.syrafen.squad.util.Connection;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomProgramPageFatLossFragment extends Fragment {

    /**
     * The row and label now shown as selected. The next pre-highlight or tap paints them back to
     * white with #454545 text. Both are null until a row is highlighted.
     */
    View previousSelectedView = null;
    TextView previousTextView = null;
    LayoutInflater layoutInflater;
    LinearLayout llDynamic;
    ImageView imgNext, imgPrevious;
    TextView txtSelectedOption;
    /**
     * Filled from the SELECTEDOPTION argument and only displayed in txtSelectedOption. It stays
     * empty when that argument is absent.
     */
    String selectedOption = "";
    /**
     * Five fixed rows in display order. Each row's value, 1 to 5, is compared with wieightLossId
     * and also posted as WeightLossRange.
     */
    ArrayList<CustomProgramPageTwoModel> arrCustom;
    SessionServiceImpl sessionService;
    /**
     * Decoded from the CURRENTPROGRAMMODEL JSON argument. While it is null, neither a tap nor Next
     * calls the server.
     */
    GetSquadCurrentProgram getSquadCurrentProgram;

    /**
     * Set from SELECTEDVALUE and posted as ProgramId. It stays 0 when that argument is missing.
     */
    int selectedValueFromPrev;
    private Dialog progressDialog;
    SharedPreference sharedPreference;
    /**
     * Holds the highlighted range value from 1 to 5, pre-highlighted and then set by a tap. It
     * stays 0 when neither a range nor the current program arrives, so no row matches and Next
     * shows the toast until a row is tapped.
     */
    int wieightLossId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the XML layout parameters of the root are not applied. The
        // view is returned for the fragment to attach.
        View view = inflater.inflate(R.layout.fragment_customprogrampagefatloss, null);
        imgPrevious = view.findViewById(R.id.imgPrevious);
        imgNext = view.findViewById(R.id.imgNext);
        llDynamic = view.findViewById(R.id.llDynamic);
        txtSelectedOption = view.findViewById(R.id.txtSelectedOption);
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arrCustom = new ArrayList<>();
        sessionService = new SessionServiceImpl(getActivity());
        sharedPreference = new SharedPreference(getActivity());

        CustomProgramPageTwoModel customProgramPageTwoModel = new CustomProgramPageTwoModel();
        customProgramPageTwoModel.setName("0-2kg");
        customProgramPageTwoModel.setValue(1);
        arrCustom.add(customProgramPageTwoModel);

        CustomProgramPageTwoModel customProgramPageTwoModel1 = new CustomProgramPageTwoModel();
        customProgramPageTwoModel1.setName("3-5kg");
        customProgramPageTwoModel1.setValue(2);
        arrCustom.add(customProgramPageTwoModel1);

        CustomProgramPageTwoModel customProgramPageTwoModel2 = new CustomProgramPageTwoModel();
        customProgramPageTwoModel2.setName("5-10kg");
        customProgramPageTwoModel2.setValue(3);
        arrCustom.add(customProgramPageTwoModel2);

        CustomProgramPageTwoModel customProgramPageTwoModel3 = new CustomProgramPageTwoModel();
        customProgramPageTwoModel3.setName("10-15kg");
        customProgramPageTwoModel3.setValue(4);
        arrCustom.add(customProgramPageTwoModel3);

        CustomProgramPageTwoModel customProgramPageTwoModel4 = new CustomProgramPageTwoModel();
        customProgramPageTwoModel4.setName("20+kg");
        customProgramPageTwoModel4.setValue(5);
        arrCustom.add(customProgramPageTwoModel4);

        // A missing bundle keeps every default: an empty label, no current program, ProgramId 0
        // and no highlighted row.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("SELECTEDOPTION")) {
                selectedOption = bundle.getString("SELECTEDOPTION");
                txtSelectedOption.setText(selectedOption);
            }
            if (bundle.containsKey("CURRENTPROGRAMMODEL")) {
                Gson gson = new Gson();
                getSquadCurrentProgram = gson.fromJson(bundle.getString("CURRENTPROGRAMMODEL"), GetSquadCurrentProgram.class);
            }

            if (bundle.containsKey("SELECTEDVALUE")) {
                selectedValueFromPrev = bundle.getInt("SELECTEDVALUE");
            }

            // A WEIGHTLOSS argument takes precedence. Otherwise the range already stored in the
            // current program is used, if one came.
            if(bundle.containsKey("WEIGHTLOSS")){
                wieightLossId = bundle.getInt("WEIGHTLOSS");
            }else if (getSquadCurrentProgram != null) {
                // Example: with no WEIGHTLOSS key and a stored range of 4, the 10-15kg row is
                // highlighted.
                wieightLossId = getSquadCurrentProgram.getSquadProgram().getWeightLossRange();
            }
        }



        for (int i = 0; i < arrCustom.size(); i++) {
            // Each row is inflated without a parent and added to llDynamic in list order, so the
            // rows run top to bottom from 0-2kg to 20+kg.
            View dynamicView = layoutInflater.inflate(R.layout.dynamic_customprogrampagetwo, null);
            RelativeLayout rlDynamicMain = (RelativeLayout) dynamicView.findViewById(R.id.rlDynamicMain);
            TextView txtDynamic = dynamicView.findViewById(R.id.txtDynamic);
            ImageView imgRightArrow = dynamicView.findViewById(R.id.imgRightArrow);
            imgRightArrow.setVisibility(View.GONE);
            txtDynamic.setText(arrCustom.get(i).getName());


            // Pre-highlighting uses the same colours as a tap but does not save. Setting selectAny
            // here lets Next save this range without any tap.
            if(arrCustom.get(i).getValue() == wieightLossId){
                rlDynamicMain.setBackgroundColor(Color.parseColor("#6CC7DB"));
                txtDynamic.setTextColor(Color.parseColor("#FFFFFF"));
                selectAny = true;

                if (previousSelectedView != null && previousSelectedView != rlDynamicMain) {
                    previousSelectedView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    previousTextView.setTextColor(Color.parseColor("#454545"));
                }
                previousSelectedView = rlDynamicMain;
                previousTextView = txtDynamic;
            }



            // The listener needs a final copy of the loop index to look up its own row's value.
            final int finalI = i;
            rlDynamicMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rlDynamicMain.setBackgroundColor(Color.parseColor("#6CC7DB"));
                    txtDynamic.setTextColor(Color.parseColor("#FFFFFF"));
                    selectAny = true;

                    // Tapping the row that is already highlighted leaves it coloured instead of
                    // resetting it.
                    if (previousSelectedView != null && previousSelectedView != rlDynamicMain) {
                        previousSelectedView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        previousTextView.setTextColor(Color.parseColor("#454545"));
                    }

                    previousSelectedView = rlDynamicMain;
                    previousTextView = txtDynamic;
                    // Recorded so that Next can send the same range again, for example after a
                    // save that failed and left the page in place.
                    wieightLossId = arrCustom.get(finalI).getValue();

                    if(getSquadCurrentProgram != null){
                        // A successful save itself loads page three, so a tap both saves and
                        // advances.
                        saveSquadProgram(getSquadCurrentProgram, arrCustom.get(finalI).getValue());
                    }
                }
            });

            llDynamic.addView(dynamicView);
        }

        // Example: tapping 20+kg sets wieightLossId to 5 and selectAny to true, so Next posts
        // WeightLossRange 5 when a current program exists. If no row was tapped or
        // pre-highlighted, selectAny stays false and the toast appears.
        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next saves the highlighted range as a tap does; without the current program it
                // only moves on.
                if (selectAny == true && getSquadCurrentProgram != null) {
                    saveSquadProgram(getSquadCurrentProgram, wieightLossId);
                } else if (selectAny == true) {
                    ((MainActivity) getActivity()).loadFragment(new CustomProgramPageThreeFragment(), "CustomProgramPageThree", null);
                } else {
                    Toast.makeText(getActivity(), "Please select an option", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Returns to page two with no arguments, so nothing chosen here is passed back.
        imgPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).loadFragment(new CustomProgramPageTwoFragment(), "CustomProgramPageTwo", null);
            }
        });

        return view;
    }

    /**
     * Declared after onCreateView but initialised when the fragment is constructed, so it is false
     * before any row is built. The pre-highlight or a tap sets it, and nothing in this class
     * resets it.
     */
    boolean selectAny = false;

    /**
     * Posts ProgramId from SELECTEDVALUE and WeightLossRange from the highlighted row.
     * IsPersonalised and the muscle-holding flag are copied unchanged from the current program, and
     * NeedToUpdate is always true. With no connection it only shows a toast.
     */
    private void saveSquadProgram(GetSquadCurrentProgram getSquadCurrentProgram, int selectedValue) {
        if (Connection.checkConnection(getActivity())) {
            // The dialog stays on screen until one of the two callbacks below dismisses it.
            progressDialog = ProgressDialog.show(getActivity(), "","Please wait...");
            HashMap<String, Object> hashMap = new HashMap<>();
            // Uses the user id kept in shared preferences under this key.
            hashMap.put("UserId", sharedPreference.read("ABBBCOnlineUserId", ""));
            hashMap.put("ProgramId", selectedValueFromPrev);
            hashMap.put("IsPersonalised", getSquadCurrentProgram.getSquadProgram().getIsPersonalised());
            hashMap.put("WeightLossRange", selectedValue);
            hashMap.put("DifficultyHoldingMuscle", getSquadCurrentProgram.getSquadProgram().getIsDiffToHoldMuscle());
            hashMap.put("NeedToUpdate",true);
            // enqueue runs the request off the main thread, and Retrofit on Android delivers both
            // callbacks on the main thread, so they can touch the views and the activity.
            Call<SaveSquadProgram> squadProgramCall = sessionService.saveSquadProgram(hashMap);
            squadProgramCall.enqueue(new Callback<SaveSquadProgram>() {
                @Override
                public void onResponse(Call<SaveSquadProgram> call, Response<SaveSquadProgram> response) {
                    // Only a save the server reports as done advances to page three; otherwise
                    // the page stays and says so. A page left meanwhile does nothing more.
                    progressDialog.dismiss();
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.body() != null && response.body().getSuccess()) {
                        ((MainActivity) getActivity()).loadFragment(new CustomProgramPageThreeFragment(), "CustomProgramPageThree", null);
                    } else {
                        Util.showToast(getActivity(), "Please try again");
                    }
                }

                @Override
                public void onFailure(Call<SaveSquadProgram> call, Throwable t) {
                    // On failure the dialog closes, the page stays and the network message shows.
                    progressDialog.dismiss();
                    if (getActivity() != null) {
                        Util.showToast(getActivity(), Util.networkMsg);
                    }
                }
            });
        } else {
            // No dialog was shown in this branch, so there is nothing to dismiss.
            Util.showToast(getActivity(), Util.networkMsg);
        }
    }



}
