/*
 * Builds a weekly session page: it loads the user's personal sessions, writes each title onto the
 * row for its day (0 is Monday through 6 is Sunday), and opens a dialog when a day row is tapped.
 * In the dialog, tapping the sports or gym class tile loads that category's types into a spinner.
 * The form is then checked and posted, and the page reloads itself when the save succeeds. State
 * is shared through fields: spoortsSession is set by the last tile tap and read at save,
 * lstSessionType is filled by the type load and indexed by spinner position at save, and
 * progressDialog is reused by both network calls. The arrows hand off to pages five and seven
 * through MainActivity.loadFragment.
 */
package com.syrafen.squad.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syrafen.squad.R;
import com.syrafen.squad.Service.impl.SessionServiceImpl;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.model.response.GetUserPersonalSessionModel;
import com.syrafen.squad.model.response.SaveSquadProgram;
import com.syrafen.squad.util.Connection;
import com.syrafen.squad.util.GenericAsynTask;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One page of a multi-page custom program flow; all its data comes from the network calls below,
 * so nothing here is kept across a reload except what the server returns.
 */
public class CustomProgramPageSixFragment extends Fragment {

    RelativeLayout rlMonday, rlTuesday, rlWednesday, rlThursday, rlFriday, rlSaturday, rlSunday;
    TextView txtMonday, txtTuesday, txtWednesday, txtThursday, txtFriday, txtSaturday, txtSunday;
    ImageView imgPrevious, imgNext;
    /**
     * Holds whichever progress dialog was shown last; each callback dismisses the one stored here
     * when it runs, not necessarily the one its own call opened.
     */
    Dialog progressDialog;
    SharedPreference sharedPreference;
    SessionServiceImpl sessionService;
    /**
     * lstTime ends with 49 entries ("Select" plus 12 hours times 4 quarters), lstTimeType has 3,
     * and lstSessionType is rebuilt on every type load.
     */
    ArrayList<String> lstTime, lstTimeType, lstSessionType, lstDuration;
    ArrayAdapter<String> timeAdapter, timeTypeAdapter, sessionTypeAdapter, durationAdapter;
    /**
     * Bare minute values parallel to lstDuration, but without the "Select" entry, so its indexes
     * are one lower.
     */
    ArrayList<Integer> lstDurationMinutes;
    /**
     * Set to true by the sports tile and false by the gym class tile, and read at save time to
     * choose the SessionType number; it is a field, so it keeps its value between dialogs.
     */
    boolean spoortsSession = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All view lookups below must happen on this inflated view before the listeners that use
        // them are attached.
        View view = inflater.inflate(R.layout.fragment_customprogrampagesix, null);
        rlMonday = (RelativeLayout) view.findViewById(R.id.rlMonday);
        rlTuesday = (RelativeLayout) view.findViewById(R.id.rlTuesday);
        rlWednesday = (RelativeLayout) view.findViewById(R.id.rlWednesday);
        rlThursday = (RelativeLayout) view.findViewById(R.id.rlThursday);
        rlFriday = (RelativeLayout) view.findViewById(R.id.rlFriday);
        rlSaturday = (RelativeLayout) view.findViewById(R.id.rlSaturday);
        rlSunday = (RelativeLayout) view.findViewById(R.id.rlSunday);
        txtMonday = (TextView) view.findViewById(R.id.txtMonday);
        txtTuesday = (TextView) view.findViewById(R.id.txtTuesday);
        txtWednesday = (TextView) view.findViewById(R.id.txtWednesday);
        txtThursday = (TextView) view.findViewById(R.id.txtThursday);
        txtFriday = (TextView) view.findViewById(R.id.txtFriday);
        txtSaturday = (TextView) view.findViewById(R.id.txtSaturday);
        txtSunday = (TextView) view.findViewById(R.id.txtSunday);
        imgPrevious = (ImageView) view.findViewById(R.id.imgPrevious);
        imgNext = (ImageView) view.findViewById(R.id.imgNext);
        // Both helpers need a Context, so they are created here, where getActivity is available,
        // rather than at field declaration.
        sharedPreference = new SharedPreference(getActivity());
        sessionService = new SessionServiceImpl(getActivity());
        lstTime = new ArrayList<>();
        lstTime.add("Select");
        lstTimeType = new ArrayList<>();
        lstTimeType.add("Select");
        lstTimeType.add("AM");
        lstTimeType.add("PM");
        lstSessionType = new ArrayList<>();
        lstDuration = new ArrayList<>();
        lstDurationMinutes = new ArrayList<>();
        lstDuration.add("Select");
        // Hours 1 to 12 with minutes 0, 15, 30 and 45, so position 1 is "1:00", position 4 is
        // "1:45" and position 48 is "12:45"; %02d pads 0 to "00".
        for (int i = 1; i <= 12; i++) {
            for (int j = 0; j <= 45; j += 15) {
                lstTime.add(i + ":" + String.format("%02d", j));
            }
        }
        // Eight durations, 15 to 120 in steps of 15. lstDuration holds the labels after "Select"
        // (9 items) and lstDurationMinutes holds the bare numbers (8 items), so spinner position 1
        // maps to 15 and position 8 maps to 120.
        for (int i = 15; i <= 120; i = i + 15) {
            lstDuration.add(i + " minutes");
            lstDurationMinutes.add(i);
        }
        // These three adapters are shared by every dialog opened from this view; the session type
        // adapter is only made after a type load.
        timeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, lstTime);
        timeTypeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, lstTimeType);
        durationAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, lstDuration);
        // Starts the asynchronous load of saved sessions at once; titles fill in when the response
        // arrives, after the view is returned.
        getUserPersonalSessions();
        // Each row passes its day index; the same 0 to 6 numbering is used when matching loaded
        // sessions to rows.
        rlMonday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForSession("Monday", 0);
            }
        });
        rlTuesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForSession("Tuesday", 1);
            }
        });
        rlWednesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForSession("Wednesday", 2);
            }
        });
        rlThursday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForSession("Thursday", 3);
            }
        });
        rlFriday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForSession("Friday", 4);
            }
        });
        rlSaturday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForSession("Saturday", 5);
            }
        });
        rlSunday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForSession("Sunday", 6);
            }
        });
        // Going back replaces this page with a new page five instance through MainActivity.
        imgPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).loadFragment(new CustomProgramPageFiveFragment(), "CustomProgramPageFive", null);
            }
        });
        // Going forward replaces this page with a new page seven instance.
        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).loadFragment(new CustomProgramPageSevenFragment(), "CustomProgramPageSeven", null);
            }
        });
        return view;
    }

    /**
     * Builds a new dialog on each call; dayName only sets the title, while sessionDay is what gets
     * sent to the server.
     */
    private void showDialogForSession(String dayName, final int sessionDay) {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogThemeAnother);
        dialog.setContentView(R.layout.dialog_customprogramsix);
        // One-element arrays let the anonymous listeners, which can only capture effectively final
        // locals, share and replace the currently highlighted tile and its label.
        final View[] previousView = {null};
        final TextView[] previousTextView = {null};
        final RelativeLayout rlSportSession = (RelativeLayout) dialog.findViewById(R.id.rlSportSession);
        final RelativeLayout rlGymClassSession = (RelativeLayout) dialog.findViewById(R.id.rlGymClassSession);
        RelativeLayout rlSave = (RelativeLayout) dialog.findViewById(R.id.rlSave);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        final TextView txtSportSession = (TextView) dialog.findViewById(R.id.txtSportSession);
        final TextView txtGymClassSession = (TextView) dialog.findViewById(R.id.txtGymClassSession);
        final TextView txtPleaseSelect = (TextView) dialog.findViewById(R.id.txtPleaseSelect);
        ImageView imgBack = (ImageView) dialog.findViewById(R.id.imgBack);
        final LinearLayout llTotalView = (LinearLayout) dialog.findViewById(R.id.llTotalView);
        final EditText edtSessionTitle = (EditText) dialog.findViewById(R.id.edtSessionTitle);
        final Spinner spTime = (Spinner) dialog.findViewById(R.id.spTime);
        final Spinner spAmPm = (Spinner) dialog.findViewById(R.id.spAmPm);
        final Spinner spSessionType = (Spinner) dialog.findViewById(R.id.spSessionType);
        final Spinner spDuration = (Spinner) dialog.findViewById(R.id.spDuration);
        txtTitle.setText("Session (" + dayName + ")");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Time, AM/PM and duration spinners reuse the fragment's adapters; the type spinner gets
        // its adapter only after a category tile is tapped.
        spTime.setAdapter(timeAdapter);
        spAmPm.setAdapter(timeTypeAdapter);
        spDuration.setAdapter(durationAdapter);
        // Highlights the sports tile, reveals the form and loads sports types into the type
        // spinner.
        rlSportSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null on the first tile tap in a dialog, so nothing needs to be reset then.
                if (previousView[0] != null) {
                    previousView[0].setBackgroundColor(Color.parseColor("#FFFFFF"));
                    previousTextView[0].setTextColor(Color.parseColor("#030000"));
                }
                llTotalView.setVisibility(View.VISIBLE);
                txtPleaseSelect.setVisibility(View.GONE);
                rlSportSession.setBackgroundColor(Color.parseColor("#83D3F4"));
                txtSportSession.setTextColor(Color.parseColor("#FFFFFF"));
                previousView[0] = rlSportSession;
                previousTextView[0] = txtSportSession;
                spoortsSession = true;
                // The type list arrives asynchronously, so the spinner stays empty or shows the
                // old category's types until the load finishes.
                getSessionTypes(Util.GetSports, spSessionType);
            }
        });
        // Same steps as the sports tile, but clears spoortsSession and loads gym class types
        // instead.
        rlGymClassSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previousView[0] != null) {
                    previousView[0].setBackgroundColor(Color.parseColor("#FFFFFF"));
                    previousTextView[0].setTextColor(Color.parseColor("#030000"));
                }
                llTotalView.setVisibility(View.VISIBLE);
                txtPleaseSelect.setVisibility(View.GONE);
                rlGymClassSession.setBackgroundColor(Color.parseColor("#83D3F4"));
                txtGymClassSession.setTextColor(Color.parseColor("#FFFFFF"));
                previousView[0] = rlGymClassSession;
                previousTextView[0] = txtGymClassSession;
                // Marking gym class here is what makes save send SessionType 11 rather than 8.
                spoortsSession = false;
                getSessionTypes(Util.GetGymClases, spSessionType);
            }
        });
        // The type spinner can only pass its check after a tile tap in this dialog, since only
        // that tap gives the new spinner an adapter.
        rlSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, and only the first one that fails shows its message.
                // Position 0 of each spinner is the "Select" entry, so 0 means nothing was chosen;
                // a type spinner with no types at all reports -1.
                if (edtSessionTitle.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please enter title", Toast.LENGTH_SHORT).show();
                } else if (spTime.getSelectedItemPosition() == 0) {
                    Toast.makeText(getActivity(), "Please select time", Toast.LENGTH_SHORT).show();
                } else if (spAmPm.getSelectedItemPosition() == 0) {
                    Toast.makeText(getActivity(), "Please select time", Toast.LENGTH_SHORT).show();
                } else if (spSessionType.getSelectedItemPosition() <= 0) {
                    Toast.makeText(getActivity(), "Please select session type", Toast.LENGTH_SHORT).show();
                } else if (spDuration.getSelectedItemPosition() == 0) {
                    Toast.makeText(getActivity(), "Please select duration", Toast.LENGTH_SHORT).show();
                } else {
                    if (Connection.checkConnection(getActivity())) {
                        // Shown before building the request, and closed in both callbacks.
                        progressDialog = ProgressDialog.show(getActivity(), "", "Please wait...");
                        JsonObject requestJson = new JsonObject();
                        JsonObject innerJson = new JsonObject();
                        // The chosen category is sent as a fixed number, 8 for sports and 11 for
                        // gym class.
                        if (spoortsSession) {
                            innerJson.addProperty("SessionType", 8);
                        } else {
                            innerJson.addProperty("SessionType", 11);
                        }
                        // The user id is read from shared preferences, with an empty string when
                        // none is stored.
                        innerJson.addProperty("UserId", sharedPreference.read("ABBBCOnlineUserId", ""));
                        innerJson.addProperty("SessionDay", sessionDay);
                        // Each time entry is "hour:minute", so splitting on ":" gives the hour at
                        // index 0 and the minute at index 1, both as strings; for position 1 that
                        // is "1" and "00". Both are sent as strings, not numbers; the hour goes as
                        // 0 to 23 (12 AM is 0, 7 PM is 19), so AM and PM stay apart.
                        String[] arrTime = lstTime.get(spTime.getSelectedItemPosition()).split(":");
                        // Sent as the string from the list, for example "45", not as a number.
                        innerJson.addProperty("Minute", arrTime[1]);
                        // lstDuration starts with "Select", lstDurationMinutes does not
                        innerJson.addProperty("Duration", lstDurationMinutes.get(spDuration.getSelectedItemPosition() - 1));
                        // No offset here, because a loaded lstSessionType has "Select" at index 0,
                        // just like the spinner.
                        innerJson.addProperty("NewSessionType", lstSessionType.get(spSessionType.getSelectedItemPosition()));
                        innerJson.addProperty("SessionTitle", edtSessionTitle.getText().toString());
                        // Position 2 of spAmPm is "PM" and position 1 is "AM"; "12" with PM gives
                        // 0 + 12 = 12, and "1" with AM gives 1 + 0 = 1.
                        innerJson.addProperty("Hour", String.valueOf(Integer.parseInt(arrTime[0]) % 12 + (spAmPm.getSelectedItemPosition() == 2 ? 12 : 0)));
                        // The session fields are nested under UserPersonalSession, and
                        // ResetThisWeek is always sent as true beside them.
                        requestJson.add("UserPersonalSession", innerJson);
                        requestJson.addProperty("ResetThisWeek", true);
                        // The call is queued rather than executed, so the callbacks run later,
                        // after this click handler has returned.
                        Call<SaveSquadProgram> saveSessionCall = sessionService.createUserPersonalSession(requestJson);
                        saveSessionCall.enqueue(new Callback<SaveSquadProgram>() {
                            @Override
                            public void onResponse(Call<SaveSquadProgram> call, Response<SaveSquadProgram> response) {
                                // The progress dialog closes on every response. The session dialog
                                // closes only when the body is present and reports success, and
                                // the page has not been left meanwhile.
                                progressDialog.dismiss();
                                // Without the getActivity check the cast and loadFragment below
                                // could run after the fragment has left its activity.
                                if (response.body() != null && getActivity() != null) {
                                    if (response.body().getSuccess()) {
                                        // Loading a fresh copy of this page runs
                                        // getUserPersonalSessions again, so the newly saved title
                                        // appears on its day row.
                                        dialog.dismiss();
                                        ((MainActivity) getActivity()).loadFragment(new CustomProgramPageSixFragment(), "CustomProgramPageSix", null);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<SaveSquadProgram> call, Throwable t) {
                                // On a network failure only the progress dialog closes; the
                                // session dialog stays open with its entries and no message is
                                // shown.
                                progressDialog.dismiss();
                            }
                        });
                    } else {
                        // When offline, nothing is sent and the dialog stays open.
                        Util.showToast(getActivity(), Util.networkMsg);
                    }
                }
            }
        });
        // The dialog is shown only after all listeners and adapters are attached.
        dialog.show();
    }

    /**
     * Posts an empty JSON object to the given URL through GenericAsynTask, and expects the
     * response to be a JSON array of type names that it puts into the given spinner.
     */
    private void getSessionTypes(String url, final Spinner spinner) {
        if (Connection.checkConnection(getActivity())) {
            JSONObject jsonObj = new JSONObject();
            GenericAsynTask genericAsynTask = new GenericAsynTask("Please wait...", getActivity(), url, "POST", jsonObj, "", "");
            genericAsynTask.setOnTaskListener(new GenericAsynTask.TaskListener() {
                @Override
                public void onSuccess(String success) {
                    try {
                        // Cleared first so the previous category's types never mix in; the save
                        // handler indexes this same list.
                        lstSessionType.clear();
                        JSONArray responseJsonArray = new JSONArray(success);
                        // An empty array leaves the list empty with no "Select", so the spinner
                        // has no items, reports -1 and save refuses with the session type message.
                        if (responseJsonArray.length() > 0) {
                            lstSessionType.add("Select");
                            for (int i = 0; i < responseJsonArray.length(); i++) {
                                // getString turns each array element into its string form for the
                                // spinner label.
                                lstSessionType.add(responseJsonArray.getString(i));
                            }
                        }
                        // A fresh adapter is set on each load, also an empty one, which puts the
                        // spinner back at position 0, or at no position when there are no types.
                        sessionTypeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, lstSessionType);
                        spinner.setAdapter(sessionTypeAdapter);
                    } catch (JSONException e) {
                        // On malformed JSON only the stack trace is printed and the spinner's
                        // adapter is not replaced.
                        e.printStackTrace();
                    }
                }

                // A failed type load is ignored, so the spinner keeps whatever it showed before.
                @Override
                public void onFailure(String error) {

                }
            });
        } else {
            Util.showToast(getActivity(), Util.networkMsg);
        }
    }

    /**
     * Fills the seven day rows with saved session titles for the user stored in shared
     * preferences.
     */
    private void getUserPersonalSessions() {
        if (Connection.checkConnection(getActivity())) {
            progressDialog = ProgressDialog.show(getActivity(), "", "Please wait...");
            // The user id is appended as the last path segment of the URL.
            String url = Util.ABBBC_BASE_URL + "api/values/GetUserPersonalSessions/" + sharedPreference.read("ABBBCOnlineUserId", "");
            Call<GetUserPersonalSessionModel> sessionModelCall = sessionService.getUserPersonalSession(url);
            sessionModelCall.enqueue(new Callback<GetUserPersonalSessionModel>() {
                @Override
                public void onResponse(Call<GetUserPersonalSessionModel> call, Response<GetUserPersonalSessionModel> response) {
                    progressDialog.dismiss();
                    // A missing body leaves every day row as it was.
                    if (response.body() != null) {
                        // Each session's day number picks its row; a later session for the same
                        // day overwrites an earlier title, and day numbers outside 0 to 6 are
                        // skipped.
                        for (int i = 0; i < response.body().getObj().size(); i++) {
                            if (response.body().getObj().get(i).getSessionDay() == 0) {
                                txtMonday.setText(response.body().getObj().get(i).getSessionTitle());
                            } else if (response.body().getObj().get(i).getSessionDay() == 1) {
                                txtTuesday.setText(response.body().getObj().get(i).getSessionTitle());
                            } else if (response.body().getObj().get(i).getSessionDay() == 2) {
                                txtWednesday.setText(response.body().getObj().get(i).getSessionTitle());
                            } else if (response.body().getObj().get(i).getSessionDay() == 3) {
                                txtThursday.setText(response.body().getObj().get(i).getSessionTitle());
                            } else if (response.body().getObj().get(i).getSessionDay() == 4) {
                                txtFriday.setText(response.body().getObj().get(i).getSessionTitle());
                            } else if (response.body().getObj().get(i).getSessionDay() == 5) {
                                txtSaturday.setText(response.body().getObj().get(i).getSessionTitle());
                            } else if (response.body().getObj().get(i).getSessionDay() == 6) {
                                txtSunday.setText(response.body().getObj().get(i).getSessionTitle());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<GetUserPersonalSessionModel> call, Throwable t) {
                    // A failed load only closes the progress dialog, and the rows keep the text
                    // they already had.
                    progressDialog.dismiss();
                }
            });
        } else {
            Util.showToast(getActivity(), Util.networkMsg);
        }
    }
}
