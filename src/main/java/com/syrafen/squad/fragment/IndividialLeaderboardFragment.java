/*
 * Shows one challenge's individual leaderboard and lets the user favourite the challenge, open its
 * workout details, share a screenshot to Facebook and reorder rows by status. The challenge is
 * picked by index from a list of leaderboard models passed in the fragment arguments. onCreateView
 * reads the arguments, fills the header and the RecyclerView through loadAdapter, and wires the
 * click handlers. The favourite and details handlers show one shared progress dialog and start
 * asynchronous Retrofit calls whose callbacks dismiss it. funToolBar configures the activity's
 * toolbar and its filter dialog, and both the toolbar back icon and the hardware back key (set up
 * in onResume) return to AllLeaderBoardFragment through MainActivity.
 */
package com.syrafen.squad.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrafen.squad.R;
import com.syrafen.squad.Service.impl.FinisherServiceImpl;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.adapter.IndividualLeaderBoardAdapter;
import com.syrafen.squad.model.FinisherSingle;
import com.syrafen.squad.model.response.FinalLeaderBoardModel;
import com.syrafen.squad.model.response.IndividualLeaderboardModel;
import com.syrafen.squad.model.response.ToggleFavouriteResponse;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be hosted by MainActivity, because every navigation step casts getActivity() to it and
 * calls loadFragment.
 */
public class IndividialLeaderboardFragment extends Fragment {

    TextView txtStage, txtChallengeName;
    ImageView imgFavourite, imgShare, imgFinisherName;
    RecyclerView recyclerIndividual;
    RelativeLayout rlChallengeName,rlMain;
    /**
     * arrIndividual is the list every handler indexes with position; arrIndividualBK is read from
     * the same ALLLEADERBOARD argument key.
     */
    ArrayList<FinalLeaderBoardModel> arrIndividual,arrIndividualBK;
    /**
     * Index into arrIndividual of the leaderboard this screen shows, set once from the POSITION
     * argument and reused by the header, the adapter, the filter dialog and both server calls.
     */
    int position;
    FinisherServiceImpl finisherService;
    /**
     * One progress dialog shared by both server calls; each call's success and failure callbacks
     * dismiss it, so it does not stay on screen after a call finishes.
     */
    Dialog progressDialog;
    SharedPreference sharedPreference;
    /**
     * Filled from the challenge details response just before navigating to the workout screen.
     */
    String instructionText = "", scroingText = "", exerciseTitle = "";
    FinisherSingle finisherSingle = null;
    /**
     * Receives Facebook activity results forwarded from onActivityResult and routes them to the
     * callback registered on shareDialog.
     */
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    ShareDialog shareDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * This  method is called for fragment intialization , defining layout and
     * will also retrun view
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The Facebook SDK is initialised before the CallbackManager and ShareDialog below are
        // created, since both depend on it.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // The dialog is bound to this fragment, so its result returns through this fragment's
        // onActivityResult.
        shareDialog = new ShareDialog(this);

        // Inflated without a parent; the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_individualleaderboard, null);

        rlMain = (RelativeLayout)view.findViewById(R.id.rlMain);

        // Share outcome handling: success shows a toast, while cancel and error only log and clear
        // loginManager.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                Log.e("STATUS", "" + result);
                Toast.makeText(getActivity(),"Picture successfully shared",Toast.LENGTH_LONG).show();

            }

            @Override
            public void onCancel() {
                loginManager = null;
                Log.e("ONCANCELWITHAPP", ">>>>>>>>>>>>>");
            }

            @Override
            public void onError(FacebookException exception) {
                loginManager = null;
                Log.e("ONERRORWITHAPP", exception + ">>>>>>>>>>>>>>>");


            }

        });

        // Toolbar setup needs only the activity, so it can run before this fragment's own views
        // are looked up.
        funToolBar();

        sharedPreference = new SharedPreference(getActivity());

        // Initialize Service
        finisherService = new FinisherServiceImpl(getActivity());

        // Built once here and only shown and dismissed later, so repeated clicks reuse the same
        // dialog instead of creating new ones.
        progressDialog = new Dialog(getActivity(), R.style.DialogTheme);
        progressDialog.setContentView(R.layout.dialog_progress);

        txtChallengeName = (TextView) view.findViewById(R.id.txtChallengeName);
        txtStage = (TextView) view.findViewById(R.id.txtStage);
        imgFavourite = (ImageView) view.findViewById(R.id.imgFavourite);
        imgShare = (ImageView) view.findViewById(R.id.imgShare);
        imgFinisherName = (ImageView) view.findViewById(R.id.imgFinisherName);
        recyclerIndividual = (RecyclerView) view.findViewById(R.id.recyclerIndividual);
        rlChallengeName = (RelativeLayout) view.findViewById(R.id.rlChallengeName);

        // Row views never change the RecyclerView's own size, which lets it skip full relayouts
        // when the adapter changes.
        recyclerIndividual.setHasFixedSize(true);

        // use a recyclerIndividual layout manager
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerIndividual.setLayoutManager(llm);

        // Without arguments nothing is loaded: the list stays empty and the header keeps its
        // layout text.
        if (getArguments() != null) {
            arrIndividual = getArguments().getParcelableArrayList("ALLLEADERBOARD");

            arrIndividualBK = getArguments().getParcelableArrayList("ALLLEADERBOARD");

            position = getArguments().getInt("POSITION");

            loadAdapter(arrIndividual, position);
            txtChallengeName.setText(arrIndividual.get(position).getFinisherName());
            // Header reads as "Stage " + level + "-" + type name; for example level 3 with type
            // name Timed gives "Stage 3-Timed".
            txtStage.setText("Stage " + arrIndividual.get(position).getLavel() + "-" + arrIndividual.get(position).getFinisherTypeName());

            // A plain star is shown only when the favourite flag is exactly 0; both 1 and a null
            // flag show the yellow star.
            if (arrIndividual.get(position).getIsFavourite() != null && arrIndividual.get(position).getIsFavourite() == 0) {
                imgFavourite.setBackgroundResource(R.drawable.ic_star);
            } else {
                imgFavourite.setBackgroundResource(R.drawable.ic_star_yellow);
            }

            // Thumbnail choice by leaderboard type: "FINISHER" gives finishers_thumb, "Squad
            // Elite" gives squad_thumb, and any other value falls back to wow_thumb.
            if (arrIndividual.get(position).getLederboardType().equals("FINISHER")) {
                imgFinisherName.setBackgroundResource(R.drawable.finishers_thumb);
            } else if (arrIndividual.get(position).getLederboardType().equals("Squad Elite")) {
                imgFinisherName.setBackgroundResource(R.drawable.squad_thumb);
            } else {
                imgFinisherName.setBackgroundResource(R.drawable.wow_thumb);
            }
        }

        //Favourite Code
        imgFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Connectivity is checked before showing the progress dialog, so offline taps only
                // toast and never leave the dialog open.
                if (Util.checkConnection(getActivity())) {
                    progressDialog.show();
                    // The ImageView is passed in so the asynchronous callback can repaint the star
                    // once the server answers.
                    makeServerCallForFavouriteToggle(arrIndividual.get(position).getFinisherID(), imgFavourite);
                } else {
                    Toast.makeText(getActivity(), Util.networkMsg, Toast.LENGTH_LONG).show();
                }
            }
        });

        //Challenge details code
        rlChallengeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.checkConnection(getActivity())) {
                    progressDialog.show();
                    makeServerCallForChallengeDetails(arrIndividual.get(position).getFinisherID());
                } else {
                    Toast.makeText(getActivity(), Util.networkMsg, Toast.LENGTH_LONG).show();
                }
            }
        });

        //Facebook share code
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sharing needs the installed Facebook app; otherwise the user is offered a jump
                // to its store page instead.
                boolean isAppInstalled = appInstalledOrNot("com.facebook.katana");
                if (isAppInstalled) {

                    View content = rlMain;
                    // The drawing cache is enabled only long enough to copy it; createBitmap makes
                    // an independent bitmap, because disabling the cache right after releases the
                    // cached one.
                    content.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(content.getDrawingCache());
                    content.setDrawingCacheEnabled(false);

                    //Write file
                    File cacheDir = getActivity().getCacheDir();
                    // The file name is a timestamp from year down to minute with a literal
                    // _report.jpg suffix, so two shares in the same minute write to the same file.
                    String filename = new SimpleDateFormat("yyyyMMddhhmm'_report.jpg'").format(new Date());

                    File file = new File(cacheDir, filename);

                    System.out.println("IMAGE>>>>>>>>" + file.getAbsolutePath() + ">>>>");

                    // Write failures are only printed; the share below uses the in-memory bitmap,
                    // not the file, so it still goes ahead.
                    try {
                        FileOutputStream stream = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        stream.flush();
                        stream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
                    SharePhotoContent content1 = new SharePhotoContent.Builder().addPhoto(photo).build();

                    // AUTOMATIC lets the SDK pick the native app or a web dialog; the result comes
                    // back through callbackManager.
                    shareDialog.show(content1, ShareDialog.Mode.AUTOMATIC);
                } else {
                    // Non-cancelable alert, so the user must choose Ok (open the store) or Cancel
                    // to close it.
                    AlertDialog.Builder customBuilder = new AlertDialog.Builder(getActivity());

                    customBuilder.setTitle("Alert");
                    customBuilder.setMessage("Install Facebook App");
                    customBuilder.setCancelable(false);
                    customBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final String appPackageName = "com.facebook.katana";
                            // The market URI scheme opens the store app's page for the given
                            // package name.
                            Intent marketintent = new Intent(Intent.ACTION_VIEW);
                            marketintent.setData(Uri
                                    .parse("market://details?id="
                                            + appPackageName));
                            getActivity().startActivity(marketintent);

                            dialog.dismiss();
                        }
                    });
                    customBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    customBuilder.create().show();
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the share callback registered in onCreateView would never
        // receive its result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void makeServerCallForChallengeDetails(int FinisherId) {

        // Create Input Hashmap
        HashMap<String, Object> data = new HashMap<>();
        // Requires UserID and UserSessionID to be stored as integer strings; an empty stored value
        // makes parseInt throw NumberFormatException before any request is sent.
        data.put("UserID", Integer.parseInt(sharedPreference.read("UserID", "")));
        data.put("UserSessionID", Integer.parseInt(sharedPreference.read("UserSessionID", "")));
        data.put("Key", "YOUR_API_KEY");
        data.put("FinisherId", FinisherId);

        // The request is asynchronous; enqueue returns at once and the callbacks run later on the
        // main thread.
        Call<List<List<FinisherSingle>>> userCall = finisherService.getFinisherDetail(data);
        userCall.enqueue(new Callback<List<List<FinisherSingle>>>() {
            @Override
            public void onResponse(Call<List<List<FinisherSingle>>> call, Response<List<List<FinisherSingle>>> response) {
                progressDialog.dismiss();
                // A null body (for example an error status) dismisses the dialog and stays on this
                // screen without navigating.
                if (response.body() != null) {
                    List<List<FinisherSingle>> lstFinisher = response.body();
                    Log.e("SIZESIZESIZE", lstFinisher.size() + ">>>>>>>>>>");
                    // Only the first entry of the first inner list is used, so the response must
                    // hold at least one inner list with one entry.
                    List<FinisherSingle> lstFinisherSingle = lstFinisher.get(0);
                    finisherSingle = lstFinisherSingle.get(0);

                    Bundle bun = new Bundle();
                    bun.putParcelable("work", finisherSingle);
                    instructionText = finisherSingle.getInstruction();
                    scroingText = finisherSingle.getScoring();
                    exerciseTitle = finisherSingle.getFinisherName();
                    // The current position is sent twice, as a string under pos and as an int
                    // under POSITION, together with the full list and the source page name.
                    bun.putString("pos",String.valueOf(position));
                    bun.putString("FROMPAGENAME","INDIVIDUAL_LEADERBOARD");
                    bun.putParcelableArrayList("ALLLEADERBOARD", arrIndividual);
                    bun.putInt("POSITION",position);
                    ((MainActivity) getActivity()).loadFragment(new WorkoutFragment(), "Work", bun);
                }
            }

            @Override
            public void onFailure(Call<List<List<FinisherSingle>>> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    private void loadAdapter(List<FinalLeaderBoardModel> lstLeaderBoard, int position) {
        // Rows come from the list passed in, while the finisher ID and leaderboard type given to
        // the adapter are always read from arrIndividual at that position.
        IndividualLeaderBoardAdapter individualLeaderBoardAdapter = new IndividualLeaderBoardAdapter(getActivity(), lstLeaderBoard, position, arrIndividual.get(position).getFinisherID(), arrIndividual.get(position).getLederboardType());
        recyclerIndividual.setAdapter(individualLeaderBoardAdapter);
    }

    /**
     * The ImageView parameter is final so the anonymous callback can capture it.
     */
    private void makeServerCallForFavouriteToggle(int finisherId, final ImageView imageView) {
        // Create Input Hashmap
        HashMap<String, Object> data = new HashMap<>();
        data.put("UserID", Integer.parseInt(sharedPreference.read("UserID", "")));
        data.put("UserSessionID", Integer.parseInt(sharedPreference.read("UserSessionID", "")));
        data.put("Key", "YOUR_API_KEY");
        data.put("FinisherId", finisherId);

        // Asks the server to toggle the favourite for this finisher; the response carries the new
        // state.
        Call<ToggleFavouriteResponse> userCall = finisherService.favouriteCall(data);
        userCall.enqueue(new Callback<ToggleFavouriteResponse>() {
            @Override
            public void onResponse(Call<ToggleFavouriteResponse> call, Response<ToggleFavouriteResponse> response) {
                progressDialog.dismiss();
                if (response.body() != null) {
                    ToggleFavouriteResponse toggleFavouriteResponse = response.body();
                    // The star is redrawn from the server's flag rather than flipped locally, so
                    // the icon follows the server state: true gives the yellow star and false the
                    // plain one.
                    if (toggleFavouriteResponse.isToggleFlag()) {
                        imageView.setBackgroundResource(R.drawable.ic_star_yellow);
                    } else {
                        imageView.setBackgroundResource(R.drawable.ic_star);
                    }
                }
            }

            @Override
            public void onFailure(Call<ToggleFavouriteResponse> call, Throwable t) {
                progressDialog.dismiss();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive hardware key events through the
        // listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Back is handled, so one press navigates once; returning true
                // consumes it, and every other key falls through.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    ((MainActivity) getActivity()).loadFragment(new AllLeaderBoardFragment(), "Leaderboard", null);
                    return true;
                }
                return false;
            }
        });
    }

    //This method sets up the toolbar icons (back, filter) and their click handlers
    private void funToolBar() {
        // The toolbar belongs to the activity and is shared with other screens, so every icon's
        // visibility is set here explicitly.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        ImageView imgLogo, imgLeftBack, imgRightBack, imgCircleBack, imgFilter, imgHelp, imgCalender;

        FrameLayout frameNotification;
        TextView txtPageHeader;

        imgLogo = (ImageView) toolbar.findViewById(R.id.imgLogo);
        imgLeftBack = (ImageView) toolbar.findViewById(R.id.imgLeftBack);
        imgRightBack = (ImageView) toolbar.findViewById(R.id.imgRightBack);
        imgFilter = (ImageView) toolbar.findViewById(R.id.imgFilter);
        imgCircleBack = (ImageView) toolbar.findViewById(R.id.imgCircleBack);
        imgHelp = (ImageView) toolbar.findViewById(R.id.imgHelp);
        imgCalender = (ImageView) toolbar.findViewById(R.id.imgCalender);

        frameNotification = (FrameLayout) toolbar.findViewById(R.id.frameNotification);
        txtPageHeader = (TextView) toolbar.findViewById(R.id.txtPageHeader);


        //Code to set toolbar Image, header text and background color for this class
        frameNotification.setVisibility(View.GONE);
        imgFilter.setVisibility(View.VISIBLE);
        imgFilter.setBackgroundResource(R.drawable.filter);
        imgRightBack.setVisibility(View.VISIBLE);

        txtPageHeader.setVisibility(View.GONE);
        imgLeftBack.setVisibility(View.GONE);
        imgCircleBack.setVisibility(View.GONE);
        imgHelp.setVisibility(View.GONE);
        imgCalender.setVisibility(View.GONE);

        toolbar.setBackgroundColor(Color.parseColor("#FF00A5"));

        //Clicking the back icon on Toolbar navigates to the leaderboard list
        imgRightBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).loadFragment(new AllLeaderBoardFragment(), "Leaderboard", null);
            }
        });


        imgFilter.setVisibility(View.VISIBLE);

        imgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new bottom sheet-style dialog is built on every tap: no title, transparent
                // background, full width and anchored to the bottom of the screen.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
                dialog.setContentView(R.layout.dialog_leaderboard_details);
                Window window = dialog.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.BOTTOM;

                window.setAttributes(wlp);

                RelativeLayout rlApprove, rlAll, rlCancel;

                ImageView imgTick1, imgTick2;

                rlApprove = (RelativeLayout) dialog.findViewById(R.id.rlApprove);
                rlAll = (RelativeLayout) dialog.findViewById(R.id.rlAll);
                rlCancel = (RelativeLayout) dialog.findViewById(R.id.rlCancel);

                imgTick1 = (ImageView) dialog.findViewById(R.id.imgTick1);
                imgTick2 = (ImageView) dialog.findViewById(R.id.imgTick2);

                // Tick state comes from the stored filter choice: "1" marks the first option
                // active, any other value marks it inactive.
                if(sharedPreference.read("LEADERBOARD_FILTER_POS","").equals("1")){
                    imgTick1.setBackgroundResource(R.drawable.active_check);
                }
                else {
                    imgTick1.setBackgroundResource(R.drawable.inactive_check);
                }

                // The second tick is set only for "2"; otherwise it keeps the image from the
                // dialog layout.
                if(sharedPreference.read("LEADERBOARD_FILTER_POS","").equals("2")){
                    imgTick2.setBackgroundResource(R.drawable.active_check);
                }

                rlApprove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The choice is stored as "1" so the next dialog opening shows the first
                        // tick as active.
                        sharedPreference.write("LEADERBOARD_FILTER_POS","","1");

                        Log.e("click appr","123?"+arrIndividual.size());

                        ArrayList<FinalLeaderBoardModel> arrIndividualBkp = new ArrayList<>();

                        for (int p = 0; p < arrIndividual.size(); p++) {
                            arrIndividualBkp.addAll(arrIndividual);
                        }

                        // Rebuilds the rows of the current leaderboard with status 1 first, then
                        // status 0, keeping server order inside each group; for statuses [0,1,0,1]
                        // the new order is items 2, 4, 1, 3, and rows with any other status are
                        // left out.
                        List<IndividualLeaderboardModel> lstUserBkp = new ArrayList<>();
                        List<IndividualLeaderboardModel> lstUser = arrIndividual.get(position).getUserdetail();

                        for (int k = 0; k < lstUser.size(); k++) {
                            if (lstUser.get(k).getStatus() == 1) {
                                Log.e("match found", "1");
                                IndividualLeaderboardModel individialLeaderboard = lstUser.get(k);
                                lstUserBkp.add(individialLeaderboard);
                            }
                        }

                        for (int k = 0; k < lstUser.size(); k++) {
                            if (lstUser.get(k).getStatus() == 0) {
                                Log.e("match found", "0");
                                IndividualLeaderboardModel individialLeaderboard = lstUser.get(k);
                                lstUserBkp.add(individialLeaderboard);
                            }
                        }
                        Log.e("update", lstUserBkp.size()+"?");
                        // ArrayList.addAll copies references, so this sets the reordered rows on
                        // the same model object that arrIndividual holds at this position.
                        arrIndividualBkp.get(position).setUserdetail(lstUserBkp);
                        Log.e("update UP", arrIndividualBkp.get(position).getUserdetail().size()+"?");
                        loadAdapter(arrIndividualBkp, position);

                        dialog.dismiss();
                    }
                });

                rlAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The choice is stored as "2" so the next dialog opening shows the second
                        // tick as active.
                        sharedPreference.write("LEADERBOARD_FILTER_POS","","2");
                        Log.e("click all","123?"+arrIndividual.size()+"?"+arrIndividual.get(position).getUserdetail().size());

                        ArrayList<FinalLeaderBoardModel> arrIndividualBkp = new ArrayList<>();

                        for (int p = 0; p < arrIndividual.size(); p++) {
                            arrIndividualBkp.addAll(arrIndividual);
                        }

                        // Same rebuild as the first option but with the groups swapped: status 0
                        // rows first, then status 1.
                        List<IndividualLeaderboardModel> lstUserBkp = new ArrayList<>();
                        List<IndividualLeaderboardModel> lstUser = arrIndividual.get(position).getUserdetail();

                        for (int k = 0; k < lstUser.size(); k++) {
                            if (lstUser.get(k).getStatus() == 0) {
                                Log.e("match found", "0");
                                IndividualLeaderboardModel individialLeaderboard = lstUser.get(k);
                                lstUserBkp.add(individialLeaderboard);
                            }
                        }

                        for (int k = 0; k < lstUser.size(); k++) {
                            if (lstUser.get(k).getStatus() == 1) {
                                Log.e("match found", "1");
                                IndividualLeaderboardModel individialLeaderboard = lstUser.get(k);
                                lstUserBkp.add(individialLeaderboard);
                            }
                        }
                        Log.e("update", lstUserBkp.size()+"?");
                        arrIndividualBkp.get(position).setUserdetail(lstUserBkp);
                        Log.e("update UP", arrIndividualBkp.get(position).getUserdetail().size()+"?");
                        // The adapter is reloaded from arrIndividualBK, the list read from the
                        // arguments in onCreateView.
                        loadAdapter(arrIndividualBK, position);

                        dialog.dismiss();

                    }
                });

                // Cancel only closes the dialog; the stored filter choice and the list stay
                // unchanged.
                rlCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
    }

    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is the only way this method returns false.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        // The bitmap has the requested size, while the view is laid out at the origin using its
        // layout-param width and height and then drawn onto a canvas backed by that bitmap.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
        v.draw(c);
        return b;
    }
}
