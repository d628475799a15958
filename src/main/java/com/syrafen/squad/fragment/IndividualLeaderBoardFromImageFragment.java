/*
 * Shows the leaderboard of one finisher, passed in the arguments under "work" and fetched from the
 * server, and lets the user reorder its users, mark the finisher as a favourite, share a
 * screenshot through the Facebook share dialog, or open the workout page. onCreateView wires the
 * views, registers the share callback and starts the fetch. The fetch callback fills the two lists
 * and only then attaches the favourite and challenge-name listeners. The toolbar filter dialog
 * rebuilds the adapter from the model at position. The toolbar back button and the hardware back
 * key both load WorkoutFragment with the arguments stored under "WORKOUTARGS".
 */
package com.syrafen.squad.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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

public class IndividualLeaderBoardFromImageFragment extends Fragment {
    RecyclerView recyclerIndividual;
    /**
     * Both lists receive the very same model object in the fetch callback, so changing a model
     * through one list is seen through the other.
     */
    ArrayList<FinalLeaderBoardModel> arrIndividual,arrIndividualBK;
    FinisherSingle finisherSingle = null;
    SharedPreference sharedPreference;
    FinisherServiceImpl finisherService;
    Dialog progressDialog;
    /**
     * Index of the shown model in arrIndividual; it is only ever set to 0, so the first fetched
     * model is the one displayed and filtered.
     */
    int position;
    TextView txtChallengeName,txtStage;
    ImageView imgFavourite,imgShare,imgFinisherName;
    RelativeLayout rlMain,rlChallengeName;
    ShareDialog shareDialog;
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The SDK is initialised before the CallbackManager and ShareDialog are created, because
        // both are built from it.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        View view = inflater.inflate(R.layout.fragment_individualleaderboard, container, false);
        rlMain = (RelativeLayout) view.findViewById(R.id.rlMain);

        // Share results reach this callback only because onActivityResult forwards every result to
        // callbackManager; success shows a toast, while cancel and error just clear loginManager
        // and log.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

                Log.e("STATUS",""+result);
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

        // The toolbar belongs to the activity, so it is set up here on every view creation.
        funToolBar();

        sharedPreference = new SharedPreference(getActivity());
        finisherService = new FinisherServiceImpl(getActivity());
        progressDialog = new Dialog(getActivity(), R.style.DialogTheme);
        progressDialog.setContentView(R.layout.dialog_progress);
        txtChallengeName = (TextView)view.findViewById(R.id.txtChallengeName);
        txtStage = (TextView)view.findViewById(R.id.txtStage);
        imgFavourite = (ImageView)view.findViewById(R.id.imgFavourite);
        imgShare = (ImageView)view.findViewById(R.id.imgShare);
        imgFinisherName = (ImageView)view.findViewById(R.id.imgFinisherName);
        recyclerIndividual = (RecyclerView)view.findViewById(R.id.recyclerIndividual);
        rlChallengeName = (RelativeLayout)view.findViewById(R.id.rlChallengeName);
        recyclerIndividual.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerIndividual.setLayoutManager(llm);
        arrIndividual = new ArrayList<>();
        arrIndividualBK = new ArrayList<>();

        // Without a "work" argument nothing is fetched and the list stays empty; the finisher is
        // also handed to MainActivity so other pages can read it.
        if (getArguments() != null) {
            if (getArguments().containsKey("work")) {
                finisherSingle = getArguments().getParcelable("work");
                ((MainActivity) getActivity()).setFinisherSingle(finisherSingle);
                // With no connection only a toast is shown; the progress dialog is never opened,
                // so there is nothing to dismiss.
                if (Util.checkConnection(getActivity())) {
                    progressDialog.show();
                    makeServerCallForIndividualLeaderBoard(finisherSingle.getFinisherID());
                } else {
                    Toast.makeText(getActivity(), Util.networkMsg, Toast.LENGTH_LONG).show();
                }
            }
        }

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing goes ahead only if the package lookup finds the Facebook app; otherwise
                // an alert offers its store page.
                boolean installed = appInstalledOrNot("com.facebook.katana");

                if (installed) {
                    View v1 = rlMain;
                    // The drawing cache must be enabled before getDrawingCache returns the
                    // rendered rlMain, and the bitmap is built from it before the cache is turned
                    // off again.
                    v1.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
                    v1.setDrawingCacheEnabled(false);
                    File imagePath = new File(getActivity().getCacheDir(), "");
                    // The pattern gives twelve digits of date and 12-hour time down to the minute,
                    // followed by the literal "_report.jpg". Two shares in the same minute
                    // therefore write to the same file in the cache directory.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmm'_report.jpg'");
                    String dateInFormat = sdf.format(new Date());
                    File mypath = new File(imagePath, dateInFormat);
                    FileOutputStream fos = null;
                    System.out.println("IMAGE>>>>>>>>" + mypath.getAbsolutePath() + ">>>>");
                    // A failed write is only printed. The share below uses the in-memory bitmap,
                    // not the file, so it goes ahead either way.
                    try {
                        fos = new FileOutputStream(mypath);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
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
                    // AUTOMATIC lets the SDK choose how to show the dialog; the result comes back
                    // through the callback registered in onCreateView.
                    shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Alert");
                    builder.setMessage("Install Facebook App");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    Intent intent_redirect_to_PlayStore = new Intent(Intent.ACTION_VIEW);
                                    // The market scheme opens the store listing for the package
                                    // that appInstalledOrNot checked for.
                                    intent_redirect_to_PlayStore.setData(Uri.parse("market://details?id=com.facebook.katana"));
                                    getActivity().startActivity(intent_redirect_to_PlayStore);
                                    dialog.dismiss();
                                }
                            });

                    builder.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();

                                }
                            });
                    builder.create().show();
                }

            }
        });
        return view;
    }

    /**
     * Posts the user, session, key and finisher id. The asynchronous reply fills the lists, draws
     * the header and attaches the listeners that depend on the loaded model.
     */
    private void makeServerCallForIndividualLeaderBoard(int FinisherId){
        HashMap<String, Object> hashMap = new HashMap<>();
        // Both ids are stored as strings; if either is missing, the default "" makes parseInt
        // throw NumberFormatException before any request is sent.
        hashMap.put("UserID", Integer.parseInt(sharedPreference.read("UserID", "")));
        hashMap.put("UserSessionID", Integer.parseInt(sharedPreference.read("UserSessionID", "")));
        hashMap.put("Key", "YOUR_API_KEY");
        hashMap.put("FinisherId", FinisherId);
        Call<FinalLeaderBoardModel> individualCall = finisherService.getFinisherIndividualDetail(hashMap);
        individualCall.enqueue(new Callback<FinalLeaderBoardModel>() {
            @Override
            public void onResponse(Call<FinalLeaderBoardModel> call, Response<FinalLeaderBoardModel> response) {
                // The dialog is dismissed first, so it closes whether or not a body came back; a
                // null body leaves the screen empty and without favourite or challenge-name
                // listeners.
                progressDialog.dismiss();
                if (response.body() != null) {
                    FinalLeaderBoardModel finalLeaderBoardModel = response.body();
                    // Each reply appends, so a second fetch would add a second model, but position
                    // 0 keeps showing the first.
                    arrIndividual.add(finalLeaderBoardModel);
                    arrIndividualBK.add(finalLeaderBoardModel);
                    position = 0;
                    loadAdapter(arrIndividual,position);
                    txtChallengeName.setText(arrIndividual.get(position).getFinisherName());
                    txtStage.setText("Stage "+arrIndividual.get(position).getLavel()+"-"+arrIndividual.get(position).getFinisherTypeName());
                    // The leaderboard type picks the thumbnail: "FINISHER" gives the finishers
                    // image, "Squad Elite" gives the squad image, and any other value gives the
                    // wow image.
                    if (arrIndividual.get(position).getLederboardType().equals("FINISHER")){
                        imgFinisherName.setBackgroundResource(R.drawable.finishers_thumb);
                    } else if (arrIndividual.get(position).getLederboardType().equals("Squad Elite")){
                        imgFinisherName.setBackgroundResource(R.drawable.squad_thumb);
                    } else {
                        imgFinisherName.setBackgroundResource(R.drawable.wow_thumb);
                    }

                    // Only an explicit 0 shows the plain star; both null and any non-zero value
                    // show the yellow star.
                    if (arrIndividual.get(position).getIsFavourite() != null && arrIndividual.get(position).getIsFavourite()==0){
                        imgFavourite.setBackgroundResource(R.drawable.ic_star);
                    } else {
                        imgFavourite.setBackgroundResource(R.drawable.ic_star_yellow);
                    }

                    // Set inside the response, so taps before the data arrives do nothing. The
                    // icon is changed only by the toggle's reply, not optimistically.
                    imgFavourite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Util.checkConnection(getActivity())) {
                                progressDialog.show();
                                makeServerCallForFavouriteToggle(arrIndividual.get(position).getFinisherID(),imgFavourite);
                            } else {
                                Toast.makeText(getActivity(), Util.networkMsg, Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    // Opens the workout page with the finisher, a tag naming this page as the
                    // origin, and this fragment's own arguments.
                    rlChallengeName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The progress dialog is shown and then dismissed in both branches
                            // before any other work, so it only flashes.
                            progressDialog.show();
                            if (Util.checkConnection(getActivity())) {
                                Bundle bun = new Bundle();
                                bun.putParcelable("work", finisherSingle);
                                bun.putString("FROMPAGENAME","INDIVIDUAL_IMAGE_LEADERBOARD");
                                // Workout hands these back when it returns here.
                                bun.putBundle("IMAGEARGS", getArguments());
                                progressDialog.dismiss();
                                ((MainActivity) getActivity()).loadFragment(new WorkoutFragment(), "Work", bun);
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(getActivity(), Util.networkMsg, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<FinalLeaderBoardModel> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is what delivers share-dialog results to the FacebookCallback; without it,
        // the success toast never appears.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A new adapter is built on every call. The finisher id and type always come from
     * arrIndividual at position, even when a different list is passed in, so arrIndividual must
     * already hold that index.
     */
    private void loadAdapter(List<FinalLeaderBoardModel> lstLeaderBoard,int position){
        IndividualLeaderBoardAdapter individualLeaderBoardAdapter = new IndividualLeaderBoardAdapter(getActivity(),lstLeaderBoard,position,arrIndividual.get(position).getFinisherID(),arrIndividual.get(position).getLederboardType());
        recyclerIndividual.setAdapter(individualLeaderBoardAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus to receive key events; this is redone on
        // each resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP)
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Only ACTION_UP of back is handled, and returning true consumes it, so
                        // the default back navigation never runs here. Reusing the WORKOUTARGS
                        // bundle keeps the workout page's own back route.
                        Bundle bun = getArguments().containsKey("WORKOUTARGS") ? getArguments().getBundle("WORKOUTARGS") : new Bundle();
                        bun.putParcelable("work", finisherSingle);
                        ((MainActivity) getActivity()).loadFragment(new WorkoutFragment(), "Work", bun);
                        return true;
                    }
                return false;
            }
        });
    }

    /**
     * Because the toolbar is shared with other pages, every item is explicitly shown or hidden
     * here: filter and right back are visible, and the rest are gone.
     */
    private void funToolBar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ImageView img_logo = (ImageView) toolbar.findViewById(R.id.imgLogo);
        ImageView imgLeftBack = (ImageView) toolbar.findViewById(R.id.imgLeftBack);
        ImageView imgRightBack = (ImageView) toolbar.findViewById(R.id.imgRightBack);
        ImageView imgFilter = (ImageView) toolbar.findViewById(R.id.imgFilter);
        ImageView imgCircleBack = (ImageView) toolbar.findViewById(R.id.imgCircleBack);
        ImageView imgHelp = (ImageView) toolbar.findViewById(R.id.imgHelp);
        ImageView imgCalender = (ImageView) toolbar.findViewById(R.id.imgCalender);
        FrameLayout fl = (FrameLayout) toolbar.findViewById(R.id.frameNotification);
        TextView txtPageHeader = (TextView) toolbar.findViewById(R.id.txtPageHeader);
        fl.setVisibility(View.GONE);
        imgFilter.setVisibility(View.VISIBLE);
        imgFilter.setBackgroundResource(R.drawable.filter);
        imgRightBack.setVisibility(View.VISIBLE);
        txtPageHeader.setVisibility(View.GONE);
        imgLeftBack.setVisibility(View.GONE);
        imgCircleBack.setVisibility(View.GONE);
        imgHelp.setVisibility(View.GONE);
        imgCalender.setVisibility(View.GONE);
        toolbar.setBackgroundColor(Color.parseColor("#FF00A5"));

        imgRightBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to WorkoutFragment with the same finisher and the arguments that page
                // came with, so its own back route is kept.
                Bundle bun = getArguments().containsKey("WORKOUTARGS") ? getArguments().getBundle("WORKOUTARGS") : new Bundle();
                bun.putParcelable("work", finisherSingle);
                ((MainActivity) getActivity()).loadFragment(new WorkoutFragment(), "Work", bun);
            }
        });

        imgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a bottom-anchored, full-width dialog with a transparent window
                // background, offering two orderings and a cancel row.
                final Dialog dialog = new Dialog(getActivity());
                // FEATURE_NO_TITLE hides the dialog title bar
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // making  dialog window transparent
                dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
                dialog.setContentView(R.layout.dialog_leaderboard_details);
                Window window = dialog.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.BOTTOM;
                window.setAttributes(wlp);
                RelativeLayout rlApprove = (RelativeLayout)dialog.findViewById(R.id.rlApprove);
                RelativeLayout rlAll = (RelativeLayout)dialog.findViewById(R.id.rlAll);
                RelativeLayout rlCancel = (RelativeLayout)dialog.findViewById(R.id.rlCancel);
                ImageView imgTick1 = (ImageView)dialog.findViewById(R.id.imgTick1);
                ImageView imgTick2 = (ImageView)dialog.findViewById(R.id.imgTick2);

                // The saved choice "1" or "2" marks the matching tick. The second tick is only set
                // when active, so otherwise it keeps its layout default.
                if (sharedPreference.read("LEADERBOARD_FILTER_POS","").equals("1")){
                    imgTick1.setBackgroundResource(R.drawable.active_check);
                } else {
                    imgTick1.setBackgroundResource(R.drawable.inactive_check);
                }

                if (sharedPreference.read("LEADERBOARD_FILTER_POS","").equals("2")){
                    imgTick2.setBackgroundResource(R.drawable.active_check);
                }

                rlApprove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The choice is saved before reordering, so the next opening of the dialog
                        // shows it as active.
                        sharedPreference.write("LEADERBOARD_FILTER_POS","","1");
                        Log.e("click appr", "123?"+arrIndividual.size());
                        ArrayList<FinalLeaderBoardModel> arrIndividualBkp = new ArrayList<>();
                        for (int i =0;i<arrIndividual.size();i++) {
                            arrIndividualBkp.addAll(arrIndividual);
                        }

                        // Users with status 1 come first and users with status 0 follow, each
                        // group in its original order; any other status is dropped. For statuses
                        // [0,1,2,1], the result holds indices 1, 3, 0.
                        List<IndividualLeaderboardModel> lstUserBkp = new ArrayList<>();
                        List<IndividualLeaderboardModel> lstUser = arrIndividual.get(position).getUserdetail();
                        for (int i =0;i<lstUser.size();i++){

                            if (lstUser.get(i).getStatus() == 1) {
                                Log.e("match found", "1");
                                IndividualLeaderboardModel individialLeaderboard = lstUser.get(i);
                                lstUserBkp.add(individialLeaderboard);
                            }
                            
                        }
                        
                        for (int i =0;i<lstUser.size();i++){
                            
                            if (lstUser.get(i).getStatus() == 0){
                                Log.e("match found", "0");
                                IndividualLeaderboardModel individialLeaderboard = lstUser.get(i);
                                lstUserBkp.add(individialLeaderboard);
                            }
                        }

                        Log.e("update", lstUserBkp.size()+"?");
                        // arrIndividualBkp holds the same model objects as arrIndividual, so this
                        // setter replaces the user list on the shared model itself, not on a copy.
                        arrIndividualBkp.get(position).setUserdetail(lstUserBkp);
                        Log.e("update UP", arrIndividualBkp.get(position).getUserdetail().size()+"?");
                        loadAdapter(arrIndividualBkp,position);
                        dialog.dismiss();
                    }
                });

                rlAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Choice "2" applies the opposite order: status 0 users first, then status
                        // 1, and again other statuses are left out.
                        sharedPreference.write("LEADERBOARD_FILTER_POS","","2");
                        Log.e("click all", "123?"+arrIndividual.size()+"?"+arrIndividual.get(position).getUserdetail().size());
                        ArrayList<FinalLeaderBoardModel> arrIndividualBkp = new ArrayList<>();
                        for (int i =0;i<arrIndividual.size();i++) {
                            arrIndividualBkp.addAll(arrIndividual);
                        }

                        List<IndividualLeaderboardModel> lstUserBkp = new ArrayList<>();
                        List<IndividualLeaderboardModel> lstUser = arrIndividual.get(position).getUserdetail();
                        for (int i =0;i<lstUser.size();i++){

                            if (lstUser.get(i).getStatus() == 0) {
                                Log.e("match found", "0");
                                IndividualLeaderboardModel individialLeaderboard = lstUser.get(i);
                                lstUserBkp.add(individialLeaderboard);
                            }

                        }

                        for (int i =0;i<lstUser.size();i++){

                            if (lstUser.get(i).getStatus() == 1){
                                Log.e("match found", "1");
                                IndividualLeaderboardModel individialLeaderboard = lstUser.get(i);
                                lstUserBkp.add(individialLeaderboard);
                            }
                        }

                        Log.e("update", lstUserBkp.size()+"?");
                        arrIndividualBkp.get(position).setUserdetail(lstUserBkp);
                        Log.e("update UP", arrIndividualBkp.get(position).getUserdetail().size()+"?");
                        // arrIndividualBK holds the same model object that was just given the
                        // reordered users, so loading it still shows the new order.
                        loadAdapter(arrIndividualBK,position);
                        dialog.dismiss();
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
    }

    /**
     * The request carries the same fields as the leaderboard fetch. The reply flag alone sets the
     * star: true gives yellow and false gives plain, so the icon follows the server rather than
     * the previous state.
     */
    private void makeServerCallForFavouriteToggle(int finisherId,final ImageView imageView){
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("UserID", Integer.parseInt(sharedPreference.read("UserID", "")));
        hashMap.put("UserSessionID", Integer.parseInt(sharedPreference.read("UserSessionID", "")));
        hashMap.put("Key", "YOUR_API_KEY");
        hashMap.put("FinisherId", finisherId);
        Call<ToggleFavouriteResponse> favCall = finisherService.favouriteCall(hashMap);
        favCall.enqueue(new Callback<ToggleFavouriteResponse>() {
            @Override
            public void onResponse(Call<ToggleFavouriteResponse> call, Response<ToggleFavouriteResponse> response) {
                progressDialog.dismiss();
                // A null body leaves the star unchanged; the progress dialog has already been
                // closed either way.
                if (response.body()!=null){
                    ToggleFavouriteResponse toggleFavouriteResponse = response.body();
                    if (toggleFavouriteResponse.isToggleFlag()){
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

    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed = false;
        try {
            // getPackageInfo throws NameNotFoundException when no package has that name, which is
            // what turns the result to false.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);

            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
