/*
 * Lets the user set weekly sessions and fat-burning walks for their exercise plan. It loads the
 * stored plan first and saves it before moving to page six. onCreateView builds two fixed option
 * groups and then calls getCurrentProgram. That callback stores the model, seeds SessionCount and
 * FBWCount from it, and passes the groups plus the plan as JSON to loadAdapter, which fills the
 * list. Next posts the stored model's ids with the current counts through createUserExercisePlan,
 * which loads page six only when the server reports success. The counts have public accessors and
 * the adapter receives this fragment, so the counts are the state that Next reads.
 */
package com.syrafen.squad.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrafen.squad.R;
import com.syrafen.squad.Service.impl.SessionServiceImpl;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.adapter.CustomPageFiveAdapter;
import com.syrafen.squad.model.CustomProgramPageTwoModel;
import com.syrafen.squad.model.DemoCustomModel;
import com.syrafen.squad.model.response.GetUserExercisePlanModel;
import com.syrafen.squad.model.response.SaveSquadProgram;
import com.syrafen.squad.util.Connection;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomProgramPageFiveFragment extends Fragment {
    ImageView imgPrevious, imgNext;
    /**
     * Set only by a fetch that returns a body. While it is null, Next shows a toast instead of
     * saving.
     */
    GetUserExercisePlanModel getUserExercisePlanModel;
    RecyclerView recyclerWeeklySessions;

    /**
     * Two groups in display order: Weekly Sessions with values 2 to 6, and Fat Burning Walks with
     * values 1 to 6.
     */
    ArrayList<DemoCustomModel> arrCustomFive;
    private Dialog progressDialog;
    SessionServiceImpl sessionService;
    SharedPreference sharedPreference;
    /**
     * Boxed counts, null until the fetch succeeds. createUserExercisePlan reads them through the
     * getters below and posts whatever they hold when Next is pressed.
     */
    Integer SessionCount, FBWCount;

    public Integer getSessionCount() {
        return SessionCount;
    }

    /**
     * Public, so code holding this fragment, such as the adapter built in loadAdapter, can reach
     * the counts. getCurrentProgram also calls these setters with the server's values.
     */
    public void setSessionCount(Integer sessionCount) {
        SessionCount = sessionCount;
    }

    public Integer getFBWCount() {
        return FBWCount;
    }

    public void setFBWCount(Integer FBWCount) {
        this.FBWCount = FBWCount;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the XML layout parameters of the root are not applied.
        View view = inflater.inflate(R.layout.fragment_customprogrampagefive, null);

        arrCustomFive = new ArrayList<>();

        recyclerWeeklySessions = view.findViewById(R.id.recyclerWeeklySessions);
        // A vertical, non-reversed list, so items appear in the order loadAdapter adds them.
        recyclerWeeklySessions.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        sessionService = new SessionServiceImpl(getActivity());
        sharedPreference = new SharedPreference(getActivity());

        imgPrevious = view.findViewById(R.id.imgPrevious);
        imgNext = view.findViewById(R.id.imgNext);

        // In the first group, each option's value equals the number of sessions in its label, from
        // 2 to 6.
        DemoCustomModel demoCustomModel = new DemoCustomModel();
        demoCustomModel.setCustomName("Weekly Sessions");
        ArrayList<CustomProgramPageTwoModel> arrCustomStr1 = new ArrayList<>();
        CustomProgramPageTwoModel customProgramPageTwoModel = new CustomProgramPageTwoModel();
        customProgramPageTwoModel.setName("2 Session/Week");
        customProgramPageTwoModel.setValue(2);
        arrCustomStr1.add(customProgramPageTwoModel);

        CustomProgramPageTwoModel customProgramPageTwoModel1 = new CustomProgramPageTwoModel();
        customProgramPageTwoModel1.setName("3 Session/Week");
        customProgramPageTwoModel1.setValue(3);
        arrCustomStr1.add(customProgramPageTwoModel1);

        CustomProgramPageTwoModel customProgramPageTwoModel2 = new CustomProgramPageTwoModel();
        customProgramPageTwoModel2.setName("4 Session/Week");
        customProgramPageTwoModel2.setValue(4);
        arrCustomStr1.add(customProgramPageTwoModel2);

        CustomProgramPageTwoModel customProgramPageTwoModel3 = new CustomProgramPageTwoModel();
        customProgramPageTwoModel3.setName("5 Session/Week");
        customProgramPageTwoModel3.setValue(5);
        arrCustomStr1.add(customProgramPageTwoModel3);

        CustomProgramPageTwoModel customProgramPageTwoModel4 = new CustomProgramPageTwoModel();
        customProgramPageTwoModel4.setName("6 Session/Week");
        customProgramPageTwoModel4.setValue(6);
        arrCustomStr1.add(customProgramPageTwoModel4);

        demoCustomModel.setArrCustom(arrCustomStr1);


        // The second group starts at 1 walk per week, so its range differs from the first group's.
        DemoCustomModel demoCustomModel1 = new DemoCustomModel();
        demoCustomModel1.setCustomName("Fat Burning Walks");
        ArrayList<CustomProgramPageTwoModel> arrCustomStr2 = new ArrayList<>();
        CustomProgramPageTwoModel customProgramPageTwoModel5 = new CustomProgramPageTwoModel();
        customProgramPageTwoModel5.setName("1 FBW/Week");
        customProgramPageTwoModel5.setValue(1);
        arrCustomStr2.add(customProgramPageTwoModel5);

        CustomProgramPageTwoModel customProgramPageTwoModel6 = new CustomProgramPageTwoModel();
        customProgramPageTwoModel6.setName("2 FBW/Week");
        customProgramPageTwoModel6.setValue(2);
        arrCustomStr2.add(customProgramPageTwoModel6);

        CustomProgramPageTwoModel customProgramPageTwoModel7 = new CustomProgramPageTwoModel();
        customProgramPageTwoModel7.setName("3 FBW/Week");
        customProgramPageTwoModel7.setValue(3);
        arrCustomStr2.add(customProgramPageTwoModel7);

        CustomProgramPageTwoModel customProgramPageTwoModel8 = new CustomProgramPageTwoModel();
        customProgramPageTwoModel8.setName("4 FBW/Week");
        customProgramPageTwoModel8.setValue(4);
        arrCustomStr2.add(customProgramPageTwoModel8);

        CustomProgramPageTwoModel customProgramPageTwoModel9 = new CustomProgramPageTwoModel();
        customProgramPageTwoModel9.setName("5 FBW/Week");
        customProgramPageTwoModel9.setValue(5);
        arrCustomStr2.add(customProgramPageTwoModel9);

        CustomProgramPageTwoModel customProgramPageTwoModel10 = new CustomProgramPageTwoModel();
        customProgramPageTwoModel10.setName("6 FBW/Week");
        customProgramPageTwoModel10.setValue(6);
        arrCustomStr2.add(customProgramPageTwoModel10);

        demoCustomModel1.setArrCustom(arrCustomStr2);

        // The order of adding is the display order: sessions first, then walks.
        arrCustomFive.add(demoCustomModel);
        arrCustomFive.add(demoCustomModel1);
        // The request starts before the listeners below are set. Its callback runs later on the
        // main thread, so Next finds a model only after the response has arrived.
        getCurrentProgram();

        // Returns to page four with no arguments.
        imgPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).loadFragment(new CustomProgramPageFourFragment(), "CustomProgramPageFour", null);
            }
        });

        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the loaded plan there is nothing to pick or send.
                if (getUserExercisePlanModel != null) {
                    createUserExercisePlan(getUserExercisePlanModel, 0);
                } else {
                    Util.showToast(getActivity(), "Please select an option");
                }
            }
        });
        return view;
    }

    /**
     * Builds the flat list the adapter shows. Each group becomes a HEADER item followed by a CHILD
     * item, both keyed by the group's index as a string and both carrying the same plan JSON.
     * Example: two groups give four items in the order header 0, child 0, header 1, child 1.
     */
    private void loadAdapter(List<DemoCustomModel> lstCustoms, String responseJsonString) {
        List<CustomPageFiveAdapter.Item> data = new ArrayList<>();

        Log.e("print szz", lstCustoms.size() + "?");
        for (int p = 0; p < lstCustoms.size(); p++) {
            data.add(new CustomPageFiveAdapter.Item(CustomPageFiveAdapter.HEADER, "" + p, lstCustoms.get(p), responseJsonString));
            data.add(new CustomPageFiveAdapter.Item(CustomPageFiveAdapter.CHILD, "" + p, lstCustoms.get(p), responseJsonString));
            Log.e("print index", p + "?");
        }

        Log.e("adapter size", data.size() + "?");

        if (data != null) {
            // The adapter receives the item list, the activity, the group list and this fragment.
            // It replaces any earlier adapter on the list.
            recyclerWeeklySessions.setAdapter(new CustomPageFiveAdapter(data, getActivity(), lstCustoms, this));
        }
    }


    /**
     * Fetches the user's stored exercise plan from a URL built from the base address, the endpoint
     * path and the user id in shared preferences. With no connection it only shows a toast, and
     * the list stays empty.
     */
    private void getCurrentProgram() {
        if (Connection.checkConnection(getActivity())) {
            progressDialog = ProgressDialog.show(getActivity(), "", "Please wait...");
            String serviceEndPoint = "api/values/GetUserExercisePlan/" + sharedPreference.read("ABBBCOnlineUserId", "");
            String url = Util.ABBBC_BASE_URL + serviceEndPoint;
            Call<GetUserExercisePlanModel> planModelCall = sessionService.getUserExercisePlan(url);
            planModelCall.enqueue(new Callback<GetUserExercisePlanModel>() {
                @Override
                public void onResponse(Call<GetUserExercisePlanModel> call, Response<GetUserExercisePlanModel> response) {
                    progressDialog.dismiss();
                    // A response without a body only closes the dialog. No model is stored, no
                    // list appears, and Next keeps showing its toast.
                    if (response.body() != null) {
                        getUserExercisePlanModel = response.body();
                        // The counts start from the server's stored values, so Next sends them
                        // back unchanged if nothing alters them in between.
                        setFBWCount(response.body().getObj().getFBWCount());
                        setSessionCount(response.body().getObj().getSessionCount());

                        Gson gson = new Gson();
                        // The whole response is passed on as one JSON string, so every list item
                        // carries the same copy of the plan.
                        String responseJsonString = gson.toJson(response.body());
                        loadAdapter(arrCustomFive, responseJsonString);
                    }
                }

                @Override
                public void onFailure(Call<GetUserExercisePlanModel> call, Throwable t) {
                    // On failure the dialog closes and the list stays empty. The network message
                    // appears only while the page is still attached.
                    progressDialog.dismiss();
                    if (getActivity() != null) {
                        Util.showToast(getActivity(), Util.networkMsg);
                    }
                }
            });
        } else {
            Util.showToast(getActivity(), Util.networkMsg);
        }
    }

    /**
     * Posts the plan's ids copied from the loaded model together with the current counts. Next
     * calls it only once getCurrentProgram has set getUserExercisePlanModel. With no connection it
     * only shows a toast.
     */
    private void createUserExercisePlan(GetUserExercisePlanModel getUserExercisePlanModel, int selectedValue) {
        if (Connection.checkConnection(getActivity())) {
            progressDialog = ProgressDialog.show(getActivity(), "", "Please wait...");
            // The ids are copied from the plan's obj as it was loaded. Only SessionCount and
            // FBWCount come from this fragment's fields.
            HashMap<String, Object> hashMap = new HashMap<>();
            // Uses the same preference key as the fetch, so the plan is saved for the user it was
            // loaded for.
            hashMap.put("UserId", sharedPreference.read("ABBBCOnlineUserId", ""));
            hashMap.put("UserExercisePlanId", getUserExercisePlanModel.getObj().getUserExercisePlanId());
            hashMap.put("ExercisePlanId", getUserExercisePlanModel.getObj().getExercisePlanId());
            hashMap.put("ExercisePlanId", getUserExercisePlanModel.getObj().getExercisePlanId());
            hashMap.put("UserProgramId", getUserExercisePlanModel.getObj().getUserProgramId());
            hashMap.put("SessionCount", getSessionCount());
            hashMap.put("FBWCount", getFBWCount());
            hashMap.put("FitnessRatingId", getUserExercisePlanModel.getObj().getFitnessRatingId());

            // Runs asynchronously like the fetch. The dialog shown above stays until one of the
            // callbacks dismisses it.
            Call<SaveSquadProgram> squadProgramCall = sessionService.createUserExercisePlan(hashMap);
            squadProgramCall.enqueue(new Callback<SaveSquadProgram>() {
                @Override
                public void onResponse(Call<SaveSquadProgram> call, Response<SaveSquadProgram> response) {
                    // Only a save the server reports as done advances to page six. Otherwise, and
                    // on failure, the page stays and says so. A page left meanwhile does nothing
                    // more.
                    progressDialog.dismiss();
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.body() != null && response.body().getSuccess()) {
                        ((MainActivity) getActivity()).loadFragment(new CustomProgramPageSixFragment(), "CustomProgramPageSix", null);
                    } else {
                        Util.showToast(getActivity(), "Please try again");
                    }
                }

                @Override
                public void onFailure(Call<SaveSquadProgram> call, Throwable t) {
                    // Failure closes the dialog and keeps the page, showing the network message
                    // only while the page is attached.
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
