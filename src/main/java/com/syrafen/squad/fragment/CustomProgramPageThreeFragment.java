/*
 * Shows the third page of a custom-program flow, where the user picks one of four fitness levels
 * with values 1 to 4. On creation it builds the option list and fetches the user's current
 * exercise plan. Only a fetch reply with a body adds one row per option to llDynamic, and the row
 * whose value equals the plan's fitness rating starts highlighted. Tapping a row moves the
 * highlight to it and posts the fetched plan back with the new rating. A successful save opens
 * page four. The previousSelectedView/previousTextView pair tracks the single highlighted row,
 * selectAny gates Next, and both requests share the progressDialog field.
 */
package com.syrafen.squad.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.syrafen.squad.model.response.GetUserExercisePlanModel;
import com.syrafen.squad.model.response.SaveSquadProgram;
import com.syrafen.squad.util.Connection;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomProgramPageThreeFragment extends Fragment {

    SessionServiceImpl sessionService;
    LayoutInflater layoutInflater;
    ArrayList<CustomProgramPageTwoModel> arrCustom;
    ImageView imgPrevious, imgNext;
    LinearLayout llDynamic;
    private Dialog progressDialog;
    SharedPreference sharedPreference;
    /**
     * Holds the row currently highlighted, with previousTextView as its label, so a new pick can
     * restore the old row's white background and dark text; both stay null until a row is first
     * highlighted.
     */
    View previousSelectedView = null;
    TextView previousTextView = null;
    /**
     * Set true when a row is highlighted, either from the fetched rating or by a tap; Next checks
     * it before moving on.
     */
    boolean selectAny = false;
    int selectedValueFromPrev;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; rows are added later into llDynamic from the fetch callback.
        View view = inflater.inflate(R.layout.fragment_customprogrampagethree, null);

        imgPrevious = view.findViewById(R.id.imgPrevious);
        imgNext = view.findViewById(R.id.imgNext);
        llDynamic = view.findViewById(R.id.llDynamic);
        // Kept in a field because the row views are inflated inside the asynchronous fetch
        // callback, after this method has returned.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        arrCustom = new ArrayList<>();

        sessionService = new SessionServiceImpl(getActivity());
        sharedPreference = new SharedPreference(getActivity());


        // The values 1 to 4 are what the fetched FitnessRatingId is compared against and what a
        // tap sends back; the order of adding is the order the rows appear on screen.
        CustomProgramPageTwoModel customProgramPageTwoModel = new CustomProgramPageTwoModel();
        customProgramPageTwoModel.setName("I’ve never lifted weights, and rarely exercise/ It’s been over 5 years since I exercised");
        customProgramPageTwoModel.setValue(1);
        arrCustom.add(customProgramPageTwoModel);

        customProgramPageTwoModel = new CustomProgramPageTwoModel();
        customProgramPageTwoModel.setName("I exercise, but haven’t done much weight training. My fitness could be better.");
        customProgramPageTwoModel.setValue(2);
        arrCustom.add(customProgramPageTwoModel);

        customProgramPageTwoModel = new CustomProgramPageTwoModel();
        customProgramPageTwoModel.setName("I have lifted weights before and am fairly fit. I like to push myself.");
        customProgramPageTwoModel.setValue(3);
        arrCustom.add(customProgramPageTwoModel);

        customProgramPageTwoModel = new CustomProgramPageTwoModel();
        customProgramPageTwoModel.setName("I am advanced in strength and fitness." + "I love to push my limits.");
        customProgramPageTwoModel.setValue(4);
        arrCustom.add(customProgramPageTwoModel);

        // Rows exist only after this fetch succeeds with a body; when offline, on failure or on an
        // empty body, llDynamic stays empty and Next just shows the toast.
        getCurrentProgram();

        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // selectAny is only set when the fetched rating matches an option or a row is
                // tapped, and a failed save clears it. A tap already saves and navigates, so Next
                // only advances without saving when the server's rating preselected a row.
                if (selectAny) {
                    ((MainActivity) getActivity()).loadFragment(new CustomProgramPageFourFragment(), "CustomProgramPageFour", null);
                } else {
                    Toast.makeText(getActivity(), "Please select an option", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Going back loads page two without saving anything from this page.
        imgPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).loadFragment(new CustomProgramPageTwoFragment(), "CustomProgramPageTwo", null);
            }
        });

        return view;
    }


    /**
     * Requests the user's exercise plan by the stored user id and builds the option rows from the
     * reply, keeping the reply so that taps can resend its ids.
     */
    private void getCurrentProgram() {
        if (Connection.checkConnection(getActivity())) {
            progressDialog = ProgressDialog.show(getActivity(), "", "Please wait...");


            String url = Util.ABBBC_BASE_URL + "api/values/GetUserExercisePlan/" + sharedPreference.read("ABBBCOnlineUserId", "");

            Call<GetUserExercisePlanModel> getUserExercisePlanModelCall = sessionService.getUserExercisePlan(url);
            getUserExercisePlanModelCall.enqueue(new Callback<GetUserExercisePlanModel>() {
                @Override
                public void onResponse(Call<GetUserExercisePlanModel> call, Response<GetUserExercisePlanModel> response) {
                    progressDialog.dismiss();

                    // With no body, no rows are added and nothing can be selected on this page.
                    if (response.body() != null) {

                        for (int i = 0; i < arrCustom.size(); i++) {

                            View dynamicView = layoutInflater.inflate(R.layout.dynamic_customprogrampagetwo, null);

                            RelativeLayout rlDynamicMain = dynamicView.findViewById(R.id.rlDynamicMain);
                            TextView txtDynamic = dynamicView.findViewById(R.id.txtDynamic);
                            ImageView imgRightArrow = dynamicView.findViewById(R.id.imgRightArrow);
                            // Highlight the option matching the user's current fitness rating
                            if (arrCustom.get(i).getValue() == response.body().getObj().getFitnessRatingId()) {
                                rlDynamicMain.setBackgroundColor(Color.parseColor("#6CC7DB"));
                                txtDynamic.setTextColor(Color.parseColor("#FFFFFF"));
                                selectAny = true;
                                // On this first pass previousSelectedView is still null, so the
                                // check only matters if more than one row matches.
                                if (previousSelectedView != null && previousSelectedView != rlDynamicMain) {
                                    previousSelectedView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                    previousTextView.setTextColor(Color.parseColor("#454545"));

                                }

                                previousSelectedView = rlDynamicMain;
                                previousTextView = txtDynamic;
                            }
                            // The arrow is hidden on every row of this page.
                            imgRightArrow.setVisibility(View.GONE);
                            txtDynamic.setText(arrCustom.get(i).getName());

                            // A final copy of the loop index is needed for the listener to capture
                            // which option this row stands for.
                            final int finalI = i;
                            rlDynamicMain.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // The highlight moves at once, before the save is sent; a
                                    // failed save leaves this row highlighted but clears
                                    // selectAny.
                                    rlDynamicMain.setBackgroundColor(Color.parseColor("#6CC7DB"));
                                    txtDynamic.setTextColor(Color.parseColor("#FFFFFF"));
                                    selectAny = true;
                                    if (previousSelectedView != null && previousSelectedView != rlDynamicMain) {
                                        previousSelectedView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                        previousTextView.setTextColor(Color.parseColor("#454545"));

                                    }

                                    previousSelectedView = rlDynamicMain;
                                    previousTextView = txtDynamic;

                                    // Sends the whole fetched plan with this row's value, so each
                                    // tap issues its own save request.
                                    createUserExercisePlan(response.body(), arrCustom.get(finalI).getValue());

                                }
                            });

                            llDynamic.addView(dynamicView);
                        }


                    }


                }

                @Override
                public void onFailure(Call<GetUserExercisePlanModel> call, Throwable t) {
                    // A failed fetch only closes the dialog; no rows are built and no message is
                    // shown.
                    progressDialog.dismiss();
                }
            });
        } else {
            // Offline, no request is made and the page stays without rows.
            Util.showToast(getActivity(), Util.networkMsg);
        }
    }


    /**
     * Saves the plan with a new fitness rating. It copies the ids and counts from the fetched
     * plan, fills UserId from the same preference key as the fetch, and replaces only
     * FitnessRatingId with the tapped value.
     */
    private void createUserExercisePlan(GetUserExercisePlanModel getUserExercisePlanModel, int selectedValue) {
        if (Connection.checkConnection(getActivity())) {
            progressDialog = ProgressDialog.show(getActivity(), "", "Please wait...");


            HashMap<String, Object> hashMapRequest = new HashMap<>();
            // Read from the same preference key used to build the fetch URL, so the save targets
            // the same user.
            hashMapRequest.put("UserId", sharedPreference.read("ABBBCOnlineUserId", ""));
            hashMapRequest.put("UserExercisePlanId", getUserExercisePlanModel.getObj().getUserExercisePlanId());
            hashMapRequest.put("ExercisePlanId", getUserExercisePlanModel.getObj().getExercisePlanId());
            hashMapRequest.put("ExercisePlanId", getUserExercisePlanModel.getObj().getExercisePlanId());
            hashMapRequest.put("UserProgramId", getUserExercisePlanModel.getObj().getUserProgramId());
            hashMapRequest.put("SessionCount", getUserExercisePlanModel.getObj().getSessionCount());
            hashMapRequest.put("FBWCount", getUserExercisePlanModel.getObj().getFBWCount());
            // The only field taken from the user's choice, one of the values 1 to 4 set in
            // onCreateView.
            hashMapRequest.put("FitnessRatingId", selectedValue);


            // The reply's success flag, not just the HTTP result, decides whether the flow
            // advances.
            Call<SaveSquadProgram> createPlanCall = sessionService.createUserExercisePlan(hashMapRequest);
            createPlanCall.enqueue(new Callback<SaveSquadProgram>() {
                @Override
                public void onResponse(Call<SaveSquadProgram> call, Response<SaveSquadProgram> response) {
                    // Only a save the server reports as done moves on to page four. Otherwise the
                    // user stays on this page, is told, and must pick again before Next moves on.
                    // A page left meanwhile does nothing more.
                    progressDialog.dismiss();
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.body() != null && response.body().getSuccess()) {
                        ((MainActivity) getActivity()).loadFragment(new CustomProgramPageFourFragment(), "CustomProgramPageFour", null);
                    } else {
                        selectAny = false;
                        Util.showToast(getActivity(), "Please try again");
                    }
                }

                @Override
                public void onFailure(Call<SaveSquadProgram> call, Throwable t) {
                    // Clearing selectAny here means Next keeps showing its toast until another row
                    // is tapped and saved.
                    progressDialog.dismiss();
                    selectAny = false;
                    if (getActivity() != null) {
                        Util.showToast(getActivity(), Util.networkMsg);
                    }
                }
            });
        } else {
            // Offline, nothing is saved; the tapped row stays highlighted and selectAny keeps the
            // value the tap set.
            Util.showToast(getActivity(), Util.networkMsg);
        }
    }

}
