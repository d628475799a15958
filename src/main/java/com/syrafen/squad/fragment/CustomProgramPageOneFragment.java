/*
 * Collects the user's height, weight and body-fat percentage, shown in metric or imperial units
 * chosen in a spinner. `onCreateView` loads the stored values through `getSquadUserDta`, which
 * writes centimetres and kilograms into the fields and resets `unitShown`. The spinner listener
 * converts the field contents only when the unit actually changes. Save validates the fields,
 * converts them back to whole centimetres and kilograms, and posts them; the flow moves to page
 * two when the server reports success. `round` supplies the half-up decimal rounding used by both
 * conversions.
 */
package com.syrafen.squad.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.syrafen.squad.R;
import com.syrafen.squad.Service.impl.SessionServiceImpl;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.model.response.GetSquadUserDataModel;
import com.syrafen.squad.model.response.SaveSquadProgram;
import com.syrafen.squad.util.Connection;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomProgramPageOneFragment extends Fragment {
    ImageView imgPrevious, imgNext;
    Spinner spUnitPref;
    ArrayAdapter<String> adapterUnitPref;
    /**
     * Position 0 is METRIC and position 1 is IMPERIAL. The spinner index, `unitShown` and the
     * listener branches all rely on this order.
     */
    ArrayList<String> lstUnitPreference;
    RelativeLayout rlFoot, rlInch, rlSave;
    EditText edtFootCms, edtInch, edtFootfatPercentage, edtPoundKg;
    SessionServiceImpl sessionService = null;
    ProgressDialog progressDialog;
    SharedPreference sharedPreference = null;
    /** The unit (spinner position) the fields hold; they convert only when another is chosen. */
    int unitShown = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customprogrampageone, null);
        imgPrevious = (ImageView) view.findViewById(R.id.imgPrevious);
        imgNext = (ImageView) view.findViewById(R.id.imgNext);

        spUnitPref = (Spinner) view.findViewById(R.id.spUnitPref);

        rlFoot = (RelativeLayout) view.findViewById(R.id.rlFoot);
        rlInch = (RelativeLayout) view.findViewById(R.id.rlInch);
        rlSave = (RelativeLayout) view.findViewById(R.id.rlSave);

        edtFootCms = (EditText) view.findViewById(R.id.edtFootCms);
        edtInch = (EditText) view.findViewById(R.id.edtInch);
        edtFootfatPercentage = (EditText) view.findViewById(R.id.edtFootfatPercentage);
        edtPoundKg = (EditText) view.findViewById(R.id.edtPoundKg);

        sessionService = new SessionServiceImpl(getActivity());
        sharedPreference = new SharedPreference(getActivity());


        //Unit preference
        lstUnitPreference = new ArrayList<>();
        lstUnitPreference.add("METRIC");
        lstUnitPreference.add("IMPERIAL");

        adapterUnitPref = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, lstUnitPreference);
        spUnitPref.setAdapter(adapterUnitPref);

        //Service Call
        getSquadUserDta();

        imgPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).loadFragment(new TrainFragment(), "Train", null);
            }
        });

        // Next moves to page two without saving. Only Save sends the entered values.
        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).loadFragment(new CustomProgramPageTwoFragment(), "CustomProgramPageTwo", null);

            }
        });

        // Converts the field values in place, so the text always matches the unit on display.
        // Metric hides the inch row, and imperial shows it.
        spUnitPref.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner also reports after layout and may repeat a unit: only a change
                // converts.
                boolean changed = i != unitShown;
                unitShown = i;
                if (i == 0) {
                    rlInch.setVisibility(View.GONE);
                    edtFootCms.setHint("cms");
                    edtPoundKg.setHint("kgs");
                    // Metric conversion needs both feet and inches. For example, 5 ft 10 in gives
                    // 60 + 10 = 70 in, times 2.54 is 177.8, and `Math.round` gives 178.0 cm. The
                    // inch field keeps its old text but is hidden.
                    if (changed && !edtFootCms.getText().toString().equals("") && !edtInch.getText().toString().equals("")) {
                        double foot = 0;
                        foot = (Double.parseDouble(edtFootCms.getText().toString()) * 12);
                        double totalInches = (Double.parseDouble(edtInch.getText().toString()) + foot);

                        double result = Math.round(totalInches * 2.54);

                        edtFootCms.setText(String.valueOf(result));

                    }
                    if (changed && !edtPoundKg.getText().toString().equals("")) {
                        double kgRes = 0;
                        // Converts pounds to kilograms at 0.454 kg per pound, to two places. For
                        // example, 150 lb becomes 68.1 kg.
                        kgRes = round(Double.parseDouble(edtPoundKg.getText().toString()) * 0.454,2);
                        edtPoundKg.setText(String.valueOf(kgRes));
                    }
                } else if (i == 1) {
                    rlInch.setVisibility(View.VISIBLE);
                    edtFootCms.setHint("ft");
                    edtPoundKg.setHint("lb");
                    // Splits centimetres into whole feet and the remaining inches. For example,
                    // 178 cm is 70.0787 in, giving 5.0 ft and 10.08 in after `round`.
                    if (changed && !edtFootCms.getText().toString().equals("")) {
                        double totalInches = 0;
                        totalInches = (Double.parseDouble(edtFootCms.getText().toString()) / 2.54);
                        double foot = Math.floor(totalInches / 12);
                        double inc = totalInches % 12;
                        inc = round(inc,2);


                        edtFootCms.setText(String.valueOf(foot));
                        edtInch.setText(String.valueOf(inc));
                    }
                    if (changed && !edtPoundKg.getText().toString().equals("")) {
                        double lbRes = 0;
                        // Converts back to pounds by dividing by 0.454. For example, 68.1 kg
                        // becomes 150.0 lb.
                        lbRes = round(Double.parseDouble(edtPoundKg.getText().toString()) / 0.454,2);
                        edtPoundKg.setText(String.valueOf(lbRes));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        rlSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateUserRegistrationBodyData();
            }
        });

        return view;
    }

    private void getSquadUserDta() {
        if (Connection.checkConnection(getActivity())) {
            progressDialog = ProgressDialog.show(getActivity(), "", "Please wait...");
            // Uses the same shared-preference user id as the save call. An empty string is used
            // when none is stored.
            Call<GetSquadUserDataModel> getSquadUserDataModelCall = sessionService.getSquadUserData(sharedPreference.read("ABBBCOnlineUserId", ""));
            getSquadUserDataModelCall.enqueue(new Callback<GetSquadUserDataModel>() {
                @Override
                public void onResponse(Call<GetSquadUserDataModel> call, Response<GetSquadUserDataModel> response) {
                    progressDialog.dismiss();
                    if (response.body() != null) {
                        // Stored preferences 0 and 1 both select METRIC and 2 selects IMPERIAL.
                        // Any other value leaves the spinner where it is.
                        if (response.body().getUnitPreference() == 0) {
                            spUnitPref.setSelection(0);
                        } else if (response.body().getUnitPreference() == 1) {
                            spUnitPref.setSelection(0);
                        } else if (response.body().getUnitPreference() == 2) {
                            spUnitPref.setSelection(1);
                        }
                        // The server sends centimetres and kilograms: the values written here
                        // count as metric, so an imperial spinner converts them once.
                        unitShown = 0;
                        // Each server value's string form goes straight into its field. Save later
                        // reads the field back with `Double.parseDouble`.
                        edtFootCms.setText(response.body().getHeight().toString());
                        edtPoundKg.setText(response.body().getWeight().toString());
                        edtFootfatPercentage.setText(response.body().getBodyFatPercent().toString());
                    }
                }

                @Override
                public void onFailure(Call<GetSquadUserDataModel> call, Throwable t) {
                    progressDialog.dismiss();
                }
            });
        } else {
            Util.showToast(getActivity(), Util.networkMsg);
        }
    }

    /**
     * Checks the fields, converts them to whole centimetres and kilograms, and posts them with the
     * body-fat value. With no connection it only shows the network toast.
     */
    private void updateUserRegistrationBodyData() {
        if (Connection.checkConnection(getActivity())) {
            // Checks run in order and stop at the first empty field. Body fat is optional, and the
            // inch field counts only in imperial mode, where its row shows.
            if(edtFootCms.getText().toString().equals("")){
                Toast.makeText(getActivity(),"Please enter height",Toast.LENGTH_SHORT).show();
            }else if(rlInch.getVisibility() != View.GONE && edtInch.getText().toString().equals("")){
                Toast.makeText(getActivity(),"Please enter height",Toast.LENGTH_SHORT).show();
            }else if(edtPoundKg.getText().toString().equals("")){
                Toast.makeText(getActivity(),"Please enter weight",Toast.LENGTH_SHORT).show();
            }else{
                progressDialog = ProgressDialog.show(getActivity(), "", "Please wait...");
                int heights = 0;
                int weights = 0;

                // The hidden inch row marks metric mode. Here the values are already in cm and kg
                // and are truncated toward zero, so 177.8 is sent as 177.
                if (rlInch.getVisibility() == View.GONE) {
                    heights = (int) Double.parseDouble(edtFootCms.getText().toString());
                    weights = (int) Double.parseDouble(edtPoundKg.getText().toString());
                } else {
                    // Imperial mode. For example, 5 ft 10.08 in gives 60 + 10.08 = 70.08 in, times
                    // 2.54 is 178.0, so 178 cm is sent. 150 lb times 0.454 is 68.1, so 68 kg is
                    // sent.
                    double finalFeet = 0, finalInch = 0;
                    finalFeet = round(Double.parseDouble(edtFootCms.getText().toString()) * 12,2);
                    finalInch = round(Double.parseDouble(edtInch.getText().toString()),2);
                    finalInch = finalFeet + finalInch;

                    double finalCms = round(2.54 * finalInch,2);
                    heights = (int) finalCms;

                    double finalKg = round(Double.parseDouble(edtPoundKg.getText().toString()) * 0.454,2);
                    weights = (int) finalKg;
                }

                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("UserId", sharedPreference.read("ABBBCOnlineUserId", ""));
                hashMap.put("Height", heights);
                hashMap.put("Weight", weights);
                // An empty body-fat field is sent as 0.0 rather than left out of the request.
                if (!edtFootfatPercentage.getText().toString().equals("")) {
                    hashMap.put("BodyFatPercentage", Double.parseDouble(edtFootfatPercentage.getText().toString()));
                } else {
                    hashMap.put("BodyFatPercentage", 0.0);
                }

                Call<SaveSquadProgram> updateCall = sessionService.updateUserRegistrationBodyData(hashMap);
                updateCall.enqueue(new Callback<SaveSquadProgram>() {
                    @Override
                    public void onResponse(Call<SaveSquadProgram> call, Response<SaveSquadProgram> response) {
                        progressDialog.dismiss();
                        if (response.body() != null && getActivity() != null) {
                            // The flow advances only when the server reports success, and the
                            // page was not left meanwhile. Otherwise the user stays on this page
                            // with no message.
                            if (response.body().getSuccess()) {
                                ((MainActivity) getActivity()).loadFragment(new CustomProgramPageTwoFragment(), "CustomProgramPageTwo", null);
                            }
                        }

                    }

                    // A transport failure only closes the dialog. No message is shown and the page
                    // stays.
                    @Override
                    public void onFailure(Call<SaveSquadProgram> call, Throwable t) {
                        progressDialog.dismiss();
                    }
                });
            }

        } else {
            Util.showToast(getActivity(), Util.networkMsg);
        }
    }

    /**
     * Rounds half-up to the given number of decimal places, for example round(10.0787, 2) = 10.08.
     * A negative number of places throws `IllegalArgumentException`.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // `new BigDecimal(double)` takes the exact binary value of the double. A decimal that is
        // stored slightly low, such as 2.675, therefore rounds down to 2.67.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }
}
