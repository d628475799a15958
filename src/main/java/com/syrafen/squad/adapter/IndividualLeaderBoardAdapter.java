/*
 * Shows one leaderboard's entries in a list and lets the signed-in user share their own result as
 * an image. The entry list is picked out of a list of leaderboards by index. Binding builds each
 * row's score text from the leaderboard's priority digits and keeps the current user's text in
 * txtVal. Tapping that user's share icon shows a progress dialog, fetches finisher details through
 * FinisherServiceImpl, stores the title, scoring, instruction and exercise texts, then opens a
 * share dialog. That dialog's content is drawn to a bitmap, written as a JPEG to the cache
 * directory, and passed to the ShareDialog registered in the constructor. The context must be a
 * MainActivity, because it is cast for the ShareDialog and for the selected tag.
 */
package com.syrafen.squad.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrafen.squad.R;
import com.syrafen.squad.Service.impl.FinisherServiceImpl;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.model.ExerciseListDetail;
import com.syrafen.squad.model.FinisherSingle;
import com.syrafen.squad.model.ScoreFinisherModel;
import com.syrafen.squad.model.response.FinalLeaderBoardModel;
import com.syrafen.squad.model.response.IndividualLeaderboardModel;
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
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IndividualLeaderBoardAdapter extends RecyclerView.Adapter<IndividualLeaderBoardAdapter.ViewHolder> {
    FinisherServiceImpl finisherService;
    Context context;
    /**
     * lstAll holds every leaderboard and lstIndividual is the userdetail list of the one at index
     * pos. Row positions index lstIndividual, while unit names, orders and priority are read from
     * lstAll.get(pos).
     */
    List<FinalLeaderBoardModel> lstAll;
    List<IndividualLeaderboardModel> lstIndividual;
    int pos;
    SharedPreference sharedPreference;
    Dialog progressDialog;
    /**
     * Sent as "FinisherId" in the detail request made when the share icon is tapped.
     */
    int finisherId = 0;
    /**
     * Chooses the share dialog logo by exact match: "FINISHER", "Squad Elite", or any other value
     * for the third image.
     */
    String leaderboardType = "";
    private CallbackManager callbackManager;
    ShareDialog shareDialog;
    List<ScoreFinisherModel> lstScoreApproved;
    List<ScoreFinisherModel> lstScoreAll;

    /**
     * These three start empty and are overwritten only by non-null values from a detail response,
     * so a null field keeps the value from the previous share.
     */
    String instructionText = "";
    String scroingText = "";
    String exerciseTitle = "";

    FinisherSingle finisherSingle = null;
    private LoginManager loginManager;

    private String reps = "";
    private String count = "";

    private String txtReps = "";
    private String txtCount = "";
    /**
     * Detail text of the current user's row, assigned while binding. The share dialog reads it, so
     * it stays "" until that row has been bound at least once.
     */
    private String txtVal = "";

    /**
     * Rebuilt from scratch on each detail response, so exercises from an earlier share don't pile
     * up.
     */
    private String txtAllExercise = "";

    /**
     * pos must be a valid index into lstAll, or get(pos) throws. The constructor also initialises
     * the Facebook SDK and creates the callback manager and a ShareDialog bound to the context
     * cast to MainActivity.
     */
    public IndividualLeaderBoardAdapter(Context context, List<FinalLeaderBoardModel> lstAll, int pos, int finisherId, String leaderboardType) {
        this.context = context;
        this.lstAll = lstAll;
        this.pos = pos;
        this.lstIndividual = this.lstAll.get(this.pos).getUserdetail();
        sharedPreference = new SharedPreference(context);
        // One progress dialog is reused for every share: it is shown on the icon tap and dismissed
        // in both the response and the failure callbacks.
        progressDialog = new Dialog(context,R.style.DialogTheme);
        progressDialog.setContentView(R.layout.dialog_progress);
        this.finisherId = finisherId;
        this.leaderboardType = leaderboardType;


        FacebookSdk.sdkInitialize(context.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog((MainActivity)context);
        lstScoreApproved = new ArrayList<>();
        lstScoreAll = new ArrayList<>();
        // Share results: success logs and shows a toast, while cancel and error clear loginManager
        // and log.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.e("STATUS","" +result);
                Toast.makeText(context, "Picture successfully shared", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                loginManager = null;
                Log.e("ONCANCELWITHAPP", ">>>>>>>>>>>>>");
            }

            @Override
            public void onError(FacebookException e) {
                loginManager = null;
                Log.e("ONERRORWITHAPP", e + ">>>>>>>>>>>>>>>");
            }
        });
    }

    /**
     * Swaps in a new leaderboard list and index and re-reads the entry list. It does not notify
     * the RecyclerView, so the caller has to trigger a refresh itself.
     */
    public void setDataSet(int pos, List<FinalLeaderBoardModel> lstFinal){
        this.lstAll = lstFinal;
        this.pos = pos;
        this.lstIndividual = this.lstAll.get(this.pos).getUserdetail();
        Log.e("print size",lstIndividual.size()+"?"+this.lstAll.size()+"?"+pos+"?"+this.lstAll.get(this.pos).getUserdetail().size());
    }

    @Override
    public IndividualLeaderBoardAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_leaderboard, null);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txtCitySuburb.setText(lstIndividual.get(position).getCity() + " / " + lstIndividual.get(position).getSuburbs());
        // The stored "UserID" must parse as an int, or this throws. Only the row whose user ID
        // matches gets a visible share icon; other rows keep its space but hide it.
        if(lstIndividual.get(position).getUserID()==Integer.parseInt(sharedPreference.read("UserID",""))){
            holder.llMain.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.imgShare.setVisibility(View.VISIBLE);
        }else {
            holder.llMain.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.imgShare.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on every bind so the tap carries the position this holder
        // currently shows.
        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.show();
                makeServerCallForChallengeDetails(finisherId, position);
            }
        });

        // Ranks are 1-based: position 0 shows "1".
        holder.txtRank.setText(position +1+"");
        // The picture URL is Util.SERVERURL plus "Images/Members/" plus the entry's picture path.
        // Picasso shows the loading drawable while fetching and also on failure.
        String imgURL = Util.SERVERURL+"Images/Members/"+lstIndividual.get(position).getPicturepath();
        String detail = "";
        Picasso.with(context)
                .load(imgURL)
                .placeholder(R.drawable.loading)
                .error(R.drawable.loading)
                .into(holder.imgLeaderPic);
        holder.txtLeaderName.setText(lstIndividual.get(position).getFirstName()+" "+lstIndividual.get(position).getLastName());
        // Each decimal digit of the priority picks one detail line, in digit order: 1 adds the
        // unit score, 2 the time, 3 the response count, and other digits add nothing. For example,
        // 213 gives digits [3,1,2], reversed to [2,1,3], so the lines are time, then score, then
        // count. A priority of 0 or below leaves detail empty.
        if(lstAll.get(pos).getPriority() != null){
            // split the priority number into its digits, most significant first
            ArrayList<Integer> lstPriority = new ArrayList<>();
            int priority = lstAll.get(pos).getPriority();
            while (priority > 0)
            {
                lstPriority.add(priority%10);
                priority /= 10;
            }
            Collections.reverse(lstPriority);
            for(int i=0; i<lstPriority.size(); i++){
                if(lstPriority.get(i) == 1){
                    // The score line needs both a number order and a non-empty unit name. It
                    // reads, for example, "Reps 25".
                    if(lstAll.get(pos).getNumberOrder() != null && !StringUtils.isEmpty(lstAll.get(pos).getUnitName())) {
                        detail = detail + "\n";
                        detail = detail + lstAll.get(pos).getUnitName() + " " + lstIndividual.get(position).getScore();
                    }
                }else if(lstPriority.get(i) == 2){
                    if(lstAll.get(pos).getTimeOrder() != null && !StringUtils.isEmpty(lstIndividual.get(position).getTimetaken())) {
                        // Splits "hh:mm:ss" and skips parts that are exactly "00". For example,
                        // "01:05:00" gives "Time  01 hrs 05 min ". Parts after the third are
                        // ignored.
                        String[] timeArray = lstIndividual.get(position).getTimetaken().split(":");
                        String time = "Time ";
                        for(int j=0; j<timeArray.length; j++){
                            if(!timeArray[j].equals("00")){
                                if(j == 0){
                                    time = time + " " +timeArray[j]+" hrs ";
                                }else if(j == 1){
                                    time = time + timeArray[j]+" min ";
                                }else if(j == 2){
                                    time = time + timeArray[j]+" sec";
                                }
                            }
                        }
                        detail = detail + "\n";
                        detail = detail + time;
                    }
                }else if(lstPriority.get(i) == 3){
                    // The count line needs a response number and a non-empty response unit name,
                    // and it starts with a space after the newline.
                    if(lstAll.get(pos).getNumberResp() != null && !StringUtils.isEmpty(lstAll.get(pos).getRespUnitname())) {
                        detail = detail + "\n";
                        detail = detail + " " + lstAll.get(pos).getRespUnitname() + " " + lstIndividual.get(position).getRespCount();
                    }
                }
            }
        }
        holder.txtLeaderDesp.setText(detail);
        // Only the signed-in user's detail is kept for sharing, read again from preferences with
        // the same parse rule.
        if(lstIndividual.get(position).getUserID()==Integer.parseInt(sharedPreference.read("UserID",""))) {
            txtVal = detail;
        }
        // Status 0 hides the tick completely; any other value shows it.
        if(lstIndividual.get(position).getStatus() == 0){
            holder.imgStatus.setVisibility(View.GONE);
        }else {
            holder.imgStatus.setVisibility(View.VISIBLE);
            holder.imgStatus.setBackgroundResource(R.drawable.ic_tick_inside_circle);
        }

    }

    @Override
    public int getItemCount() {
        return lstIndividual.size();
    }

    /**
     * Sends UserID and UserSessionID from preferences, plus the key and finisher id, and runs the
     * request asynchronously. A response with a body uses the first element of the first inner
     * list, so an empty outer or inner list throws on get(0). A null body only dismisses the
     * progress dialog, as does a failure.
     */
    private void makeServerCallForChallengeDetails(int FinisherId, int position) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID", Integer.parseInt(sharedPreference.read("UserID", "")));
        params.put("UserSessionID", Integer.parseInt(sharedPreference.read("UserSessionID", "")));
        params.put("Key", "YOUR_API_KEY");
        params.put("FinisherId", FinisherId);

        finisherService = new FinisherServiceImpl(context);
        Call<List<List<FinisherSingle>>> userCall = finisherService.getFinisherDetail(params);

        userCall.enqueue(new Callback<List<List<FinisherSingle>>>() {
            @Override
            public void onResponse(Call<List<List<FinisherSingle>>> call, Response<List<List<FinisherSingle>>> response) {
                progressDialog.dismiss();
                if (response.body() != null) {
                    List<List<FinisherSingle>> lstFinisher = response.body();
                    Log.e("SIZESIZESIZE", lstFinisher.size() + ">>>>>>>>>>");
                    List<FinisherSingle> lstFinisherSingle = lstFinisher.get(0);
                    finisherSingle = lstFinisherSingle.get(0);

                    if(finisherSingle.getInstruction() != null){
                        instructionText = finisherSingle.getInstruction();
                    }
                    if(finisherSingle.getScoring() != null){
                        scroingText = finisherSingle.getScoring();
                    }
                    if(finisherSingle.getFinisherName() != null){
                        exerciseTitle = finisherSingle.getFinisherName();
                    }

                    txtAllExercise = "";
                    // Exercise names are joined with newlines and no trailing newline. For
                    // example, ["Squats","Lunges"] becomes "Squats\nLunges".
                    for(int p=0; p<finisherSingle.getExerciseListDetails().size(); p++){
                        ExerciseListDetail exerciseListDetail = finisherSingle.getExerciseListDetails().get(p);
                        if(p != 0){
                            txtAllExercise = txtAllExercise +"\n";
                        }
                        txtAllExercise = txtAllExercise + exerciseListDetail.getExerciseName();
                    }
                    openShareDialog(position);
                }
            }

            @Override
            public void onFailure(Call<List<List<FinisherSingle>>> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds a fresh share dialog each time from the fields set by the detail response and from
     * txtVal. The title, scoring and instruction are rendered as HTML, and the header is
     * MainActivity's selected tag plus " FINISHER".
     */
    private void openShareDialog(int position) {
        final Dialog dialog = new Dialog(context,R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_share);

        TextView txtDynamic = (TextView)dialog.findViewById(R.id.txtDynamic);
        final ScrollView llRoot = (ScrollView) dialog.findViewById(R.id.llRoot);

        TextView txtFinisherHeader = (TextView)dialog.findViewById(R.id.txtFinisherHeader);
        TextView txtFinisherName = (TextView)dialog.findViewById(R.id.txtFinisherName);

        TextView txtExerciseAns = (TextView)dialog.findViewById(R.id.txtExerciseAns);
        txtExerciseAns.setText(txtAllExercise);

        TextView txtInstructionAns = (TextView)dialog.findViewById(R.id.txtInstructionAns);
        TextView txtScroingAns = (TextView)dialog.findViewById(R.id.txtScroingAns);
        RelativeLayout rlShare = (RelativeLayout)dialog.findViewById(R.id.rlShare);
        RelativeLayout rlCancel = (RelativeLayout)dialog.findViewById(R.id.rlCancel);
        ImageView imgLogo = (ImageView) dialog.findViewById(R.id.imgLogo);
        txtFinisherHeader.setText(((MainActivity)context).getSelectedTag() + " FINISHER");
        txtFinisherName.setText( Html.fromHtml(exerciseTitle));
        txtScroingAns.setText( Html.fromHtml(scroingText));
        txtInstructionAns.setText( Html.fromHtml(instructionText));
        txtDynamic.setText("My score \n" +txtVal);

        if(leaderboardType.equals("FINISHER")){
            imgLogo.setBackgroundResource(R.drawable.finishers_thumb);
        }else if(leaderboardType.equals("Squad Elite")){
            imgLogo.setBackgroundResource(R.drawable.squad_thumb);
        }else {
            imgLogo.setBackgroundResource(R.drawable.wow_thumb);
        }

        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package check runs before the dialog is dismissed. The dismissed dialog's
                // views are still drawn into the bitmap afterwards.
                boolean installed = appInstalledOrNot("com.facebook.katana");
                dialog.dismiss();
                if(installed){
                    View rootView = dialog.findViewById(R.id.llRoot);
                    rootView.setDrawingCacheEnabled(true);
                    // The width and height come from the ScrollView's first child, so the whole
                    // scrollable content is captured, not just the visible part.
                    Bitmap bitmap = loadBitmapFromView(rootView, (((ScrollView)rootView).getChildAt(0).getWidth()), (((ScrollView)rootView).getChildAt(0).getHeight()));
                    rootView.setDrawingCacheEnabled(false);
                    File cache = context.getCacheDir();
                    // The name comes from the current time down to the minute plus "_report.jpg",
                    // so two shares in the same minute write to the same file.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmm'_report.jpg'");
                    String fileName = sdf.format(new Date());
                    File sharefile = new File(cache, fileName);
                    System.out.println("IMAGE>>>>>>>>" + sharefile.getAbsolutePath() + ">>>>");
                    FileOutputStream out = null;
                    // Write errors are only printed. Sharing still goes ahead because the photo is
                    // built from the in-memory bitmap, not from the file.
                    try {
                        out = new FileOutputStream(sharefile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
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
                    // AUTOMATIC mode leaves it to the SDK to choose how the share dialog is
                    // presented.
                    shareDialog.show(content,ShareDialog.Mode.AUTOMATIC);

                }else{
                    // When the package is missing, a non-cancelable alert offers to open its store
                    // page through a market URI; Cancel just closes the alert.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle("Alert");
                    alertDialogBuilder.setMessage("Install Facebook App");
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.facebook.katana"));
                            context.startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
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

    /**
     * Returns true when PackageManager has info for the given package name, and false when it
     * throws NameNotFoundException.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Allocates an ARGB_8888 bitmap of the given size, lays the view out to its own layout-param
     * width and height, and draws it onto a canvas backed by that bitmap.
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0,v.getLayoutParams().width,v.getLayoutParams().height);
        v.draw(c);
        return b;
    }

    /**
     * Holds the views of one adapter_leaderboard row, looked up once when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtLeaderName;
        public TextView txtLeaderDesp;
        public TextView txtCitySuburb;
        public TextView txtRank;
        public ImageView imgShare;
        public ImageView imgLeaderPic;
        public ImageView imgStatus;
        LinearLayout llMain;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtLeaderName = (TextView) itemLayoutView.findViewById(R.id.txtLeaderName);
            txtLeaderDesp = (TextView) itemLayoutView.findViewById(R.id.txtLeaderDesp);
            txtCitySuburb = (TextView) itemLayoutView.findViewById(R.id.txtCitySuburb);
            txtRank = (TextView) itemLayoutView.findViewById(R.id.txtRank);
            imgShare = (ImageView) itemLayoutView.findViewById(R.id.imgShare);
            imgLeaderPic = (ImageView) itemLayoutView.findViewById(R.id.imgLeaderPic);
            imgStatus = (ImageView) itemLayoutView.findViewById(R.id.imgStatus);
            llMain = (LinearLayout) itemLayoutView.findViewById(R.id.llMain);
        }
    }

}
