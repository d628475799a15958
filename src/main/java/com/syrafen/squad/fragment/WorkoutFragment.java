/*
 * Shows one finisher workout and the user's scores for it: header texts, exercise videos, a
 * stopwatch, read-only score rows from the server and editable rows the user adds, with edit,
 * delete, share and save. loadWidget starts makeServerCallForScore, whose response draws the
 * header through showFinisherDetails and the saved rows through addDynamicScore; Add Score appends
 * forms through addDynamicScoreAnother. Save reads every row with getAllEditText, maps each to a
 * ScoreFinishReq, posts the batch, then uploads local video files and reopens the page.
 * finisherSingle, llLatestForm, latestEditText and the upload counters are shared across these
 * steps.
 */
package com.syrafen.squad.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.syrafen.squad.R;
import com.syrafen.squad.Service.impl.FinisherServiceImpl;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.activity.ShowVideoActivity;
import com.syrafen.squad.model.ExerciseListDetail;
import com.syrafen.squad.model.FinisherSingle;
import com.syrafen.squad.model.ScoreFinisherModel;
import com.syrafen.squad.model.request.SaveScore;
import com.syrafen.squad.model.request.ScoreFinishReq;
import com.syrafen.squad.model.response.FinalLeaderBoardModel;
import com.syrafen.squad.model.response.SaveScoreResponse;
import com.syrafen.squad.model.response.UploadFileSave;
import com.syrafen.squad.util.DatePickerController;
import com.syrafen.squad.util.MyTimePickerDialog;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.TimePicker;
import com.syrafen.squad.util.Util;
import com.syrafen.squad.view.TextViewRaleWay;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * When the last video upload of a save succeeds, the page is replaced through
 * MainActivity.loadFragment by a new instance built from the same arguments. Per-instance state
 * therefore starts over at that point: the score lists, the counters, llLatestForm and the
 * stopwatch fields.
 */
public class WorkoutFragment extends Fragment {

    private TextView txtUp, txtInstructionAns, txtScroingAns, txtExerciseAns, txtSection, txtExercise;
    private LinearLayout llExercise;
    private TextView txtStartStop, txtReset, txtTimer, txtTerm;
    private RelativeLayout rlStartStop, rlAddScore, rlReset, rlSave;
    private ImageView ivLeaderBoard;
    /**
     * llDynamicFromServer holds one read-only row per saved score and is rebuilt whenever the
     * filter spinner changes. llDynamicAddScore holds the forms added during this visit. Save
     * reads both containers, server rows first, so both must hold only row views built by
     * addDynamicScore or addDynamicScoreAnother.
     */
    LinearLayout llDynamicAddScore, llDynamicFromServer;
    ArrayAdapter<String> arrayAdapterFilter;

    /**
     * timeInMilliseconds is the length of the current run, measured from startTime. Stop adds it
     * to timeSwapBuff, but Start and Reset both zero timeSwapBuff, so every new run counts up from
     * 00:00 and never resumes an earlier total.
     */
    long timeSwapBuff = 0L, timeInMilliseconds = 0L;
    private long startTime = 0L;
    /**
     * These are written on every timer pass by updateTimerThread. milliseconds is computed there,
     * but the display uses only mins and secs.
     */
    int mins, secs, milliseconds;

    /**
     * True while the stopwatch runs. The Start/Stop button branches on it, and Reset and
     * onDestroyView clear it so the next tap starts a fresh run.
     */
    boolean startstopBool = false;

    /**
     * The stopwatch runnable posts itself on this handler. Start, Stop, Reset and onDestroyView
     * remove it by the same Runnable reference.
     */
    private Handler customHandler = new Handler();
    /**
     * Read from the "work" argument in onCreateView. It must be set before loadWidget runs,
     * because makeServerCallForScore and both row builders read its priority, unit names and ids
     * directly.
     */
    FinisherSingle finisherSingle = null;
    private EditText edtPB;
    LayoutInflater inflater;
    /**
     * lstScoreAll is the list exactly as the server returned it and feeds the "All" filter.
     * lstScoreApproved receives the status-1 scores first and then every other score, and feeds
     * "Approved First". Both are filled only by makeServerCallForScore; later saves do not update
     * them.
     */
    List<ScoreFinisherModel> lstScoreAll, lstScoreApproved;


    /**
     * One dialog serves every network step. Each caller shows it just before enqueuing a request,
     * and the matching callback or showResult dismisses it.
     */
    Dialog progressDialog;
    FinisherServiceImpl finisherService;
    Spinner spFilter;

    /**
     * Filled only when FROMPAGENAME is INDIVIDUAL_LEADERBOARD. Both the toolbar back icon and the
     * back key read these values again from the arguments and pass them back so that leaderboard
     * reopens at the same entry.
     */
    ArrayList<FinalLeaderBoardModel> arrForIndividualLeaderboard;
    Bundle bundle;
    int POSITION;
    /**
     * Built by showFinisherDetails with one entry per exercise, so an index means the same
     * exercise in every list. A missing reps, sets or rest value is stored as "", which
     * loadDynamicVideo treats as absent.
     */
    ArrayList<String> arrVidName = null, arrVidLink = null, arrReps = null, arrSet = null, arrRest = null;

    /**
     * counter numbers video fields across request builds; uploadCounter and responseCounter count
     * uploads started and answered. All three live as long as the fragment instance.
     */
    int counter = 0, uploadCounter = 0, responseCounter = 0;

    private static final int REQUEST_TAKE_GALLERY_VIDEO = 1002;
    private static final int RESULT_OK = 1;
    View previousView = null;
    /**
     * Shared by every exercise row's play button. currentView is the VideoView now open,
     * fullScrImg is its full-screen button, and viewCount tells whether any player is open.
     */
    VideoView currentView = null;
    ImageView fullScrImg = null;
    int viewCount = 0;
    /**
     * latestEditText is set by a row's video button just before pickVideo, and onActivityResult
     * writes the chosen file path into it. llLatestForm is the newest editable form; Add Score
     * validates it and freezes its fields before another form can be added.
     */
    EditText latestEditText;
    LinearLayout llLatestForm;
    /**
     * The request code for the camera capture intent that pickVideo and onRequestPermissionsResult
     * start. onActivityResult matches it to write the recorded video's path.
     */
    private static int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 1334;
    String video_url = "_oEA18Y8gM0";
    /**
     * simpleDateFormat shows dates and dateTimeFormat parses server date-times. SimpleDateFormat
     * instances must not be shared across threads, and here both are used only from main-thread
     * code.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd"), dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    SharedPreference sharedPreference = null;
    /**
     * It receives share results through onActivityResult and passes them to the callback
     * registered on shareDialog in onCreateView.
     */
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    ShareDialog shareDialog;
    TextView txtSessionComplete;
    /**
     * Position 0 shows lstScoreApproved and position 1 shows lstScoreAll. The listener in
     * onCreateView relies on this order.
     */
    String arrFilter[] = {"Approved First", "All"};
    /**
     * Filled by showFinisherDetails and reused by the share dialog, which shows the same scoring,
     * instruction and exercise texts as the page.
     */
    String instructionText = "", scroingText = "", totExercise = "";
    /**
     * Names the screen that opened this one and decides where back goes. The toolbar back icon and
     * the back key both check INDIVIDUAL_LEADERBOARD, INDIVIDUAL_IMAGE_LEADERBOARD and
     * CHALLENGE_LIST. Any other value makes the icon do nothing, while the back key is still
     * consumed.
     */
    String FROMPAGENAME = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The SDK is initialized with the application context before the CallbackManager and
        // ShareDialog below are created, and those objects depend on it.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        View vi = inflater.inflate(R.layout.fragment_action, container, false);
        lstScoreApproved = new ArrayList<>();
        lstScoreAll = new ArrayList<>();
        // Only a successful share shows a message. Cancel and error just log and clear
        // loginManager.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.e("STATUS", "" + result);
                Toast.makeText(getActivity(), "Picture successfully shared", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                loginManager = null;
                Log.e("ONCANCELWITHAPP", ">>>>>>>>>>>>>");
            }

            @Override
            public void onError(FacebookException error) {
                loginManager = null;

                Log.e("ONERRORWITHAPP", error + ">>>>>>>>>>>>>>>");
            }
        });

        // The toolbar belongs to the activity, so this reconfigures shared chrome each time the
        // page is created.
        funToolBar();

        // Without an attached activity sharedPreference stays null, and the score request started
        // from loadWidget reads it.
        if (getActivity() != null) {
            sharedPreference = new SharedPreference(getActivity());
        }

        finisherService = new FinisherServiceImpl(getActivity());
        if (getArguments() != null) {
            if (getArguments().containsKey("work")) {
                finisherSingle = getArguments().getParcelable("work");
            }
            if (getArguments().containsKey("FROMPAGENAME")) {
                FROMPAGENAME = getArguments().getString("FROMPAGENAME");
                // Only the individual leaderboard needs extra state kept here. The other two
                // sources are rebuilt on back from the arguments alone or from nothing.
                if (FROMPAGENAME.equals("INDIVIDUAL_LEADERBOARD")) {
                    arrForIndividualLeaderboard = getArguments().getParcelableArrayList("ALLLEADERBOARD");
                    POSITION = getArguments().getInt("POSITION");
                } else if (FROMPAGENAME.equals("INDIVIDUAL_IMAGE_LEADERBOARD")) {
                } else if (FROMPAGENAME.equals("CHALLENGE_LIST")) {
                }

            }
        } else {
            Log.e("Print null", "123");
        }


        // This binds every view field and starts the score download. The listeners below use
        // fields it assigns, so it must run first.
        loadWidget(vi);




        arrayAdapterFilter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arrFilter);
        arrayAdapterFilter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFilter.setAdapter(arrayAdapterFilter);

        // Each selection first clears llDynamicFromServer and then redraws every score of the
        // chosen list read-only, so switching back and forth never stacks rows.
        spFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {

                    llDynamicFromServer.removeAllViews();
                    for (int i = 0; i < lstScoreApproved.size(); i++) {
                        ScoreFinisherModel scoreFinisherModel = lstScoreApproved.get(i);

                        addDynamicScore(scoreFinisherModel, llDynamicFromServer, false);
                    }
                } else {
                    llDynamicFromServer.removeAllViews();

                    for (int i = 0; i < lstScoreAll.size(); i++) {
                        ScoreFinisherModel scoreFinisherModel = lstScoreAll.get(i);

                        addDynamicScore(scoreFinisherModel, llDynamicFromServer, false);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ivLeaderBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bun = new Bundle();
                bun.putParcelable("work", finisherSingle);
                // The leaderboard hands these back when it returns here, so this page keeps its
                // own back route.
                bun.putBundle("WORKOUTARGS", getArguments());
                ((MainActivity) getActivity()).loadFragment(new IndividualLeaderBoardFromImageFragment(), "IndividualLeaderBoardFromImage", bun);
            }
        });
        // The first tap, with no form yet, adds one without checking anything. Later taps validate
        // the newest form and freeze its fields before adding another. On a failed check the
        // message is shown as a toast and as the hint of the first bad field, and no form is
        // added.
        rlAddScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (llLatestForm != null) {
                    ArrayList<EditText> arrLstEditText = getAllEditText(llLatestForm, new ArrayList<EditText>(), false);
                    String str = validationForEntryFormScore(arrLstEditText);
                    if (str.equals("")) {
                        for (int tc = 0; tc < arrLstEditText.size(); tc++) {

                            viewNonEditable(arrLstEditText.get(tc));
                        }
                        addDynamicScoreAnother(null, llDynamicAddScore, true);
                    } else {
                        Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
                    }
                } else {
                    addDynamicScoreAnother(null, llDynamicAddScore, true);
                }
            }
        });
        // Every row on screen becomes one ScoreFinishReq, saved rows first in container order and
        // then new forms. The whole visible list is sent each time. Building the requests also
        // freezes every field, so rows turn read-only even when the save is not sent.
        rlSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ScoreFinishReq> arrLstScoreFinishReq = new ArrayList<>();
                HashMap<Integer, String> hmFiles = new HashMap<>();
                for (int i = 0; i < llDynamicFromServer.getChildCount(); i++) {
                    ArrayList<EditText> arrLstEdit = getAllEditText(llDynamicFromServer.getChildAt(i), new ArrayList<EditText>(), false);
                    makeScoreJsonEdit(arrLstEdit, arrLstScoreFinishReq, hmFiles);
                }

                for (int newi = 0; newi < llDynamicAddScore.getChildCount(); newi++) {
                    ArrayList<EditText> arrLstEdit = getAllEditText(llDynamicAddScore.getChildAt(newi), new ArrayList<EditText>(), false);
                    makeScoreJson(arrLstEdit, arrLstScoreFinishReq, hmFiles);
                }
                Log.e("arrCOUNT", arrLstScoreFinishReq.size() + ">>>>>>>>");

                // Nothing is sent when both containers are empty. UserID must be stored as an
                // integer string, because parseInt throws on anything else, including the empty
                // default.
                if (arrLstScoreFinishReq.size() > 0) {
                    SaveScore saveScore = new SaveScore();
                    saveScore.setFinisherId(finisherSingle.getFinisherID());
                    saveScore.setUserID(Integer.parseInt(sharedPreference.read("UserID", "")));
                    saveScore.setUserSessionID(sharedPreference.read("UserSessionID", ""));
                    saveScore.setKey("YOUR_API_KEY");
                    saveScore.setTaskDetail(arrLstScoreFinishReq);
                    // The progress dialog is shown only when a request is actually made. A failed
                    // save, the upload callbacks or showResult dismiss it.
                    if (Util.checkConnection(getActivity())) {
                        progressDialog.show();
                        makeServerCallForSaveScore(saveScore, hmFiles);
                    } else {
                        Toast.makeText(getActivity(), "Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Start clears every timer field, records startTime and posts the runnable with no delay,
        // so the display counts from 00:00. Stop removes the runnable and leaves the last shown
        // time on screen.
        rlStartStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!startstopBool) {
                    startstopBool = true;
                    txtStartStop.setText("Stop");
                    txtStartStop.setTextColor(Color.parseColor("#eb0d13"));

                    startTime = 0L;
                    timeSwapBuff = 0L;
                    timeInMilliseconds = 0L;
                    secs = 0;
                    mins = 0;
                    milliseconds = 0;
                    txtTimer.setText("00:00");

                    startTime = SystemClock.uptimeMillis();
                    customHandler.postDelayed(updateTimerThread, 0);


                } else {
                    startstopBool = false;
                    txtStartStop.setText("Start");
                    txtStartStop.setTextColor(Color.parseColor("#6be064"));

                    // Adding the run to timeSwapBuff keeps the total, but the next Start zeroes it
                    // again.
                    timeSwapBuff += timeInMilliseconds;

                    customHandler.removeCallbacks(updateTimerThread);
                }
            }
        });

        // The runnable is removed before the display is reset, so a pending pass cannot overwrite
        // 00:00 with an old reading.
        rlReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customHandler.removeCallbacks(updateTimerThread);
                startstopBool = false;
                startTime = 0L;
                timeSwapBuff = 0L;
                timeInMilliseconds = 0L;
                secs = 0;
                mins = 0;
                milliseconds = 0;
                txtTimer.setText("00:00");

                txtStartStop.setText("Start");
                txtStartStop.setTextColor(Color.parseColor("#6be064"));
            }
        });

        return vi;
    }

    /**
     * Builds one request entry from the fields of a form the user added. Fields are matched by tag
     * first and by id only when they have no tag, so a tagged field is never read as date or
     * video. Tag "1" goes to count as text, "2" to task time and "3" to reps parsed as an int. For
     * example, reps text "12" gives repsCount 12, while "abc" throws, is caught for that field
     * alone and leaves repsCount unset.
     */
    private void makeScoreJson(ArrayList<EditText> arrLstEditText, ArrayList<ScoreFinishReq> arrLstScoreFinishReq, HashMap<Integer, String> hmFiles) {
        ScoreFinishReq scoreFinishReq = new ScoreFinishReq();
        for (int textC = 0; textC < arrLstEditText.size(); textC++) {

            try {
                // Freezing happens before reading, so a field becomes read-only even when its
                // value fails to parse.
                viewNonEditable(arrLstEditText.get(textC));
                if (arrLstEditText.get(textC).getTag() != null) {
                    if (arrLstEditText.get(textC).getTag().equals("1")) {
                        scoreFinishReq.setCount(arrLstEditText.get(textC).getText().toString());
                    } else if (arrLstEditText.get(textC).getTag().equals("2")) {
                        scoreFinishReq.setTaskTime(arrLstEditText.get(textC).getText().toString());
                    } else if (arrLstEditText.get(textC).getTag().equals("3")) {
                        scoreFinishReq.setRepsCount(Integer.parseInt(arrLstEditText.get(textC).getText().toString()));
                    }
                } else if (arrLstEditText.get(textC).getId() == R.id.txtDate) {
                    scoreFinishReq.setTaskDate(arrLstEditText.get(textC).getText().toString());
                } else if (arrLstEditText.get(textC).getId() == R.id.edtVideo) {
                    // Text that does not look like a web URL is taken as a local path and sent as
                    // the mobile path, which the upload step reads back from the save response.
                    // Only URL-looking text goes into hmFiles, keyed by the running counter field.
                    if (!Patterns.WEB_URL.matcher(arrLstEditText.get(textC).getText().toString()).matches()) {
                        counter++;
                        scoreFinishReq.setMobilePath(arrLstEditText.get(textC).getText().toString());
                    } else {
                        hmFiles.put(counter, arrLstEditText.get(textC).getText().toString());
                        counter++;
                        scoreFinishReq.setVideoLink(arrLstEditText.get(textC).getText().toString());
                    }
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }


        }
        // The entry is appended even if no field matched, so each row passed in yields exactly one
        // element of the request list.
        arrLstScoreFinishReq.add(scoreFinishReq);
    }

    /**
     * Applies the same tag and id mapping as makeScoreJson to rows already in llDynamicFromServer,
     * and likewise freezes each field it reads. Both methods advance the shared counter field for
     * every video field they see.
     */
    private void makeScoreJsonEdit(ArrayList<EditText> arrLstEditText, ArrayList<ScoreFinishReq> arrLstScoreFinishReq, HashMap<Integer, String> hmFiles) {
        ScoreFinishReq scoreFinishReq = new ScoreFinishReq();
        for (int textC = 0; textC < arrLstEditText.size(); textC++) {

            try {
                viewNonEditable(arrLstEditText.get(textC));
                if (arrLstEditText.get(textC).getTag() != null) {
                    if (arrLstEditText.get(textC).getTag().equals("1")) {
                        scoreFinishReq.setCount(arrLstEditText.get(textC).getText().toString());
                    } else if (arrLstEditText.get(textC).getTag().equals("2")) {
                        scoreFinishReq.setTaskTime(arrLstEditText.get(textC).getText().toString());
                    } else if (arrLstEditText.get(textC).getTag().equals("3")) {
                        scoreFinishReq.setRepsCount(Integer.parseInt(arrLstEditText.get(textC).getText().toString()));
                    }
                } else if (arrLstEditText.get(textC).getId() == R.id.txtDate) {
                    scoreFinishReq.setTaskDate(arrLstEditText.get(textC).getText().toString());
                } else if (arrLstEditText.get(textC).getId() == R.id.edtVideo) {
                    if (!Patterns.WEB_URL.matcher(arrLstEditText.get(textC).getText().toString()).matches()) {
                        counter++;
                        // As in makeScoreJson, a non-URL value is sent as the mobile path; for a
                        // saved row it is the stored file name.
                        scoreFinishReq.setMobilePath(arrLstEditText.get(textC).getText().toString());
                    } else {
                        hmFiles.put(counter, arrLstEditText.get(textC).getText().toString());
                        counter++;
                        scoreFinishReq.setVideoLink(arrLstEditText.get(textC).getText().toString());
                    }
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        arrLstScoreFinishReq.add(scoreFinishReq);
    }

    /**
     * Returns "" when the form passes. Otherwise it returns the message for the first failing
     * field and also sets that message as the field's hint. It checks the fields that
     * makeScoreJson and makeScoreJsonEdit read: the tagged count, time and reps fields and the date.
     * Other fields may stay empty.
     */
    private String validationForEntryFormScore(ArrayList<EditText> arrLstEditText) {
        String str = "";
        for (int textC = 0; textC < arrLstEditText.size(); textC++) {
            // A filled field is checked only when it has tag "1" and is visible, and it must parse
            // as an int. "12.5" fails with "Please enter integer value." Time (tag "2") and reps
            // (tag "3") fields are not format-checked here.
            if (!arrLstEditText.get(textC).getText().toString().equals("")) {
                if ("1".equals(arrLstEditText.get(textC).getTag()) && arrLstEditText.get(textC).getVisibility() == View.VISIBLE) {
                    try {
                        Integer.parseInt(arrLstEditText.get(textC).getText().toString());
                    } catch (Exception exp) {
                        exp.printStackTrace();
                        str = "Please enter integer value.";
                        arrLstEditText.get(textC).setHint("Please enter integer value.");
                        break;
                    }
                }
            } else {
                // An empty field fails only when it has a tag or is the date field. The message
                // goes into the hint, which is visible because the text is empty. The cursor and
                // focus flags are turned back on so the user can type into it.
                if (arrLstEditText.get(textC).getTag() != null || arrLstEditText.get(textC).getId() == R.id.txtDate) {
                    str = "Please enter value.";
                    arrLstEditText.get(textC).setHint("Please enter value.");
                    arrLstEditText.get(textC).setCursorVisible(true); //cursor
                    arrLstEditText.get(textC).setFocusableInTouchMode(true); //keyboard
                    arrLstEditText.get(textC).setFocusable(true);
                    break;
                }
            }
        }
        return str;
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (FROMPAGENAME.equals("INDIVIDUAL_LEADERBOARD")) {
                        // The returned bundle carries only the list and position taken from this
                        // page's arguments.
                        arrForIndividualLeaderboard = getArguments().getParcelableArrayList("ALLLEADERBOARD");
                        POSITION = getArguments().getInt("POSITION");
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("ALLLEADERBOARD", arrForIndividualLeaderboard);
                        bundle.putInt("POSITION", POSITION);
                        ((MainActivity) getActivity()).loadFragment(new IndividialLeaderboardFragment(), "IndividualLeaderBoard", bundle);
                    } else if (FROMPAGENAME.equals("INDIVIDUAL_IMAGE_LEADERBOARD")) {
                        // Goes back to the image leaderboard with the arguments it passed in as
                        // IMAGEARGS, plus this finisher under "work".
                        Bundle bun = getArguments().containsKey("IMAGEARGS") ? getArguments().getBundle("IMAGEARGS") : new Bundle();
                        bun.putParcelable("work", finisherSingle);
                        ((MainActivity) getActivity()).loadFragment(new IndividualLeaderBoardFromImageFragment(), "IndividualLeaderBoardFromImage", bun);
                    } else if (FROMPAGENAME.equals("CHALLENGE_LIST")) {
                        ((MainActivity) getActivity()).loadFragment(new ChallengeListFragment(), "ChallengeList", null);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The stopwatch re-posts itself on every pass of the looper, so it stops with the view; a new
     * view shows Start, and the flag follows it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        customHandler.removeCallbacks(updateTimerThread);
        startstopBool = false;
    }

    /**
     * Hides every toolbar control except the right back icon and sets a fixed background colour.
     * It expects the activity layout to contain R.id.toolbar with all the child ids looked up
     * here.
     */
    private void funToolBar() {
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
        imgRightBack.setVisibility(View.VISIBLE);
        imgFilter.setBackgroundResource(R.drawable.filter);

        txtPageHeader.setVisibility(View.GONE);
        imgLeftBack.setVisibility(View.GONE);
        imgCircleBack.setVisibility(View.GONE);
        imgHelp.setVisibility(View.GONE);
        imgCalender.setVisibility(View.GONE);
        toolbar.setBackgroundColor(Color.parseColor("#FF00A5"));


        // Same three routes as the back key in onResume. A new source page must be added in both
        // places to behave the same way.
        imgRightBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FROMPAGENAME.equals("INDIVIDUAL_LEADERBOARD")) {
                    arrForIndividualLeaderboard = getArguments().getParcelableArrayList("ALLLEADERBOARD");
                    POSITION = getArguments().getInt("POSITION");
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("ALLLEADERBOARD", arrForIndividualLeaderboard);
                    bundle.putInt("POSITION", POSITION);
                    ((MainActivity) getActivity()).loadFragment(new IndividialLeaderboardFragment(), "IndividualLeaderBoard", bundle);

                } else if (FROMPAGENAME.equals("INDIVIDUAL_IMAGE_LEADERBOARD")) {
                    Bundle bun = getArguments().containsKey("IMAGEARGS") ? getArguments().getBundle("IMAGEARGS") : new Bundle();
                    bun.putParcelable("work", finisherSingle);
                    ((MainActivity) getActivity()).loadFragment(new IndividualLeaderBoardFromImageFragment(), "IndividualLeaderBoardFromImage", bun);
                } else if (FROMPAGENAME.equals("CHALLENGE_LIST")) {
                    ((MainActivity) getActivity()).loadFragment(new ChallengeListFragment(), "ChallengeList", null);


                }
            }
        });
    }

    /**
     * Binds the views, creates the shared progress dialog and then starts the score download. The
     * dialog must exist first because the request callbacks dismiss it. Offline, no request is
     * made, so the header texts stay empty: showFinisherDetails runs only from the download's
     * response.
     */
    private void loadWidget(View vi) {
        // The row builders inflate their layouts with this inflater, so it must be set before any
        // row is added.
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ivLeaderBoard = (ImageView) vi.findViewById(R.id.ivLeaderBoard);
        rlAddScore = (RelativeLayout) vi.findViewById(R.id.rlAddScore);
        rlSave = (RelativeLayout) vi.findViewById(R.id.rlSave);
        llDynamicFromServer = (LinearLayout) vi.findViewById(R.id.llDynamicFromServer);
        llDynamicAddScore = (LinearLayout) vi.findViewById(R.id.llDynamicAddScore);
        progressDialog = new Dialog(getActivity(), R.style.DialogTheme);
        progressDialog.setContentView(R.layout.dialog_progress);
        txtExerciseAns = (TextView) vi.findViewById(R.id.txtExerciseAns);
        txtInstructionAns = (TextView) vi.findViewById(R.id.txtInstructionAns);
        txtScroingAns = (TextView) vi.findViewById(R.id.txtScroingAns);
        txtSection = (TextView) vi.findViewById(R.id.txtSection);
        txtExercise = (TextView) vi.findViewById(R.id.txtExercise);
        txtUp = (TextView) vi.findViewById(R.id.txtUp);
        llExercise = (LinearLayout) vi.findViewById(R.id.llExercise);
        edtPB = (EditText) vi.findViewById(R.id.edtPB);
        txtTerm = (TextView) vi.findViewById(R.id.txtTerm);
        txtStartStop = (TextView) vi.findViewById(R.id.txtStartStop);
        txtReset = (TextView) vi.findViewById(R.id.txtReset);
        txtTimer = (TextView) vi.findViewById(R.id.txtTimer);
        rlStartStop = (RelativeLayout) vi.findViewById(R.id.rlStartStop);
        rlReset = (RelativeLayout) vi.findViewById(R.id.rlReset);
        spFilter = (Spinner) vi.findViewById(R.id.spFilter);


        if (Util.checkConnection(getActivity())) {
            progressDialog.show();
            makeServerCallForScore();
        } else {
            Toast.makeText(getActivity(), "Check your internet connection", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Turns off click and focus and removes the input-box background, leaving only the text.
     * Listeners attached earlier by viewEditable stay attached.
     */
    private void viewNonEditable(View v) {
        v.setClickable(false);
        v.setFocusable(false);
        v.setFocusableInTouchMode(false);
        v.setBackground(null);

    }

    @SuppressLint("NewApi")
    private void viewEditable(View v) {
        v.setClickable(true);
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.setBackground(null);
        v.setBackgroundResource(R.drawable.lf_inputbox);

        if (v.getId() == R.id.txtDate) {
            v.setFocusableInTouchMode(false);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Constructing the controller for the tapped field is the whole action; the
                    // instance is not kept.
                    DatePickerController datePickerController = new DatePickerController(getActivity(), (EditText) view, "", false);
                }
            });
        } else if (v.getId() == R.id.edtTime) {
            v.setFocusableInTouchMode(false);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View vi) {

                    Calendar now = Calendar.getInstance();
                    // Text in "HH:mm:ss" form preloads the picker. For example, "00:05:30" gives 0
                    // h, 5 min, 30 s. Text with a different number of parts keeps the current
                    // clock time, and a non-number part throws and is caught with the same result.
                    if (!((EditText) vi).getText().toString().equals("")) {
                        try {
                            String timeArr[] = ((EditText) vi).getText().toString().split(":");
                            if (timeArr.length == 3) {
                                now.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeArr[0]));
                                now.set(Calendar.MINUTE, Integer.parseInt(timeArr[1]));
                                now.set(Calendar.SECOND, Integer.parseInt(timeArr[2]));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // An empty field starts the picker at 00:01:00.
                        now.set(Calendar.HOUR_OF_DAY, 0);
                        now.set(Calendar.MINUTE, 1);
                        now.set(Calendar.SECOND, 0);
                    }
                    // The chosen time is written back with two-digit parts: 1 h 2 min 3 s becomes
                    // "01:02:03", which the preload above can read again.
                    MyTimePickerDialog mTimePicker = new MyTimePickerDialog(getActivity(), new MyTimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
                            ((EditText) vi).setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + ":" +
                                    String.format("%02d", seconds));
                        }
                    }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), true);
                    mTimePicker.show();
                }
            });
        } else if (v.getTag() != null) {
            // Tag "2" marks the time rows that dynamicPriority builds. They get the same picker as
            // edtTime.
            if (v.getTag().equals("2")) {
                v.setFocusableInTouchMode(false);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View vi) {
                        Calendar now = Calendar.getInstance();
                        if (!((EditText) vi).getText().toString().equals("")) {
                            try {
                                String timeArr[] = ((EditText) vi).getText().toString().split(":");
                                if (timeArr.length == 3) {
                                    now.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeArr[0]));
                                    now.set(Calendar.MINUTE, Integer.parseInt(timeArr[1]));
                                    now.set(Calendar.SECOND, Integer.parseInt(timeArr[2]));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            now.set(Calendar.HOUR_OF_DAY, 0);
                            now.set(Calendar.MINUTE, 1);
                            now.set(Calendar.SECOND, 0);
                        }
                        MyTimePickerDialog mTimePicker = new MyTimePickerDialog(getActivity(), new MyTimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
                                ((EditText) vi).setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + ":" +
                                        String.format("%02d", seconds));
                            }
                        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), true);
                        mTimePicker.show();
                    }
                });
            }
        }
    }

    /**
     * Each pass computes elapsed time as timeSwapBuff plus (uptimeMillis − startTime). For
     * example, 125,400 ms gives secs 125, then mins 2, secs 5 and milliseconds 400, and shows
     * "02:05". It then posts itself again with no delay, so it keeps running until Stop, Reset or
     * onDestroyView removes it. uptimeMillis does not advance during deep sleep.
     */
    private Runnable updateTimerThread = new Runnable() {
        // Kept in the runnable and overwritten on every pass.
        long updatedTime = 0L;

        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            txtTimer.setText("" + String.format("%02d", mins) + ":" + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share dialog results go to its callback manager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // The gallery branch does not check resultCode and relies on data being non-null. The
        // camera branch also requires Activity.RESULT_OK. Either way the path goes into
        // latestEditText, the field whose row opened the picker.
        if (requestCode == REQUEST_TAKE_GALLERY_VIDEO && data != null && data.getData() != null) {
            Log.e("XXXXXXXX", "11");
            final Uri uri = data.getData();
            // generatePath turns the returned URI into a file path. Save later sends it as the
            // mobile path and uploads it if it names a non-empty file.
            latestEditText.setText(generatePath(uri, getActivity()));
        } else if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE && data != null && data.getData() != null && resultCode == Activity.RESULT_OK) {
            Log.e("YYYYYYYYY", "11");
            final Uri uri = data.getData();
            latestEditText.setText(generatePath(uri, getActivity()));
        }
    }

    /**
     * Runs the query on the calling thread through loadInBackground and returns the DATA column of
     * the first row. It expects a non-null cursor with at least one row.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Video.Media.DATA};
        CursorLoader loader = new CursorLoader(getActivity(), contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    /**
     * A content URI is resolved by querying its DATA column, and a file URI gives its path
     * directly. Any other scheme, a query with no rows or an exception returns null.
     */
    public String getPath(Uri uri) {
        Log.e("1", "1");
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Log.e("2", "2");

            String[] projection = {MediaStore.Video.VideoColumns.DATA};
            try {
                Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // Eat it
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {

            return uri.getPath();
        }

        return null;
    }

    /**
     * Decodes finisherSingle's priority digits into the order of the measure rows. For example,
     * 312 yields digits 2, 1, 3 from the lowest up, reversed to 3, 1, 2: reps, then count, then
     * time. Digits other than 1 to 3, such as the 0 in 102, add nothing. Each row is tagged with
     * its digit, and that tag is how makeScoreJson maps the field.
     */
    private void populateFieldPrioritywise(LinearLayout llPriority, ScoreFinisherModel scoreFinisherModel, boolean editable) {
        if (finisherSingle.getPriority() != null) {
            ArrayList<Integer> arrPriority = new ArrayList<Integer>();

            for (int priority = finisherSingle.getPriority(); priority > 0; priority /= 10) {
                arrPriority.add(priority % 10);
            }
            Collections.reverse(arrPriority);

            for (int x = 0; x < arrPriority.size(); x++) {

                if (arrPriority.get(x) == 1) {
                    // The count row appears only when the finisher has a number order and a
                    // non-empty unit name, for saved and new rows alike.
                    if (finisherSingle.getNumberOrder() != null && !StringUtils.isEmpty(finisherSingle.getUnitName())) {
                        if (scoreFinisherModel != null) {
                            dynamicPriority(llPriority, finisherSingle.getUnitName(), scoreFinisherModel.getCount().toString(), editable, "1");
                        } else {
                            dynamicPriority(llPriority, finisherSingle.getUnitName(), "", editable, "1");
                        }
                    }
                } else if (arrPriority.get(x) == 2) {
                    // For a saved score the time row needs a time order on the finisher and a
                    // stored task time. A new form always gets an empty Time row.
                    if (scoreFinisherModel != null) {
                        if (finisherSingle.getTimeOrder() != null && !StringUtils.isEmpty(scoreFinisherModel.getTaskTime())) {
                            dynamicPriority(llPriority, "Time", scoreFinisherModel.getTaskTime(), editable, "2");
                        }
                    } else {
                        dynamicPriority(llPriority, "Time", "", editable, "2");
                    }
                } else if (arrPriority.get(x) == 3) {
                    // For a saved score the reps row needs reps on the finisher and a non-empty
                    // unit name. A new form always gets a reps row labelled with repsUnitName.
                    if (scoreFinisherModel != null) {
                        if (finisherSingle.getRepsNumber() != null && !StringUtils.isEmpty(finisherSingle.getRepsUnitName())) {
                            dynamicPriority(llPriority, finisherSingle.getRepsUnitName(), scoreFinisherModel.getRepsCount().toString(), editable, "3");
                        }
                    } else {
                        dynamicPriority(llPriority, finisherSingle.getRepsUnitName(), "", editable, "3");
                    }
                }
            }
        }
    }

    /**
     * Builds one row from dynamic_fromserverscore and appends it to llDynamicLayout. The fixed
     * count, time and reps fields are hidden when the finisher lacks that measure, and the
     * priority-ordered rows go into llPriority. In read-only mode scoreFinisherModel must be
     * non-null. The edit button can later make the row editable if its status is 0.
     */
    private void addDynamicScore(final ScoreFinisherModel scoreFinisherModel, final LinearLayout llDynamicLayout, boolean editable) {

        View dynamicView = inflater.inflate(R.layout.dynamic_fromserverscore, null);
        LinearLayout llContainerForm = (LinearLayout) dynamicView.findViewById(R.id.llContainerForm);
        RelativeLayout rlDate = (RelativeLayout) dynamicView.findViewById(R.id.rlDate);
        EditText txtDate = (EditText) dynamicView.findViewById(R.id.txtDate);
        EditText edtCount = (EditText) dynamicView.findViewById(R.id.edtCount);
        EditText edtTime = (EditText) dynamicView.findViewById(R.id.edtTime);
        EditText edtVideo = (EditText) dynamicView.findViewById(R.id.edtVideo);
        LinearLayout llPriority = (LinearLayout) dynamicView.findViewById(R.id.llPriority);
        LinearLayout llCount = (LinearLayout) dynamicView.findViewById(R.id.llCount);
        LinearLayout llTime = (LinearLayout) dynamicView.findViewById(R.id.llTime);
        LinearLayout llReps = (LinearLayout) dynamicView.findViewById(R.id.llReps);
        TextView txtCount = (TextView) dynamicView.findViewById(R.id.txtCount);
        TextView txtReps = (TextView) dynamicView.findViewById(R.id.txtReps);
        EditText edtReps = (EditText) dynamicView.findViewById(R.id.edtReps);
        EditText edtVideoLink = (EditText) dynamicView.findViewById(R.id.edtVideoLink);
        ImageView imgVideoPlay = (ImageView) dynamicView.findViewById(R.id.imgVideoPlay);
        ImageView ivVideo = (ImageView) dynamicView.findViewById(R.id.ivVideo);
        // A failure while reading finisher settings is caught, and the row keeps the layout's
        // defaults for the rest.
        try {
            if (finisherSingle.getPriority() != null) {
                populateFieldPrioritywise(llPriority, scoreFinisherModel, editable);

            }

            // Both the container and the field are hidden, because getAllEditText checks only each
            // field's own visibility.
            if (finisherSingle.getRepsNumber() == null) {
                llReps.setVisibility(View.GONE);
                edtReps.setVisibility(View.GONE);
            } else {
                txtReps.setText(finisherSingle.getRepsUnitName());
                if (scoreFinisherModel != null) {
                    if (scoreFinisherModel.getRepsCount() != null) {
                        edtReps.setText(scoreFinisherModel.getRepsCount().toString());
                    }
                }
            }
            if (finisherSingle.getTimeOrder() == null) {
                llTime.setVisibility(View.GONE);
                edtTime.setVisibility(View.GONE);
            }
            if (finisherSingle.getNumberOrder() == null) {
                llCount.setVisibility(View.GONE);
                edtCount.setVisibility(View.GONE);
            } else {
                txtCount.setText(finisherSingle.getUnitName());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Editable mode registers this row as llLatestForm and shows the date and video pickers.
        // Read-only mode hides both pickers and shows play only when a video file name is stored.
        if (editable) {
            llLatestForm = llContainerForm;
            viewEditable(txtDate);
            viewEditable(edtCount);
            viewEditable(edtTime);
            viewEditable(edtReps);
            viewEditable(edtVideoLink);
            rlDate.setVisibility(View.VISIBLE);
            ivVideo.setVisibility(View.VISIBLE);
            imgVideoPlay.setVisibility(View.GONE);


        } else {
            viewNonEditable(txtDate);
            viewNonEditable(edtCount);
            viewNonEditable(edtTime);
            viewNonEditable(edtVideo);
            viewNonEditable(edtReps);
            viewNonEditable(edtVideoLink);
            rlDate.setVisibility(View.GONE);
            ivVideo.setVisibility(View.GONE);
            if (scoreFinisherModel.getVideoFileName() != null && !scoreFinisherModel.getVideoFileName().equals("")) {
                imgVideoPlay.setVisibility(View.VISIBLE);
            } else {
                imgVideoPlay.setVisibility(View.GONE);
            }

        }
        ImageView imgEdit = (ImageView) dynamicView.findViewById(R.id.imgEdit);
        ImageView imgDelete = (ImageView) dynamicView.findViewById(R.id.imgDelete);
        ImageView imgShare = (ImageView) dynamicView.findViewById(R.id.imgShare);
        // Each button's tag is the index this row takes when it is added below. Edit and delete
        // find their row by comparing each child with this row's view, since the indexes shift
        // when an earlier row is deleted.
        imgEdit.setTag(llDynamicLayout.getChildCount());
        imgDelete.setTag(llDynamicLayout.getChildCount());
        imgShare.setTag(llDynamicLayout.getChildCount());

        // Plays the stored file from the server's Content/Video folder in ShowVideoActivity. The
        // URL is Util.SERVERURL + "Content/Video/" + the file name.
        imgVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ShowVideoActivity.class);
                String videoUrl = Util.SERVERURL + "Content/Video/" + scoreFinisherModel.getVideoFileName();
                intent.putExtra("VIDEO_URL", videoUrl);
                startActivity(intent);

            }
        });
        // The server date-time in "yyyy-MM-dd'T'HH:mm:ss" form is shown as its date part only, in
        // "yyyy-MM-dd" form. edtVideo gets the stored file name, which Save later sends back as
        // the mobile path.
        if (scoreFinisherModel != null) {
            Date taskDate = null;
            try {
                taskDate = dateTimeFormat.parse(scoreFinisherModel.getTaskDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String date = simpleDateFormat.format(taskDate);
            txtDate.setText(date);
            edtCount.setText("" + scoreFinisherModel.getCount());
            edtTime.setText(scoreFinisherModel.getTaskTime());
            edtVideo.setText(scoreFinisherModel.getVideoFileName());
            edtVideoLink.setText(scoreFinisherModel.getVideoLink());
        }


        rlDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerController datePickerController = new DatePickerController(getActivity(), txtDate, "", false);
            }
        });

        // Points latestEditText at this row's video field, so the path from the picker lands in
        // this row.
        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestEditText = edtVideo;

                pickVideo();
            }
        });

        // Only status-0 scores can be unlocked; makeServerCallForScore counts status 1 as
        // approved. Searching with the flag set also makes this row llLatestForm, so the next Add
        // Score validates it first. Unlocking reopens the date and video pickers and hides play.
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (scoreFinisherModel != null) {
                    if (scoreFinisherModel.getStatus() == 0) {
                        for (int i = 0; i < llDynamicLayout.getChildCount(); i++) {
                            if (llDynamicLayout.getChildAt(i) == dynamicView) {
                                ArrayList<EditText> arrLstEditText = getAllEditText(llDynamicLayout.getChildAt(i), new ArrayList<EditText>(), true);
                                for (int arrC = 0; arrC < arrLstEditText.size(); arrC++) {
                                    viewEditable(arrLstEditText.get(arrC));
                                    rlDate.setVisibility(View.VISIBLE);
                                    ivVideo.setVisibility(View.VISIBLE);
                                    imgVideoPlay.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }

            }
        });

        // Removes the row from the screen only; no request is made. Because Save sends whatever
        // rows remain, the deleted row is absent from the next save.
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < llDynamicLayout.getChildCount(); i++) {

                    if (llDynamicLayout.getChildAt(i) == dynamicView) {

                        llDynamicLayout.removeView(llDynamicLayout.getChildAt(i));
                        llDynamicLayout.invalidate();
                    }
                }
            }
        });

        // Opens a dialog that repeats the page header, scoring, instructions and exercise list
        // with this row's score. The same dialog layout is drawn into the shared image.
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
                dialog.setContentView(R.layout.dialog_share);
                TextView txtDynamic = (TextView) dialog.findViewById(R.id.txtDynamic);
                ScrollView llRoot = (ScrollView) dialog.findViewById(R.id.llRoot);
                TextView txtFinisherHeader = (TextView) dialog.findViewById(R.id.txtFinisherHeader);
                TextView txtFinisherName = (TextView) dialog.findViewById(R.id.txtFinisherName);
                TextView txtExerciseAns = (TextView) dialog.findViewById(R.id.txtExerciseAns);
                TextView txtInstructionAns = (TextView) dialog.findViewById(R.id.txtInstructionAns);
                TextView txtScroingAns = (TextView) dialog.findViewById(R.id.txtScroingAns);
                RelativeLayout rlShare = (RelativeLayout) dialog.findViewById(R.id.rlShare);
                RelativeLayout rlCancel = (RelativeLayout) dialog.findViewById(R.id.rlCancel);
                ImageView imgLogo = (ImageView) dialog.findViewById(R.id.imgLogo);
                txtFinisherHeader.setText(((MainActivity) getActivity()).getSelectedTag() + " FINISHER");
                txtFinisherName.setText(txtUp.getText());
                txtScroingAns.setText(Html.fromHtml(scroingText));
                txtInstructionAns.setText(Html.fromHtml(instructionText));
                txtExerciseAns.setText(totExercise);
                txtDynamic.setText("My score ");
                // The share text starts with "My score " and adds one line per field the finisher
                // uses (the others are hidden above; the rows themselves stay hidden). With
                // count unit "Burpees", count 40 and time 00:05:00, it reads "My score \nBurpees
                // 40\nTime 00:05:00".
                if (edtCount.getVisibility() == View.VISIBLE) {
                    txtDynamic.setText(txtDynamic.getText().toString() + "\n" + txtCount.getText() + " " + edtCount.getText());
                }
                if (edtTime.getVisibility() == View.VISIBLE) {
                    if (txtDynamic.getText().toString().equals("")) {
                        txtDynamic.setText(edtTime.getText());
                    } else {
                        txtDynamic.setText(txtDynamic.getText().toString() + "\n" + "Time " + edtTime.getText());
                    }
                }
                if (edtReps.getVisibility() == View.VISIBLE) {
                    if (txtDynamic.getText().toString().equals("")) {
                        txtDynamic.setText(edtReps.getText());
                    } else {
                        txtDynamic.setText(txtDynamic.getText().toString() + "\n" + txtReps.getText().toString() + " " + edtReps.getText());
                    }
                }

                // The logo follows the activity's category tag. A tag other than these three
                // leaves the logo empty.
                if (((MainActivity) getActivity()).getCategoryTag().equals("finisher")) {
                    imgLogo.setBackgroundResource(R.drawable.finishers_thumb);
                } else if (((MainActivity) getActivity()).getCategoryTag().equals("squad")) {
                    imgLogo.setBackgroundResource(R.drawable.squad_thumb);
                } else if (((MainActivity) getActivity()).getCategoryTag().equals("wow")) {
                    imgLogo.setBackgroundResource(R.drawable.wow_thumb);
                }
                // If the package is present, the dialog is dismissed and then its scroll content
                // is drawn into a bitmap at full child size, so text beyond the screen is
                // included. The bitmap is written as a quality-100 JPEG to the cache directory and
                // is also put directly into the share content. Otherwise an alert offers the store
                // page for the package.
                rlShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean installed = appInstalledOrNot("com.facebook.katana");
                        dialog.dismiss();
                        if (installed) {
                            View v1 = dialog.findViewById(R.id.llRoot);
                            v1.setDrawingCacheEnabled(true);
                            Bitmap bitmap = loadBitmapFromView(v1, ((ScrollView) v1).getChildAt(0).getWidth(),
                                    ((ScrollView) v1).getChildAt(0).getHeight());
                            v1.setDrawingCacheEnabled(false);
                            File cacheDir = getActivity().getCacheDir();
                            // The name has minute resolution, so two shares in the same minute
                            // write the same file.
                            String fileName = new SimpleDateFormat("yyyyMMddhhmm'_report.jpg'").format(new Date());
                            File imageFile = new File(cacheDir, fileName);
                            System.out.println("IMAGE>>>>>>>>" + imageFile.getAbsolutePath() + ">>>>");
                            try {
                                FileOutputStream outputStream = new FileOutputStream(imageFile);
                                int quality = 100;
                                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                                outputStream.flush();
                                outputStream.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SharePhoto photo = new SharePhoto.Builder()
                                    .setBitmap(bitmap)
                                    .build();
                            SharePhotoContent content = new SharePhotoContent.Builder()
                                    .addPhoto(photo)
                                    .build();
                            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);

                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Alert");
                            builder.setMessage("Install Facebook App");
                            builder.setCancelable(false);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final String appPackageName = "com.facebook.katana";
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=" + appPackageName));
                                    getActivity().startActivity(intent);
                                    dialog.dismiss();

                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }

                    }
                });
                rlCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

        });

        // The row is added last, after the button tags were read from the child count, so each tag
        // equals this row's index at the time it is added.
        llDynamicLayout.addView(dynamicView);


    }

    /**
     * Adds one label-and-field row to llDynamic with a 30/70 width split. The field carries the
     * kind tag ("1" count, "2" time, "3" reps) that makeScoreJson and validationForEntryFormScore
     * read. Its input type is numeric, but a tag "2" field made editable opens the time picker
     * instead of the keyboard.
     */
    private void dynamicPriority(LinearLayout llDynamic, String unitName, String count, boolean editable, String tag) {
        LinearLayout.LayoutParams childParam1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.30f);
        LinearLayout.LayoutParams childParam2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.70f);

        LinearLayout llDynamicRow = new LinearLayout(getActivity());
        llDynamicRow.setOrientation(LinearLayout.HORIZONTAL);
        llDynamicRow.setWeightSum(1.0f);

        TextViewRaleWay tvrw = new TextViewRaleWay(getActivity());
        tvrw.setText(unitName);
        tvrw.setLayoutParams(childParam1);
        tvrw.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
        tvrw.setTextColor(Color.parseColor("#FFFFFF"));

        EditText etDynamic = new EditText(getActivity());
        etDynamic.setTag(tag);
        etDynamic.setText(count);
        if (editable) {
            viewEditable(etDynamic);

        } else {
            viewNonEditable(etDynamic);
        }
        etDynamic.setLayoutParams(childParam2);
        etDynamic.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
        etDynamic.setTextColor(Color.parseColor("#FFFFFF"));
        etDynamic.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);

        llDynamicRow.addView(tvrw);
        llDynamicRow.addView(etDynamic);
        llDynamic.addView(llDynamicRow);
    }


    /**
     * Allocates an ARGB_8888 bitmap of the given size at 4 bytes per pixel; for example, 1080 ×
     * 3000 takes about 13 MB. It lays out v at its layout-param size and then draws it onto the
     * bitmap.
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
        v.draw(c);
        return b;
    }

    /**
     * Builds a new score form from dynamic_addscore. Add Score calls it with no model and editable
     * set. Unlike addDynamicScore, it hides only the llReps, llTime and llCount containers, not
     * the fields inside them. Because getAllEditText checks each field's own visibility, those
     * fields are still collected on save and validation.
     */
    private void addDynamicScoreAnother(ScoreFinisherModel scoreFinisherModel, final LinearLayout llDynamicLayout, boolean editable) {

        View dynamicView = inflater.inflate(R.layout.dynamic_addscore, null);
        LinearLayout llContainerForm = (LinearLayout) dynamicView.findViewById(R.id.llContainerForm);
        RelativeLayout rlDate = (RelativeLayout) dynamicView.findViewById(R.id.rlDate);
        RelativeLayout rlVideo = (RelativeLayout) dynamicView.findViewById(R.id.rlVideo);
        EditText txtDate = (EditText) dynamicView.findViewById(R.id.txtDate);
        EditText edtCount = (EditText) dynamicView.findViewById(R.id.edtCount);
        EditText edtTime = (EditText) dynamicView.findViewById(R.id.edtTime);
        EditText edtVideo = (EditText) dynamicView.findViewById(R.id.edtVideo);
        LinearLayout llPriority = (LinearLayout) dynamicView.findViewById(R.id.llPriority);
        LinearLayout llCount = (LinearLayout) dynamicView.findViewById(R.id.llCount);
        LinearLayout llTime = (LinearLayout) dynamicView.findViewById(R.id.llTime);
        LinearLayout llReps = (LinearLayout) dynamicView.findViewById(R.id.llReps);
        TextView txtCount = (TextView) dynamicView.findViewById(R.id.txtCount);
        TextView txtReps = (TextView) dynamicView.findViewById(R.id.txtReps);
        EditText edtReps = (EditText) dynamicView.findViewById(R.id.edtReps);
        EditText edtVideoLink = (EditText) dynamicView.findViewById(R.id.edtVideoLink);

        try {
            if (finisherSingle.getPriority() != null) {
                populateFieldPrioritywise(llPriority, scoreFinisherModel, editable);

            }

            if (finisherSingle.getRepsNumber() == null) {
                llReps.setVisibility(View.GONE);
            } else {
                txtReps.setText(finisherSingle.getRepsUnitName());
                if (scoreFinisherModel != null) {
                    if (scoreFinisherModel.getRepsCount() != null) {
                        edtReps.setText(scoreFinisherModel.getRepsCount().toString());
                    }
                }
            }
            if (finisherSingle.getTimeOrder() == null) {
                llTime.setVisibility(View.GONE);
            }
            if (finisherSingle.getNumberOrder() == null) {
                llCount.setVisibility(View.GONE);
            } else {
                txtCount.setText(finisherSingle.getUnitName());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // In editable mode this form becomes llLatestForm, and rlVideo opens the video picker for
        // its edtVideo field.
        if (editable) {
            llLatestForm = llContainerForm;
            viewEditable(txtDate);
            viewEditable(edtCount);
            viewEditable(edtTime);
            viewEditable(edtVideo);
            viewEditable(edtReps);
            viewEditable(edtVideoLink);

            rlDate.setVisibility(View.VISIBLE);
            rlVideo.setVisibility(View.VISIBLE);


        } else {
            viewNonEditable(txtDate);
            viewNonEditable(edtCount);
            viewNonEditable(edtTime);
            viewNonEditable(edtVideo);
            viewNonEditable(edtReps);
            viewNonEditable(edtVideoLink);

            rlDate.setVisibility(View.GONE);
            rlVideo.setVisibility(View.GONE);

        }

        ImageView imgDelete = (ImageView) dynamicView.findViewById(R.id.imgDelete);

        // Same scheme as the server rows in addDynamicScore: delete finds this row by its view.
        imgDelete.setTag(llDynamicLayout.getChildCount());

        // Fills the fields when a model is given, using the same date conversion as
        // addDynamicScore.
        if (scoreFinisherModel != null) {
            Date taskDate = null;
            try {
                taskDate = dateTimeFormat.parse(scoreFinisherModel.getTaskDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String date = simpleDateFormat.format(taskDate);
            txtDate.setText(date);
            edtCount.setText("" + scoreFinisherModel.getCount());
            edtTime.setText(scoreFinisherModel.getTaskTime());
            edtVideo.setText(scoreFinisherModel.getVideoFileName());
            edtVideoLink.setText(scoreFinisherModel.getVideoLink());
        }

        rlDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerController datePickerController = new DatePickerController(getActivity(), txtDate, "", false);
            }
        });

        rlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestEditText = edtVideo;

                pickVideo();
            }
        });

        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < llDynamicLayout.getChildCount(); i++) {

                    if (llDynamicLayout.getChildAt(i) == dynamicView) {

                        llDynamicLayout.removeView(llDynamicLayout.getChildAt(i));
                        llDynamicLayout.invalidate();
                    }
                }
            }
        });

        llDynamicLayout.addView(dynamicView);


    }

    /**
     * Walks the tree depth-first and collects visible EditTexts in child order into the list it is
     * given, which it also returns. It descends only into RelativeLayout and LinearLayout, so
     * fields inside other container types are not collected. With the flag set, the last
     * llContainerForm it passes becomes llLatestForm.
     */
    private ArrayList<EditText> getAllEditText(View llDynamicLayout, ArrayList<EditText> arrLstEditText, boolean flagforSearchingLatestForm) {

        if (llDynamicLayout instanceof EditText) {
            if (((EditText) llDynamicLayout).getVisibility() == View.VISIBLE) {
                arrLstEditText.add(((EditText) llDynamicLayout));
                Log.e("EDITTEXT", arrLstEditText.get(arrLstEditText.size() - 1).getText().toString());
            }
        } else if (llDynamicLayout instanceof RelativeLayout || llDynamicLayout instanceof LinearLayout) {
            if (flagforSearchingLatestForm && llDynamicLayout.getId() == R.id.llContainerForm) {
                llLatestForm = ((LinearLayout) llDynamicLayout);
            }
            for (int childC = 0; childC < ((ViewGroup) llDynamicLayout).getChildCount(); childC++) {
                if (((ViewGroup) llDynamicLayout).getChildAt(childC) instanceof RelativeLayout || ((ViewGroup) llDynamicLayout).getChildAt(childC) instanceof LinearLayout) {
                    if (flagforSearchingLatestForm && ((ViewGroup) llDynamicLayout).getChildAt(childC).getId() == R.id.llContainerForm) {
                        llLatestForm = ((LinearLayout) ((ViewGroup) llDynamicLayout).getChildAt(childC));
                    }
                    getAllEditText(((ViewGroup) llDynamicLayout).getChildAt(childC), arrLstEditText, flagforSearchingLatestForm);
                } else if (((ViewGroup) llDynamicLayout).getChildAt(childC) instanceof EditText) {
                    if (((EditText) ((ViewGroup) llDynamicLayout).getChildAt(childC)).getVisibility() == View.VISIBLE) {
                        arrLstEditText.add((EditText) ((ViewGroup) llDynamicLayout).getChildAt(childC));
                        Log.e("EDITTEXT1", arrLstEditText.get(arrLstEditText.size() - 1).getText().toString());
                    }
                }

            }

        }
        return arrLstEditText;
    }

    /**
     * Posts the whole batch. When the body has task details, the response decides the next step:
     * upload, or redraw at once. A body without task details leaves the page as it is.
     */
    private void makeServerCallForSaveScore(SaveScore saveScore, final HashMap<Integer,
            String> hmFiles) {
        Call<SaveScoreResponse> call = finisherService.saveScores(saveScore);
        call.enqueue(new Callback<SaveScoreResponse>() {
            @Override
            public void onResponse(Call<SaveScoreResponse> call, Response<SaveScoreResponse> response) {
                if (response != null) {
                    if (response.body() != null) {
                        if (response.body().getTaskDetail() != null && response.body().getTaskDetail().size() > 0) {
                            // The map built from the request is discarded here. From now on each
                            // key is an index into the response's task details and each value is
                            // that task's mobile path, only for tasks whose path names a local file
                            // to upload; with none, the saved rows are shown at once.
                            hmFiles.clear();
                            for (int i = 0; i < response.body().getTaskDetail().size(); i++) {
                                String mobilePath = response.body().getTaskDetail().get(i).getMobilePath();
                                // File.length() returns 0 for a path that does not exist, so
                                // remote file names and missing files are never queued for upload.
                                if (mobilePath != null && new File(mobilePath).length() > 0) {
                                    hmFiles.put(i, mobilePath);
                                }
                            }
                            if (hmFiles.size() > 0) {
                                serverCallForScoreFileSave(response, hmFiles);
                            } else {
                                showResult(response);

                            }
                        }
                    } else {
                        // An error status saved nothing: the progress closes and the user is told.
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Scores could not be saved", Toast.LENGTH_LONG).show();
                    }
                }


            }

            @Override
            public void onFailure(Call<SaveScoreResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Check your internet connection", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Uploads each queued file that still exists and is non-empty. The file goes as a multipart
     * part "FileExerciseVideo" under the id of the task detail at the entry's index. An entry
     * whose id cannot be found is skipped without being counted, so it cannot hold up the final
     * reload.
     */
    private void serverCallForScoreFileSave(final Response<SaveScoreResponse> preResponse, final HashMap<Integer, String> hmFiles) {

        Iterator it = hmFiles.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            Log.e("HASHMAPVALUE", pair.getKey() + " = " + pair.getValue() + ">>>>>>>>");
            int scoreId = -1;
            if (pair.getValue() != null) {
                File file = new File((String) pair.getValue());
                if (file != null && file.exists() && file.length() > 0) {
                    try {
                        // The key is the task-detail index from the save response. Any failure
                        // here leaves scoreId at -1.
                        scoreId = preResponse.body().getTaskDetail().get(Integer.parseInt(pair.getKey() + "")).getId();
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                    if (scoreId != -1) {
                        // uploadCounter counts uploads started and responseCounter counts
                        // responses. Retrofit delivers these callbacks on the main thread, and
                        // this loop also runs there, so every upload is counted before any
                        // response can be handled.
                        uploadCounter++;
                        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        List<MultipartBody.Part> fileParts = new ArrayList<MultipartBody.Part>();
                        MultipartBody.Part body = MultipartBody.Part.createFormData("FileExerciseVideo", file.getName(), requestFile);
                        fileParts.add(body);
                        Call<UploadFileSave> call = finisherService.saveScoreFile(fileParts, scoreId);
                        call.enqueue(new Callback<UploadFileSave>() {
                            @Override
                            public void onResponse(Call<UploadFileSave> call, Response<UploadFileSave> response) {
                                if (response.isSuccessful()) {
                                    System.out.println(new Gson().toJson(response.body()));
                                }
                                if (response != null) {
                                    responseCounter++;
                                    Log.e("response.body()", "" + String.valueOf(response.body()));


                                    // The page reloads only when the last outstanding upload
                                    // answers; with three uploads started, the third response
                                    // triggers it. Both counters are fields, so they carry over
                                    // between saves in the same fragment instance. An error status
                                    // stored no video: the progress closes and the user is told, and
                                    // this save reloads nothing, even when its other uploads succeed.
                                    if (!response.isSuccessful()) {
                                        progressDialog.dismiss();
                                        Toast.makeText(getActivity(), "Video could not be uploaded", Toast.LENGTH_LONG).show();
                                    } else if (responseCounter == uploadCounter && progressDialog.isShowing()) {
                                        Log.e("IFFFFFFFFFFF", hmFiles.size() + ">>>>>>>" + counter);
                                        // Reopens this page with the same finisher and back route
                                        // so the saved scores are fetched again from the server.
                                        Bundle bun = new Bundle(getArguments());
                                        bun.putParcelable("work", finisherSingle);
                                        progressDialog.dismiss();
                                        Toast.makeText(getActivity(), "Successfully uploaded", Toast.LENGTH_LONG).show();
                                        ((MainActivity) getActivity()).loadFragment(new WorkoutFragment(), "Work", bun);
                                    }
                                } else {
                                    Log.e("response.body()11111", "" + response.errorBody());
                                    progressDialog.dismiss();

                                }
                            }

                            @Override
                            public void onFailure(Call<UploadFileSave> call, Throwable t) {

                                t.printStackTrace();
                                // Counted as answered, so the uploads of a later save still end it.
                                responseCounter++;
                                progressDialog.dismiss();

                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Closes the progress dialog, forgets the newest form and redraws both containers from the
     * save response. The saved rows, including the ones just added, appear read-only in
     * llDynamicFromServer. The filter lists are not updated, so the spinner still redraws from the
     * scores loaded when the page opened.
     */
    private void showResult(Response<SaveScoreResponse> response) {
        progressDialog.dismiss();
        llLatestForm = null;
        llDynamicFromServer.removeAllViews();
        llDynamicAddScore.removeAllViews();

        for (int i = 0; i < response.body().getTaskDetail().size(); i++) {
            ScoreFinisherModel scoreFinisherModel = response.body().getTaskDetail().get(i);

            addDynamicScore(scoreFinisherModel, llDynamicFromServer, false);
        }
    }

    /**
     * Requests this user's scores for the finisher, using the stored user id, session id and
     * finisher id.
     */
    private void makeServerCallForScore() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("UserID", sharedPreference.read("UserID", ""));
        hashMap.put("UserSessionID", sharedPreference.read("UserSessionID", ""));
        hashMap.put("Key", "YOUR_API_KEY");
        hashMap.put("FinisherId", finisherSingle.getFinisherID());

        Call<List<ScoreFinisherModel>> scoresCall = finisherService.getScores(hashMap);
        scoresCall.enqueue(new Callback<List<ScoreFinisherModel>>() {
            @Override
            public void onResponse(Call<List<ScoreFinisherModel>> call, Response<List<ScoreFinisherModel>> response) {
                // The header is drawn only here, after a response. A failed request leaves the
                // finisher texts and exercise list empty.
                progressDialog.dismiss();
                if (finisherSingle != null) {
                    showFinisherDetails();

                } else {
                    Log.e("Print result", "123");
                }

                if (response != null) {
                    if (response.body() != null) {
                        if (response.body().size() > 0) {
                            // The "Approved First" list is built by a stable split. For example,
                            // statuses 0, 1, 0, 1 become the two status-1 scores followed by the
                            // two others, each group in server order. An empty or missing body
                            // draws no rows.
                            lstScoreAll = response.body();
                            List<ScoreFinisherModel> lstNotApproved = new ArrayList<>();
                            for (int i = 0; i < response.body().size(); i++) {
                                ScoreFinisherModel scoreFinisherModel = response.body().get(i);
                                if (scoreFinisherModel.getStatus() == 1) {
                                    lstScoreApproved.add(scoreFinisherModel);
                                } else {
                                    lstNotApproved.add(scoreFinisherModel);
                                }
                            }
                            if (lstNotApproved.size() > 0) {
                                for (int i = 0; i < lstNotApproved.size(); i++) {
                                    lstScoreApproved.add(lstNotApproved.get(i));
                                }
                            }

                            for (int i = 0; i < lstScoreApproved.size(); i++) {
                                ScoreFinisherModel scoreFinisherModel = lstScoreApproved.get(i);

                                addDynamicScore(scoreFinisherModel, llDynamicFromServer, false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ScoreFinisherModel>> call, Throwable t) {
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Sets the section label from the activity's selected tag plus " FINISHER", builds the
     * per-exercise lists and joins exercise names with newlines into totExercise; for example,
     * "Squat" and "Lunge" become "Squat\nLunge". Name, scoring and instructions are rendered as
     * HTML. getExerciseListDetails must be non-null.
     */
    private void showFinisherDetails() {

        txtSection.setText(((MainActivity) getActivity()).getSelectedTag() + " FINISHER");
        arrVidName = new ArrayList<>();
        arrVidLink = new ArrayList<>();
        arrReps = new ArrayList<>();
        arrSet = new ArrayList<>();
        arrRest = new ArrayList<>();
        for (int i = 0; i < finisherSingle.getExerciseListDetails().size(); i++) {
            Log.e("index", i + "?");
            ExerciseListDetail exerciseListDetail = finisherSingle.getExerciseListDetails().get(i);
            if (i != 0) {
                totExercise = totExercise + "\n";
            }
            totExercise = totExercise + exerciseListDetail.getExerciseName();
            arrVidName.add(exerciseListDetail.getExerciseName());
            arrVidLink.add(exerciseListDetail.getExerciseVideo());
            Log.e("p m", exerciseListDetail.getReps() + "?");
            if (exerciseListDetail.getReps() != null) {
                arrReps.add(exerciseListDetail.getReps());
            } else {
                arrReps.add("");
            }

            if (exerciseListDetail.getRest() != null) {
                arrRest.add(exerciseListDetail.getRest());
            } else {
                arrRest.add("");
            }

            if (exerciseListDetail.getSets() != null) {
                arrSet.add(exerciseListDetail.getSets());
            } else {
                arrSet.add("");
            }
        }
        String exerciseTitle = "";

        if (finisherSingle.getInstruction() != null) {
            instructionText = finisherSingle.getInstruction();
        }

        if (finisherSingle.getScoring() != null) {
            scroingText = finisherSingle.getScoring();
        }

        if (finisherSingle.getFinisherName() != null) {
            exerciseTitle = finisherSingle.getFinisherName();
        }
        try {
            txtUp.setText(Html.fromHtml(exerciseTitle));
            txtScroingAns.setText(Html.fromHtml(scroingText));
            txtInstructionAns.setText(Html.fromHtml(instructionText));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // With no exercises, the exercise heading is hidden and no video rows are added.
        if (arrVidName != null && arrVidName.size() > 0) {
            loadDynamicVideo();
        } else {
            txtExercise.setVisibility(View.GONE);
        }

    }

    /**
     * Adds one numbered row per exercise with its reps, sets and rest line. Empty parts are left
     * out: reps "10", sets "", rest "30s" gives "REPS = 10 REST = 30s", while sets "3" alone gives
     * " SET = 3" with a leading space. Its play buttons share currentView, fullScrImg and
     * viewCount, so only one inline player is open at a time.
     */
    private void loadDynamicVideo() {
        Log.e("Print split size", arrVidName.size() + "?");
        for (int i = 0; i < arrVidName.size(); i++) {
            View vi = getActivity().getLayoutInflater().inflate(R.layout.dynamic_action_layout, null);
            llExercise.addView(vi);
            TextView txtCounter = (TextView) vi.findViewById(R.id.txtCounter);
            TextView txtTitle = (TextView) vi.findViewById(R.id.txtTitle);
            ImageButton imgPlay = (ImageButton) vi.findViewById(R.id.imgPlay);
            final ProgressBar progress = (ProgressBar) vi.findViewById(R.id.progress);
            final ImageView imgFullScreen = (ImageView) vi.findViewById(R.id.imgFullScreen);
            TextView txtExerciseVal = (TextView) vi.findViewById(R.id.txtExerciseVal);
            String valTxt = "";
            if (arrReps != null && arrReps.size() > 0 && !arrReps.get(i).equals("")) {
                valTxt = valTxt + "REPS = ";
                valTxt = valTxt + arrReps.get(i);
            }

            if (arrSet != null && !arrSet.get(i).equals("")) {
                valTxt = valTxt + " SET = ";
                valTxt = valTxt + arrSet.get(i);
            }

            if (arrRest != null && !arrRest.get(i).equals("")) {
                valTxt = valTxt + " REST = ";
                valTxt = valTxt + arrRest.get(i);
            }
            txtExerciseVal.setText(valTxt);
            final VideoView video_view = (VideoView) vi.findViewById(R.id.video_view);
            final int finalI = i;
            imgPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    progress.setVisibility(View.VISIBLE);
                    // Only zero versus non-zero matters. Switching to another exercise increases
                    // the count, and it returns to 0 only when the open player is tapped closed.
                    if (viewCount == 0) {
                        viewCount++;
                        video_view.setVisibility(View.VISIBLE);
                        currentView = video_view;
                        if (!arrVidLink.get(finalI).equals("")) {
                            Log.e("org url", arrVidLink.get(finalI).trim() + "?");
                            // On first open, the first occurrence of "https" in the link is
                            // replaced by "http". The path that switches from another player below
                            // uses the link unchanged.
                            String reUrl = arrVidLink.get(finalI).trim().replaceFirst("https", "http");
                            Log.e("re url", reUrl + "?");
                            video_view.setVideoURI(Uri.parse(reUrl));
                            video_view.setMediaController(new MediaController(getActivity()));
                            video_view.requestFocus();

                            video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                // Close the progress bar and play the video
                                public void onPrepared(MediaPlayer mp) {
                                    progress.setVisibility(View.GONE);
                                    imgFullScreen.setVisibility(View.VISIBLE);
                                    fullScrImg = imgFullScreen;
                                    video_view.start();
                                }
                            });
                            video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    video_view.resume();
                                }
                            });
                        }
                    } else {
                        // Tapping the open exercise again hides and pauses it. Tapping a different
                        // one pauses and hides the open player and its full-screen button, then
                        // loads this one.
                        if (currentView == video_view) {
                            video_view.setVisibility(View.GONE);
                            progress.setVisibility(View.GONE);

                            imgFullScreen.setVisibility(View.GONE);
                            video_view.pause();
                            viewCount = 0;
                        } else {
                            viewCount++;
                            currentView.setVisibility(View.GONE);
                            currentView.pause();
                            fullScrImg.setVisibility(View.GONE);
                            video_view.setVisibility(View.VISIBLE);
                            currentView = video_view;
                            if (!arrVidLink.get(finalI).equals("")) {

                                video_view.setVideoURI(Uri.parse(arrVidLink.get(finalI).trim()));
                                video_view.setMediaController(new MediaController(getActivity()));

                                video_view.requestFocus();
                                video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    // Close the progress bar and play the video
                                    public void onPrepared(MediaPlayer mp) {
                                        progress.setVisibility(View.GONE);
                                        imgFullScreen.setVisibility(View.VISIBLE);
                                        fullScrImg = imgFullScreen;
                                        video_view.start();
                                    }
                                });
                                video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        video_view.resume();
                                    }
                                });
                            }
                        }
                    }


                }
            });

            // Full screen opens ShowVideoActivity with the trimmed original link.
            imgFullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ShowVideoActivity.class);
                    intent.putExtra("VIDEO_URL", arrVidLink.get(finalI).trim());
                    startActivity(intent);

                }
            });
            Log.e("Print video title-->", arrVidName.get(i));
            txtTitle.setText(arrVidName.get(i).trim());
            txtCounter.setText("" + (i + 1));
        }

    }

    /**
     * Shows a bottom-aligned dialog with camera, gallery and cancel. Each choice first checks a
     * permission flag kept in Util. On Android M and later, when Settings.System.canWrite is
     * false, runtime permissions are requested with code 201 (camera) or 200 (gallery), and
     * onRequestPermissionsResult starts the intent once they are granted. Intents are started from
     * the activity, not from this fragment.
     */
    private void pickVideo() {
        final Dialog dlg;
        dlg = new Dialog(getActivity());
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        dlg.setContentView(R.layout.dialog_image_browse_bottom);


        Window window = dlg.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        RelativeLayout rlGal = (RelativeLayout) dlg.findViewById(R.id.rlGal);
        RelativeLayout rlCancel = (RelativeLayout) dlg.findViewById(R.id.rlCancel);
        RelativeLayout rlCam = (RelativeLayout) dlg.findViewById(R.id.rlCam);
        rlCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                if (Util.cameraPermission) {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    // Asks the camera app to write to a timestamped file under Pictures/Finishers;
                    // MEDIA_TYPE_VIDEO is the only type getOutputMediaFile accepts.
                    Uri fileUri = getOutputMediaFileUri(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO); // create a file to save the video
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the output file

                    // An EXTRA_VIDEO_QUALITY of 1 asks the camera app for its high-quality
                    // setting.
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // set the video image quality to high

                    getActivity().startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE); // start the video capture Intent
                } else {
                    // On M and later with canWrite true, the camera choice does nothing further.
                    // The gallery branch below opens the chooser in the same case.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.System.canWrite(getActivity())) {
                            requestPermissions(new String[]{ //request for allow run time permission
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA
                            }, 201);
                        }
                    } else {
                        // Below M, permissions are granted at install, so the flag is set and
                        // capture starts right away.
                        Util.cameraPermission = true;
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        Uri fileUri = getOutputMediaFileUri(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO); // create a file to save the video
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the output file

                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // set the video image quality to high

                        getActivity().startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE); // start the video capture Intent
                    }
                }
            }
        });
        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
        rlGal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                if (Util.galleryPermission) {
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    getActivity().startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.System.canWrite(getActivity())) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
                        } else {
                            Intent intent = new Intent();
                            intent.setType("video/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            getActivity().startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setType("video/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        getActivity().startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO);
                    }
                }
            }
        });

        dlg.show();

    }

    private static Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Returns null when the directory cannot be created or type is not MEDIA_TYPE_VIDEO. Names have
     * one-second resolution in the form "VID_yyyyMMdd_HHmmss.mp4".
     */
    private static File getOutputMediaFile(int type) {
        File mediaFile = null;
        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Finishers");
        // The directory is created on first use. If creation fails, no file is returned.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraVideo", "Failed to create directory MyCameraVideo.");
                return null;
            }
        }
        Date date = new Date();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date.getTime()); // date and time is used to make the file name as unique
        if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // 200 is the gallery request and 201 the camera request, both from pickVideo.
        // Only the first result, WRITE_EXTERNAL_STORAGE, decides the outcome.
        switch (requestCode) {
            case 200: {
                // The gallery chooser is started and the flag is saved in Util, so later picks
                // skip the request.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission cam", "Granted");
                    Util.galleryPermission = true;
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    getActivity().startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO);

                } else {
                    Log.e("Permission cam", "Denied");

                }
                return;
            }
            case 201:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("Permission Gal", "Granted");
                    Util.cameraPermission = true;
                    // Same capture launch as pickVideo. An exception, for example from building
                    // the output file, is caught and nothing starts.
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        Uri fileUri = getOutputMediaFileUri(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO); // create a file to save the video
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the output file

                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // set the video image quality to high

                        getActivity().startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE); // start the video capture Intent
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("Permission Gal", "Denied");

                }

                break;
        }
    }

    /**
     * Returns true when PackageManager knows the package name passed in, and false on
     * NameNotFoundException. The parameter holds a package name, not a URI.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager packageManager = getActivity().getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Resolves a picked video to a file-system path in three steps. On KitKat and later,
     * generateFromKitkat tries a document-id lookup first. Then the URI's own DATA column is
     * queried. Last, the URI's path component is used. A result that names no real file is later
     * skipped by the upload step, because its length is 0.
     */
    public String generatePath(Uri uri, Context context) {
        String filePath = null;
        boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        if (isKitKat) {
            filePath = generateFromKitkat(uri, context);
        }

        if (filePath == null) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }

            filePath = filePath == null ? uri.getPath() : filePath;
        }

        return filePath;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String generateFromKitkat(Uri uri, Context context) {
        String filePath = null;
        // Non-document URIs, and documents whose id has no type before a colon (a download, for
        // example), return null here, so generatePath falls back to querying the URI directly.
        if (DocumentsContract.isDocumentUri(context, uri) && DocumentsContract.getDocumentId(uri).contains(":")) {
            String wholeID = DocumentsContract.getDocumentId(uri);

            // Split at colon, use second item in the array
            String id = wholeID.split(":")[1];

            String[] column = {MediaStore.Video.Media.DATA};

            // where id is equal to
            String sel = MediaStore.Video.Media._ID + "=?";

            Cursor cursor = context.getContentResolver().
                    query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);

            // getColumnIndex returns -1 if the column is absent, and the cursor must be non-null
            // for these calls.
            int columnIndex = cursor.getColumnIndex(column[0]);

            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return filePath;
    }

}
