/*
 * Lets the user pick one fitness-equipment option and saves that choice as a server-side user
 * flag. `onCreateView` fixes three option texts and then calls `getUserFlags`. That call keeps the
 * flags whose category is "Equipment" and builds one tappable row per option, highlighting rows
 * whose flag is set. A tap sets the matching flag, clears the others, and sends the whole list
 * through `saveEquipent`, which moves on to page five when the server reports success. The two
 * `previous...` fields hold the highlighted row across taps.
 */
package com.syrafen.squad.fragment;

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

import com.syrafen.squad.R;
import com.syrafen.squad.Service.impl.SessionServiceImpl;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.model.response.SaveSquadProgram;
import com.syrafen.squad.model.response.UserFlag;
import com.syrafen.squad.model.response.UserFlagResponse;
import com.syrafen.squad.util.Connection;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomProgramPageFourFragment extends Fragment {
    LinearLayout llDynamic;
    ImageView imgPrevious,imgNext;
    LayoutInflater layoutInflater;
    /**
     * The option texts in display order. Position i is paired with position i of the Equipment
     * flag list, so this order decides which flag each row edits.
     */
    ArrayList<String> arrCustom;
    /**
     * The highlighted row and its text view. A tap repaints these white with grey text before it
     * records the tapped row, so one row normally shows as chosen.
     */
    View previousSelectedView = null;
    TextView previousTextView = null;
    SessionServiceImpl sessionService = null;
    ProgressDialog progressDialog;
    SharedPreference sharedPreference = null;
    /**
     * The Equipment flags in the order the server returned them. The rows change their values in
     * place, and the whole list is sent back on every save.
     */
    ArrayList<UserFlag> arrEqupmentValueFromJSon;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customprogrampagefour, null);

        imgPrevious = (ImageView) view.findViewById(R.id.imgPrevious);
        imgNext = (ImageView) view.findViewById(R.id.imgNext);
        llDynamic = (LinearLayout) view.findViewById(R.id.llDynamic);

        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arrCustom = new ArrayList<>();
        arrEqupmentValueFromJSon= new ArrayList<>();

        arrCustom.add("Bodyweight Only; I don’t have access to any fittness equipment and normally workout at home.");
        arrCustom.add("I have a gym membership; I have access to weights and a range of fitness equipment.");
        arrCustom.add("Squad Straps; I have a set of Squad Straps or a TRX.");

        sessionService = new SessionServiceImpl(getActivity());
        sharedPreference = new SharedPreference(getActivity());

        //Service Call
        getUserFlags();

        // Next moves to page five without saving. Only a tap on a row sends the selection.
        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).loadFragment(new CustomProgramPageFiveFragment(),"CustomProgramPageFive",null);

            }
        });

        imgPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).loadFragment(new CustomProgramPageThreeFragment(),"CustomProgramPageThree",null);
            }
        });

        return view;
    }

    private void getUserFlags() {
        if(Connection.checkConnection(getActivity())){
            progressDialog= ProgressDialog.show(getActivity(),"","Please wait...");
            // The user id comes from shared preferences and is an empty string when nothing is
            // stored.
            Call<UserFlagResponse> getUserFlagsCall = sessionService.getUserFlags(sharedPreference.read("ABBBCOnlineUserId",""));
            getUserFlagsCall.enqueue(new Callback<UserFlagResponse>() {
                @Override
                public void onResponse(Call<UserFlagResponse> call, final Response<UserFlagResponse> response) {
                    progressDialog.dismiss();
                    if(response.body() != null){

                        // Keeps only flags whose category equals "Equipment", preserving server
                        // order.
                        for(int i=0;i<response.body().getUserFlags().size();i++){
                            if(response.body().getUserFlags().get(i).getFlagCategory().equals("Equipment")){
                                arrEqupmentValueFromJSon.add(response.body().getUserFlags().get(i));
                            }
                        }
                        // Builds one row per option text. Row i reads flag i: a value of 0 paints
                        // white with grey text, and any other value paints the highlight and
                        // records the row as the current selection.
                        for (int i=0;i<arrCustom.size();i++){
                            View view = layoutInflater.inflate(R.layout.dynamic_customprogrampagetwo, null);
                            final RelativeLayout rlDynamicMain = (RelativeLayout) view.findViewById(R.id.rlDynamicMain);
                            final TextView txtDynamic = (TextView) view.findViewById(R.id.txtDynamic);
                            ImageView imgRightArrow = (ImageView) view.findViewById(R.id.imgRightArrow);

                            // The shared row layout has an arrow that this page hides. Rows here
                            // select rather than navigate.
                            imgRightArrow.setVisibility(View.GONE);
                            txtDynamic.setText(arrCustom.get(i));
                            if(arrEqupmentValueFromJSon.get(i).getValue() == 0){
                                rlDynamicMain.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                txtDynamic.setTextColor(Color.parseColor("#454545"));
                            }else{
                                rlDynamicMain.setBackgroundColor(Color.parseColor("#6CC7DB"));
                                txtDynamic.setTextColor(Color.parseColor("#FFFFFF"));
                                previousSelectedView = rlDynamicMain;
                                previousTextView = txtDynamic;
                            }

                            // The anonymous listener needs an effectively final copy of the index
                            // to know which flag its row owns.
                            final int finalI = i;
                            rlDynamicMain.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The tapped row is highlighted first. The old row is
                                    // repainted only if it is a different row, so tapping the
                                    // chosen row again keeps it highlighted.
                                    rlDynamicMain.setBackgroundColor(Color.parseColor("#6CC7DB"));
                                    txtDynamic.setTextColor(Color.parseColor("#FFFFFF"));
                                    if(previousSelectedView != null){
                                        if(previousSelectedView != rlDynamicMain){
                                            previousSelectedView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                            previousTextView.setTextColor(Color.parseColor("#454545"));
                                        }
                                    }
                                    previousSelectedView = rlDynamicMain;
                                    previousTextView = txtDynamic;

                                    // Leaves exactly one flag at 1. For example, tapping row 1 of
                                    // three gives values 0, 1, 0. Every tap then triggers a save
                                    // call straight away.
                                    for(int x=0;x<arrEqupmentValueFromJSon.size();x++){
                                        if(x == finalI){
                                            arrEqupmentValueFromJSon.get(finalI).setValue(1);
                                        }else{
                                            arrEqupmentValueFromJSon.get(x).setValue(0);
                                        }
                                    }
                                    saveEquipent(arrEqupmentValueFromJSon);
                                }
                            });


                            llDynamic.addView(view);

                        }

                    }
                }
                @Override
                public void onFailure(Call<UserFlagResponse> call, Throwable t) {
                    progressDialog.dismiss();

                }
            });
        }else{
            Util.showToast(getActivity(),Util.networkMsg);
        }
    }

    /**
     * Sends the user id and the full Equipment flag list to the flag update service behind a
     * progress dialog. With no connection it only shows the network toast.
     */
    private void saveEquipent(ArrayList<UserFlag> arrEqupmentValueFromJSon) {
        if(Connection.checkConnection(getActivity())){
            progressDialog = ProgressDialog.show(getActivity(),"","Please wait...");
            HashMap<String,Object> hashMap = new HashMap<>();
            hashMap.put("UserId",sharedPreference.read("ABBBCOnlineUserId",""));
            // The whole list goes under "Values", so the server receives both the cleared flags
            // and the set flag.
            hashMap.put("Values",arrEqupmentValueFromJSon);

            Call<SaveSquadProgram> seveEquipmentCall=sessionService.addUpateUserFlags(hashMap);
            seveEquipmentCall.enqueue(new Callback<SaveSquadProgram>() {
                @Override
                public void onResponse(Call<SaveSquadProgram> call, Response<SaveSquadProgram> response) {
                    // Only a save the server reports as done advances to page five. Otherwise, and
                    // on failure, the user stays on this page and is told. A page left meanwhile
                    // does nothing more.
                    progressDialog.dismiss();
                    if(getActivity()==null){
                        return;
                    }
                    if(response.body()!=null && response.body().getSuccess()){
                        ((MainActivity)getActivity()).loadFragment(new CustomProgramPageFiveFragment(),"CustomProgramPageFive",null);
                    }else{
                        Util.showToast(getActivity(),"Please try again");
                    }
                }
                // A transport failure keeps the user here with the network message, unless the
                // page has already been left.
                @Override
                public void onFailure(Call<SaveSquadProgram> call, Throwable t) {
                    progressDialog.dismiss();
                    if(getActivity()!=null){
                        Util.showToast(getActivity(),Util.networkMsg);
                    }
                }
            });

        }else{
            Util.showToast(getActivity(),Util.networkMsg);
        }
    }
}
