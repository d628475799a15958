/*
 * Shows the second page of a custom-program flow: five goal options, each paired with a numeric
 * program value, drawn as rows only after the user's current program has been fetched from the
 * server. The fetched response is turned into a JSON string with Gson, and the row whose value
 * equals its program id is highlighted in advance. Tapping a row highlights it and clears the
 * previous highlight through the shared previousSelectedView and previousTextView pair. Values 1
 * and 3 then open the fat-loss detail page, and any other value saves the new program id and moves
 * on to page three. The next arrow relies on the selection flags those taps and the pre-highlight
 * set, and the previous arrow goes back to page one.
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

public class CustomProgramPageTwoFragment extends Fragment {
    ImageView imgPrevious;
    ImageView imgNext;
    LinearLayout llDynamic;
    LayoutInflater layoutInflater;
    /**
     * Order matters: index 0 and 1 are the two fat-loss options tracked by the flags below, and
     * rows from index 2 on hide their arrow. Values are not in index order: index 1 holds value 3
     * and index 2 holds value 2.
     */
    ArrayList<CustomProgramPageTwoModel> arrCustom;
    /**
     * Together with previousTextView, holds the row that is highlighted now, so the next selection
     * can reset it to the plain colors. Both stay null until a row is first matched or tapped.
     */
    View previousSelectedView=null;
    TextView previousTextView=null;
    /**
     * Set to true by the pre-highlight or by any tap, and never set back to false here. The next
     * arrow uses it as its gate.
     */
    boolean selectAny=false;
    /**
     * These two flags follow the row index (0 and 1), not the option value. A tap on row 2 or
     * later clears both.
     */
    boolean selectFat=false;
    boolean selectFatAndTone=false;
    /**
     * Stays null until the fetch returns a body. It is then passed on under the
     * CURRENTPROGRAMMODEL key, so the next pages get the fetched program as text.
     */
    String currentModelJsonString;
    /**
     * Shared by the fetch and the save. Each request stores its own dialog here before starting,
     * and its callback dismisses it.
     */
    private Dialog progressDialog;
    SharedPreference sharedPreference;
    SessionServiceImpl sessionService;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_customprogrampagetwo,null);
        imgPrevious=view.findViewById(R.id.imgPrevious);
        imgNext=view.findViewById(R.id.imgNext);
        llDynamic=view.findViewById(R.id.llDynamic);
        layoutInflater=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rebuilt on every onCreateView, so the rows and their values start fresh each time the
        // view is created.
        arrCustom=new ArrayList<>();
        sharedPreference=new SharedPreference(getActivity());
        sessionService=new SessionServiceImpl(getActivity());

        // Each model pairs a display name with the id compared against the server's program id:
        // Fat Loss 1, Fat Loss and Toning 3, Muscle Gain 2, Improve Health and Fitness 4, Post
        // Pregnancy 5.
        CustomProgramPageTwoModel customProgramPageTwoModel=new CustomProgramPageTwoModel();
        customProgramPageTwoModel.setName("Fat Loss");
        customProgramPageTwoModel.setValue(1);
        arrCustom.add(customProgramPageTwoModel);

        customProgramPageTwoModel=new CustomProgramPageTwoModel();
        customProgramPageTwoModel.setName("Fat Loss and Toning");
        customProgramPageTwoModel.setValue(3);
        arrCustom.add(customProgramPageTwoModel);

        customProgramPageTwoModel=new CustomProgramPageTwoModel();
        customProgramPageTwoModel.setName("Muscle Gain");
        customProgramPageTwoModel.setValue(2);
        arrCustom.add(customProgramPageTwoModel);

        customProgramPageTwoModel=new CustomProgramPageTwoModel();
        customProgramPageTwoModel.setName("Improve Health and Fitness");
        customProgramPageTwoModel.setValue(4);
        arrCustom.add(customProgramPageTwoModel);

        customProgramPageTwoModel=new CustomProgramPageTwoModel();
        customProgramPageTwoModel.setName("Post Pregnancy");
        customProgramPageTwoModel.setValue(5);
        arrCustom.add(customProgramPageTwoModel);

        // The rows are added only inside this call's response callback. Until then llDynamic is
        // empty and selectAny is false, so the next arrow only shows the prompt.
        getSquadCurrentProgram();

        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Worked case: if the fetched program id is 2, Muscle Gain at index 2 is
                // pre-highlighted, so selectAny is true and both flags stay false. Next then loads
                // page three with an empty bundle.
                if(selectAny) {
                    Bundle bundle=new Bundle();
                    if(selectFat) {
                        bundle.putString("SELECTEDOPTION","Fat Loss");
                        bundle.putString("CURRENTPROGRAMMODEL",currentModelJsonString);
                        bundle.putInt("SELECTEDVALUE",1);

                        ((MainActivity)getActivity()).loadFragment(new CustomProgramPageFatLossFragment(),"CustomProgramPageFatLoss",bundle);
                    }
                    else if(selectFatAndTone){
                        bundle.putString("SELECTEDOPTION","Fat Loss and Toning");
                        bundle.putString("CURRENTPROGRAMMODEL",currentModelJsonString);
                        bundle.putInt("SELECTEDVALUE",3);

                        ((MainActivity)getActivity()).loadFragment(new CustomProgramPageFatLossFragment(),"CustomProgramPageFatLoss",bundle);
                    }
                    else{
                        ((MainActivity) getActivity()).loadFragment(new CustomProgramPageThreeFragment(), "CustomProgramPageThree", bundle);
                    }
                }
                else{
                    Toast.makeText(getActivity(),"Please select an option",Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Loads page one with no arguments. The selection made on this page is not passed back.
        imgPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).loadFragment(new CustomProgramPageOneFragment(), "CustomProgramPageOne",null);
            }
        });

        return view;
    }

    /**
     * Sends the stored user id and session id, each read with an empty-string default, together
     * with Util.KEY_ABBBC. When there is no connection, a toast is shown and no rows are built.
     */
    private void getSquadCurrentProgram(){
        if (Connection.checkConnection(getActivity())) {
            progressDialog = ProgressDialog.show(getActivity(), "", "Please wait...");

            HashMap<String,Object> requestHash = new HashMap<>();

            requestHash.put("UserId",sharedPreference.read("ABBBCOnlineUserId", ""));
            requestHash.put("Key",Util.KEY_ABBBC);
            requestHash.put("UserSessionID",sharedPreference.read("ABBBCOnlineUserSessionId", ""));

            Call<GetSquadCurrentProgram> currentProgramCall=sessionService.getSquadCurrentProgram(requestHash);
            currentProgramCall.enqueue(new Callback<GetSquadCurrentProgram>() {
                @Override
                public void onResponse(Call<GetSquadCurrentProgram> call, final Response<GetSquadCurrentProgram> response) {
                    // Dismissed before the body check, so the dialog closes for any HTTP status. A
                    // null body leaves the list empty.
                    progressDialog.dismiss();
                    if(response.body()!=null){
                        Gson gsonCurrentModel=new Gson();
                        // The whole response is serialized so it can travel between fragments as a
                        // single Bundle string.
                        currentModelJsonString=gsonCurrentModel.toJson(response.body());

                        for(int i=0;i<arrCustom.size();i++) {
                            // Each option gets its own inflated row. The final locals below are
                            // captured by that row's click listener.
                            View view = layoutInflater.inflate(R.layout.dynamic_customprogrampagetwo, null);

                            final RelativeLayout rlDynamicMain=view.findViewById(R.id.rlDynamicMain);
                            final TextView txtDynamic=view.findViewById(R.id.txtDynamic);
                            ImageView imgRightArrow=view.findViewById(R.id.imgRightArrow);

                            // Rows at index 2 and after lead to a save rather than to a detail
                            // page, so their arrow is hidden.
                            if(i>1){
                                imgRightArrow.setVisibility(View.GONE);
                            }

                            txtDynamic.setText(arrCustom.get(i).getName());

                            // Worked case: a program id of 3 matches index 1, Fat Loss and Toning.
                            // That row is highlighted and selectFatAndTone is set. If no value
                            // matches, no row is highlighted and selectAny stays false.
                            if(arrCustom.get(i).getValue()==response.body().getSquadProgram().getProgramId()){
                                rlDynamicMain.setBackgroundColor(Color.parseColor("#6CC7DB"));
                                txtDynamic.setTextColor(Color.parseColor("#FFFFFF"));

                                selectAny=true;

                                // This block has no else branch, so a match at index 2 or later
                                // leaves both flags as they were.
                                if(i==0){
                                    selectFat=true;
                                    selectFatAndTone=false;
                                }
                                else if(i==1){
                                    selectFat=false;
                                    selectFatAndTone=true;
                                }

                                // The five values are distinct, so at most one row matches during
                                // the build. The identity check keeps a row from resetting its own
                                // colors.
                                if(previousSelectedView!=null){
                                    if(previousSelectedView!=rlDynamicMain){
                                        previousSelectedView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                        previousTextView.setTextColor(Color.parseColor("#454545"));
                                    }
                                }

                                previousSelectedView=rlDynamicMain;
                                previousTextView=txtDynamic;
                            }


                            // Copies the loop index so the anonymous listener can read a value
                            // that does not change.
                            final int finalI = i;
                            rlDynamicMain.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The order is: highlight this row, reset the old row unless
                                    // it is this same row, then record this row. Because of that,
                                    // tapping the highlighted row again keeps it highlighted.
                                    rlDynamicMain.setBackgroundColor(Color.parseColor("#6CC7DB"));
                                    txtDynamic.setTextColor(Color.parseColor("#FFFFFF"));

                                    selectAny=true;

                                    if(finalI==0){
                                        selectFat=true;
                                        selectFatAndTone=false;
                                    }
                                    else if(finalI==1){
                                        selectFat=false;
                                        selectFatAndTone=true;
                                    }
                                    else{
                                        selectFat=false;
                                        selectFatAndTone=false;
                                    }

                                    if(previousSelectedView!=null){
                                        if(previousSelectedView!=rlDynamicMain){
                                            previousSelectedView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                            previousTextView.setTextColor(Color.parseColor("#454545"));
                                        }
                                    }

                                    previousSelectedView=rlDynamicMain;
                                    previousTextView=txtDynamic;

                                    // This branch goes by option value, not by index. Worked case:
                                    // tapping Muscle Gain (index 2, value 2) skips both fat-loss
                                    // branches and calls saveSquadProgram(body, 2).
                                    if(arrCustom.get(finalI).getValue()==1) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("SELECTEDOPTION", "Fat Loss");
                                        bundle.putString("CURRENTPROGRAMMODEL", currentModelJsonString);
                                        bundle.putInt("SELECTEDVALUE", arrCustom.get(finalI).getValue());
                                        // The response is captured from the outer callback, so
                                        // every tap uses the weight-loss range from that one
                                        // fetch.
                                        bundle.putInt("WEIGHTLOSS", response.body().getSquadProgram().getWeightLossRange());

                                        ((MainActivity) getActivity()).loadFragment(new CustomProgramPageFatLossFragment(), "CustomProgramPageFatLoss", bundle);
                                    }
                                    else if(arrCustom.get(finalI).getValue()==3){
                                        Bundle bundle = new Bundle();
                                        bundle.putString("SELECTEDOPTION", "Fat Loss and Toning");
                                        bundle.putString("CURRENTPROGRAMMODEL", currentModelJsonString);
                                        bundle.putInt("SELECTEDVALUE", arrCustom.get(finalI).getValue());
                                        bundle.putInt("WEIGHTLOSS", response.body().getSquadProgram().getWeightLossRange());

                                        ((MainActivity) getActivity()).loadFragment(new CustomProgramPageFatLossFragment(), "CustomProgramPageFatLoss", bundle);
                                    }
                                    else{
                                        // The save starts on the tap itself. Navigation to page
                                        // three waits for the save's callback.
                                        saveSquadProgram(response.body(),arrCustom.get(finalI).getValue());
                                    }
                                }
                            });
                            // Rows are appended in array order, so the order on screen matches
                            // arrCustom.
                            llDynamic.addView(view);
                        }
                    }
                }

                @Override
                public void onFailure(Call<GetSquadCurrentProgram> call, Throwable t) {
                    // A failed fetch only closes the dialog. No rows are built and no message is
                    // shown.
                    progressDialog.dismiss();
                }
            });
        }
        else {
            Util.showToast(getActivity(), Util.networkMsg);
        }
    }

    /**
     * Sends the chosen program id, copies the other program fields from the fetched response so
     * that only the goal changes, and sets NeedToUpdate to true. The fetched response must have a
     * squad program, since its getters are called with no null check.
     */
    private  void saveSquadProgram(final GetSquadCurrentProgram getSquadCurrentProgram, final int selectedValue){
        if (Connection.checkConnection(getActivity())) {
            progressDialog = ProgressDialog.show(getActivity(), "", "Please wait...");

            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("UserId", sharedPreference.read("ABBBCOnlineUserId", ""));
            hashMap.put("ProgramId", selectedValue);
            hashMap.put("IsPersonalised", getSquadCurrentProgram.getSquadProgram().getIsPersonalised());
            hashMap.put("WeightLossRange", getSquadCurrentProgram.getSquadProgram().getWeightLossRange());
            // The server key is DifficultyHoldingMuscle, filled from the getter
            // getIsDiffToHoldMuscle, so the request name and the model name differ.
            hashMap.put("DifficultyHoldingMuscle", getSquadCurrentProgram.getSquadProgram().getIsDiffToHoldMuscle());
            hashMap.put("NeedToUpdate", true);

            Call<SaveSquadProgram> squadProgramCall = sessionService.saveSquadProgram(hashMap);
            squadProgramCall.enqueue(new Callback<SaveSquadProgram>() {
                @Override
                public void onResponse(Call<SaveSquadProgram> call, Response<SaveSquadProgram> response) {
                    // Retrofit calls onResponse for any HTTP status, so page three loads only when
                    // the server reports the save as done; otherwise the user stays on this page
                    // and is told. A page left meanwhile does nothing more.
                    progressDialog.dismiss();
                    if(getActivity()==null){
                        return;
                    }
                    if(response.body()!=null && response.body().getSuccess()){
                        ((MainActivity) getActivity()).loadFragment(new CustomProgramPageThreeFragment(), "CustomProgramPageThree", null);
                    }
                    else{
                        Util.showToast(getActivity(), "Please try again");
                    }
                }

                @Override
                public void onFailure(Call<SaveSquadProgram> call, Throwable t) {
                    progressDialog.dismiss();
                    // The callback can run after the fragment is detached. In that case
                    // getActivity returns null, so the toast is skipped.
                    if(getActivity()!=null){
                        Util.showToast(getActivity(), Util.networkMsg);
                    }
                }
            });
        }
        else {
            // With no connection, the tapped row stays highlighted but nothing is saved, and the
            // user stays on this page.
            Util.showToast(getActivity(), Util.networkMsg);
        }

    }
}
