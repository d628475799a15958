/*
 * Binds a leaderboard list to RecyclerView rows. Each row shows a challenge's thumbnail, name and
 * stage, a favourite star and a share icon, plus up to five ranked users with score text built
 * from that challenge's priority digits. Favourite taps go to the finisher service through
 * Retrofit and update the row's model. Per-user share taps fetch finisher details, store them in
 * shared fields, and then open a share dialog that reads those fields. Sharing renders a view to a
 * bitmap and passes it to the Facebook share dialog, or offers a store link when that app is
 * absent.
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
import android.os.Bundle;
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
import com.syrafen.squad.fragment.IndividialLeaderboardFragment;
import com.syrafen.squad.fragment.WorkoutFragment;
import com.syrafen.squad.model.ExerciseListDetail;
import com.syrafen.squad.model.FinisherSingle;
import com.syrafen.squad.model.ScoreFinisherModel;
import com.syrafen.squad.model.response.FinalLeaderBoardModel;
import com.syrafen.squad.model.response.IndividualLeaderboardModel;
import com.syrafen.squad.model.response.ToggleFavouriteResponse;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;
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

/**
 * Row data comes from lstfinalLeader, and list changes show up only after a notify call. The
 * progress dialog and the string fields below are shared by every row's callbacks, so the last
 * finished request sets the values that the next share dialog reads.
 */
public class AllLeaderboardAdapter extends RecyclerView.Adapter<AllLeaderboardAdapter.ViewHolder> {
    Context context;
    List<FinalLeaderBoardModel> lstfinalLeader;
    List<ScoreFinisherModel> lstScoreAll;
    LayoutInflater layoutInflater;
    SharedPreference sharedPreference;
    Dialog progressDialog;
    FinisherServiceImpl finisherService;
    /**
     * Taken from the first list item when the list is non-empty, otherwise it stays 0.
     */
    int FinisherId;
    ShareDialog shareDialog;
    private String reps = "";
    private String count = "";
    private String txtReps = "";
    private String txtCount = "";
    /**
     * Holds the score text of the current user's entry from the latest bind that included that
     * user.
     */
    private String txtVal = "";
    /**
     * Exercise names from the latest share-details response, one per line, shown in the share
     * dialog.
     */
    private String txtAllExercise = "";
    List<ScoreFinisherModel> lstScoreApproved;
    String instructionText = "";
    String scroingText = "";
    String exerciseTitle = "";
    /**
     * Set by the share-details response, and read through the text fields below rather than
     * directly.
     */
    FinisherSingle finisherSingle = null;

    /**
     * The context must be a MainActivity, because click handlers cast it to load fragments and
     * read the selected tag. The share dialog is supplied by the caller and used for every
     * Facebook share this adapter starts.
     */
    public AllLeaderboardAdapter(Context context, List<FinalLeaderBoardModel> lstfinalLeader, ShareDialog shareDialog) {
        this.context = context;
        this.lstfinalLeader = lstfinalLeader;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sharedPreference = new SharedPreference(context);
        finisherService = new FinisherServiceImpl(context);
        // One progress dialog is built once and shown or dismissed around each network call, for
        // all rows.
        progressDialog = new Dialog(context, R.style.DialogTheme);
        progressDialog.setContentView(R.layout.dialog_progress);
        if (lstfinalLeader.size() > 0) {
            FinisherId = lstfinalLeader.get(0).getFinisherID();
        }
        this.shareDialog = shareDialog;
    }

    /**
     * Each row is inflated from the main leaderboard layout, and all view lookups are cached in
     * the ViewHolder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_mainleaderboard, null);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    /**
     * Binding picks the thumbnail by exact match on the leaderboard type: "FINISHER" gives the
     * finishers thumb, "Squad Elite" gives the squad thumb, and any other value gives the third
     * thumb. The type must be non-null, because equals is called on it. The name and stage are
     * then filled in, then the click handlers, then the favourite star and the per-user score
     * rows.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        /*Set THumb Name*/
        if (lstfinalLeader.get(position).getLederboardType().equals("FINISHER"))
            holder.imgFinisherName.setBackgroundResource(R.drawable.finishers_thumb);
        else if (lstfinalLeader.get(position).getLederboardType().equals("Squad Elite"))
            holder.imgFinisherName.setBackgroundResource(R.drawable.squad_thumb);
        else
            holder.imgFinisherName.setBackgroundResource(R.drawable.wow_thumb);
        /*Set THumb Name*/
        holder.txtChallengeName.setText(lstfinalLeader.get(position).getFinisherName());
        holder.llMain.setTag(position);
        // A row tap passes a copy of the whole list plus this row's position, so the individual
        // leaderboard screen can page through every challenge starting at the tapped one.
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("ALLLEADERBOARD", new ArrayList<FinalLeaderBoardModel>(lstfinalLeader));
                bundle.putInt("POSITION", position);
                ((MainActivity)context).loadFragment(new IndividialLeaderboardFragment(), "LeaderBoardIndividual", bundle);
            }
        });
        // For example, level 2 and type name "AMRAP" produce "Stage 2-AMRAP".
        holder.txtStage.setText("Stage " + lstfinalLeader.get(position).getLavel() + "-" + lstfinalLeader.get(position).getFinisherTypeName());
        Log.e("POSITION", position + ">>>>>>");
        // The arrow is hidden and the favourite/share strip is shown, so this layout works as a
        // summary card rather than a drill-down row.
        holder.imgArrow.setVisibility(View.GONE);
        holder.llFavShare.setVisibility(View.VISIBLE);

        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Facebook app's package is checked first, and without it the user is offered
                // the store page instead of a share.
                boolean installed = appInstalledOrNot("com.facebook.katana");
                if (installed) {

                    // The whole card is captured from its drawing cache, and the bitmap is taken
                    // before caching is turned off again.
                    final View v1 = holder.rlOverAllMain;
                    v1.setDrawingCacheEnabled(true);
                    Bitmap b = Bitmap.createBitmap(v1.getDrawingCache());
                    v1.setDrawingCacheEnabled(false); // clear drawing cache

                    File cacheDir = context.getCacheDir();
                    // The file name is year, month, day, hour and minute digits followed by the
                    // literal "_report.jpg". Two shares in the same minute therefore write to the
                    // same file.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmm'_report.jpg'");
                    String currentDateandTime = sdf.format(new Date());
                    File f = new File(cacheDir, currentDateandTime);
                    System.out.println("IMAGE>>>>>>>>" + f.getAbsolutePath() + ">>>>");
                    try {
                        FileOutputStream outStream = new FileOutputStream(f);
                        // A full-quality JPEG is written to the cache directory. Any write error
                        // is only printed, and the share still goes ahead.
                        b.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                        outStream.flush();
                        outStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The shared photo is built from the in-memory bitmap, not from the file just
                    // written.
                    SharePhoto photo = new SharePhoto.Builder().setBitmap(b).build();

                    SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();

                    shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    // set title
                    alertDialogBuilder.setTitle("Alert");
                    alertDialogBuilder
                            .setMessage("Install Facebook App")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // Opens the store's details page for the Facebook app package
                                    // through a market URI.
                                    intent.setData(Uri.parse("market://details?id=com.facebook.katana"));
                                    context.startActivity(intent);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });
        holder.imgFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection, only a toast is shown and no request is sent.
                if (Util.checkConnection(context)) {
                    progressDialog.show();
                    HashMap<String, Object> hashMap = new HashMap<>();
                    // The stored UserID and UserSessionID must be numeric strings. A missing value
                    // reads as "", and parseInt would then throw.
                    hashMap.put("UserID", Integer.parseInt(sharedPreference.read("UserID", "")));
                    hashMap.put("UserSessionID", Integer.parseInt(sharedPreference.read("UserSessionID", "")));
                    hashMap.put("Key", "YOUR_API_KEY");
                    hashMap.put("FinisherId", lstfinalLeader.get(position).getFinisherID());
                    Call<ToggleFavouriteResponse> favCall = finisherService.favouriteCall(hashMap);
                    favCall.enqueue(new Callback<ToggleFavouriteResponse>() {
                        @Override
                        public void onResponse(Call<ToggleFavouriteResponse> call, Response<ToggleFavouriteResponse> response) {
                            progressDialog.dismiss();
                            if (response.body() != null) {
                                ToggleFavouriteResponse toggleFavouriteResponse = response.body();
                                // The server's flag is the new state. True stores 1 and shows the
                                // yellow star, false stores 0 and shows the plain star, so the
                                // model and the icon stay in step.
                                if (toggleFavouriteResponse.isToggleFlag()) {
                                    holder.imgFavourite.setBackgroundResource(R.drawable.ic_star_yellow);
                                    lstfinalLeader.get(position).setIsFavourite(1);
                                } else {
                                    holder.imgFavourite.setBackgroundResource(R.drawable.ic_star);
                                    lstfinalLeader.get(position).setIsFavourite(0);
                                }
                                // The rebind reads isFavourite again below, so the star keeps the
                                // new state when the view is recycled.
                                notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(Call<ToggleFavouriteResponse> call, Throwable t) {
                            // On failure only the spinner is removed, and the star and model keep
                            // their previous state.
                            progressDialog.dismiss();
                        }
                    });
                } else {
                    Toast.makeText(context, Util.networkMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
        // A null favourite value is treated the same as 0, which means not favourite.
        if (lstfinalLeader.get(position).getIsFavourite() != null && lstfinalLeader.get(position).getIsFavourite() == 1) {

            holder.imgFavourite.setBackgroundResource(R.drawable.ic_star_yellow);
        } else {
            holder.imgFavourite.setBackgroundResource(R.drawable.ic_star);
        }
        Log.e("CHILDCOUNT", lstfinalLeader.get(position).getCount() + ">>>>>>>>>>>>>");
        List<IndividualLeaderboardModel> arrIndividual = lstfinalLeader.get(position).getUserdetail();
        // The count is capped at 5 to match the loop below. For example, 8 users store a count of
        // 5, and 3 users store a count of 3.
        if (arrIndividual.size() >= 5) {
            lstfinalLeader.get(position).setCount(5);
        } else {
            lstfinalLeader.get(position).setCount(arrIndividual.size());
        }
        // A recycled holder still has the rows from its previous bind, so they are cleared before
        // new ones are added.
        holder.llDynamicScore.removeAllViews();

        for (int i = 0; i < arrIndividual.size(); i++) {
            // Only the first five users are drawn, ranked 1 to 5 by their order in the list.
            if (i==5)
                break;
            // This local shadows the field of the same name, and each user starts with empty score
            // text.
            String txtVal = "";
            View view = layoutInflater.inflate(R.layout.adapter_leaderboard, null);
            ImageView imgLeaderPic = (ImageView) view.findViewById(R.id.imgLeaderPic);
            TextView txtLeaderName = (TextView) view.findViewById(R.id.txtLeaderName);
            TextView txtLeaderDesp = (TextView) view.findViewById(R.id.txtLeaderDesp);
            TextView txtRank = (TextView) view.findViewById(R.id.txtRank);
            TextView txtCitySuburb = (TextView) view.findViewById(R.id.txtCitySuburb);
            LinearLayout llMain = (LinearLayout) view.findViewById(R.id.llMain);
            LinearLayout llMainInner = (LinearLayout) view.findViewById(R.id.llMainInner);
            RelativeLayout rlRank = (RelativeLayout) view.findViewById(R.id.rlRank);
            ImageView imgShare = (ImageView) view.findViewById(R.id.imgShare);
            txtCitySuburb.setText(arrIndividual.get(i).getCity() + " / " + arrIndividual.get(i).getSuburbs());

            // Both branches set a white background. Only the share icon's visibility differs: it
            // is shown only on the current user's entry, and INVISIBLE keeps its space in the
            // layout.
            if (arrIndividual.get(i).getUserID() == Integer.parseInt(sharedPreference.read("UserID", ""))) {
                llMain.setBackgroundColor(Color.parseColor("#FFFFFF"));
                imgShare.setVisibility(View.VISIBLE);
            } else {
                llMain.setBackgroundColor(Color.parseColor("#FFFFFF"));
                imgShare.setVisibility(View.INVISIBLE);
            }
            txtRank.setText("" + (i + 1));
            ImageView imgStatus = (ImageView) view.findViewById(R.id.imgStatus);
            // The picture URL is the server base, then "Images/Members/", then the user's picture
            // path. The loading drawable is used both while fetching and on error.
            String imageUrl = Util.SERVERURL + "Images/Members/" + arrIndividual.get(i).getPicturepath();
            Picasso.with(context).load(imageUrl).placeholder(R.drawable.loading).error(R.drawable.loading).into(imgLeaderPic);
            txtLeaderName.setText(arrIndividual.get(i).getFirstName() + " " + arrIndividual.get(i).getLastName());

            if (lstfinalLeader.get(position).getPriority() != null) {
                // split the priority number into its digits, most significant first
                ArrayList<Integer> arrPriority = new ArrayList<>();
                // The digits come out least significant first and are then reversed. For example,
                // 213 yields 3, 1, 2, which reverses to 2, 1, 3: time, then unit score, then the
                // secondary count. A priority of 0 or less yields no digits, and digits other than
                // 1 to 3 add nothing.
                for (int t = lstfinalLeader.get(position).getPriority(); t > 0; t /= 10) {
                    arrPriority.add((t % 10));
                }
                Collections.reverse(arrPriority);
                for (int x = 0; x < arrPriority.size(); x++) {
                    if (arrPriority.get(x) == 1) {
                        // Digit 1 adds the unit name and score, but only when a number order is
                        // set and the unit name is not empty.
                        if (lstfinalLeader.get(position).getNumberOrder() != null && !StringUtils.isEmpty(lstfinalLeader.get(position).getUnitName())) {
                            txtVal += "\n";
                            txtVal += lstfinalLeader.get(position).getUnitName() + " " + arrIndividual.get(i).getScore();
                        }
                    } else if (arrPriority.get(x) == 2) {
                        if (lstfinalLeader.get(position).getTimeOrder() != null && !StringUtils.isEmpty(arrIndividual.get(i).getTimetaken())) {
                            // The time taken is split on colons into hours, minutes and seconds,
                            // and any part equal to "00" is skipped. For example, "01:05:00" gives
                            // "Time  01 hrs 05 min ". Parts past the third are ignored.
                            String[] arrTime = arrIndividual.get(i).getTimetaken().split(":");
                            String time = "Time ";
                            for (int j = 0; j < arrTime.length; j++) {
                                if (!arrTime[j].equals("00")) {
                                    if (j == 0) {
                                        time += " " + arrTime[j] + " hrs" + " ";
                                    } else if (j == 1) {
                                        time += arrTime[j] + " min" + " ";
                                    } else if (j == 2) {
                                        time += arrTime[j] + " sec";
                                    }
                                }
                            }
                            txtVal += "\n";
                            txtVal += time;
                        }
                    } else if (arrPriority.get(x) == 3) {
                        // Digit 3 adds the secondary unit name and the user's count, with a
                        // leading space, when both are present.
                        if (lstfinalLeader.get(position).getNumberResp() != null && !StringUtils.isEmpty(lstfinalLeader.get(position).getRespUnitname())) {
                            txtVal += "\n";
                            txtVal += " " + lstfinalLeader.get(position).getRespUnitname() + " " + arrIndividual.get(i).getRespCount();
                        }
                    }
                }
            }

            txtLeaderDesp.setText(txtVal);
            imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text already shown for this entry is reused as the "My score" body of
                    // the share dialog.
                    makeServerCallForChallengeDetailsForShare(lstfinalLeader.get(position).getFinisherID(), txtLeaderDesp.getText().toString(), position);
                }
            });

            // This copies the current user's score text into the field. A later bind of another
            // row replaces it only if that row also contains the current user.
            if (arrIndividual.get(i).getUserID() == Integer.parseInt(sharedPreference.read("UserID", ""))) {
                this.txtVal = txtVal;
            }


            // A status of 0 hides the tick, and any other value shows the tick-in-circle icon.
            if (arrIndividual.get(i).getStatus() == 0)
                imgStatus.setVisibility(View.GONE);
            else {
                imgStatus.setVisibility(View.VISIBLE);
                imgStatus.setBackgroundResource(R.drawable.ic_tick_inside_circle);
            }
            holder.llDynamicScore.addView(view);
        }
    }


    /**
     * Sends the same toggle request as the row star. It updates only the given image and leaves
     * the list model unchanged. The spinner is dismissed on both outcomes.
     */
    private void makeServerCallForFavouriteToggle(int finisherID, final ImageView imageView) {
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("UserID", Integer.parseInt(sharedPreference.read("UserID", "")));
        hashMap.put("UserSessionID", Integer.parseInt(sharedPreference.read("UserSessionID", "")));
        hashMap.put("Key", "YOUR_API_KEY");
        hashMap.put("FinisherId", finisherID);
        Call<ToggleFavouriteResponse> favCall = finisherService.favouriteCall(hashMap);
        favCall.enqueue(new Callback<ToggleFavouriteResponse>() {
            @Override
            public void onResponse(Call<ToggleFavouriteResponse> call, Response<ToggleFavouriteResponse> response) {
                progressDialog.dismiss();
                if (response.body() != null) {
                    ToggleFavouriteResponse toggleFavouriteResponse = response.body();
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

    /**
     * Fetches the finisher details and opens the workout screen with the first entry of the first
     * inner list. Both lists must be non-empty, or get(0) throws.
     */
    private void makeServerCallForChallengeDetails(int finisherID) {
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("UserID", Integer.parseInt(sharedPreference.read("UserID", "")));
        hashMap.put("UserSessionID", Integer.parseInt(sharedPreference.read("UserSessionID", "")));
        hashMap.put("Key", "YOUR_API_KEY");
        hashMap.put("FinisherId", finisherID);
        Call<List<List<FinisherSingle>>> userCall = finisherService.getFinisherDetail(hashMap);
        userCall.enqueue(new Callback<List<List<FinisherSingle>>>() {
            @Override
            public void onResponse(Call<List<List<FinisherSingle>>> call, Response<List<List<FinisherSingle>>> response) {
                progressDialog.dismiss();
                if (response.body() != null) {
                    List<List<FinisherSingle>> lstFinisher = response.body();
                    Log.e("SIZESIZESIZE", lstFinisher.size() + ">>>>>>>>>>");
                    List<FinisherSingle> lstFinisherSingle = lstFinisher.get(0);
                    FinisherSingle finisherSingle = lstFinisherSingle.get(0);
                    Bundle bun = new Bundle();
                    bun.putParcelable("work", finisherSingle);
                    ((MainActivity)context).loadFragment(new WorkoutFragment(), "Work", bun);
                }
            }

            @Override
            public void onFailure(Call<List<List<FinisherSingle>>> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * One row per list item.
     */
    @Override
    public int getItemCount() {
        return lstfinalLeader.size();
    }

    /**
     * Caches every view lookup for a main leaderboard row, so binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtChallengeName,txtStage,txtCitySuburb;
        public LinearLayout llMain,llFavShare,llDynamicScore;
        public ImageView imgArrow,imgFavourite,imgShare,imgFinisherName;
        public RelativeLayout  rlMain,rlOverAllMain;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtChallengeName = (TextView) itemLayoutView.findViewById(R.id.txtChallengeName);
            txtStage = (TextView) itemLayoutView.findViewById(R.id.txtStage);
            txtCitySuburb = (TextView) itemLayoutView.findViewById(R.id.txtCitySuburb);
            llMain = (LinearLayout) itemLayoutView.findViewById(R.id.llMain);
            llFavShare = (LinearLayout) itemLayoutView.findViewById(R.id.llFavShare);
            llDynamicScore = (LinearLayout) itemLayoutView.findViewById(R.id.llDynamicScore);
            imgArrow = (ImageView) itemLayoutView.findViewById(R.id.imgArrow);
            imgFavourite = (ImageView) itemLayoutView.findViewById(R.id.imgFavourite);
            imgShare = (ImageView) itemLayoutView.findViewById(R.id.imgShare);
            imgFinisherName = (ImageView) itemLayoutView.findViewById(R.id.imgFinisherName);
            rlMain = (RelativeLayout) itemLayoutView.findViewById(R.id.rlMain);
            rlOverAllMain = (RelativeLayout) itemLayoutView.findViewById(R.id.rlOverAllMain);

        }
    }
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is the only thing that makes this return false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Shows the spinner, fetches the finisher details, and stores the instruction, scoring, title
     * and exercise list in fields. Only then does it open the share dialog, so the dialog always
     * reads values from this response. Details that come back null leave the earlier values in
     * place.
     */
    private void makeServerCallForChallengeDetailsForShare(int finisherID, final String info, final int position) {
        progressDialog.show();
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("UserID", Integer.parseInt(sharedPreference.read("UserID", "")));
        hashMap.put("UserSessionID", Integer.parseInt(sharedPreference.read("UserSessionID", "")));
        hashMap.put("Key", "YOUR_API_KEY");
        hashMap.put("FinisherId", finisherID);
        // A new service instance is created for each share request, replacing the one built in the
        // constructor.
        finisherService = new FinisherServiceImpl(context);
        Call<List<List<FinisherSingle>>> userCall = finisherService.getFinisherDetail(hashMap);
        userCall.enqueue(new Callback<List<List<FinisherSingle>>>() {
            @Override
            public void onResponse(Call<List<List<FinisherSingle>>> call, Response<List<List<FinisherSingle>>> response) {
                progressDialog.dismiss();
                if (response.body() != null) {
                    List<List<FinisherSingle>> lstFinisher = response.body();
                    Log.e("SIZESIZESIZE", lstFinisher.size() + ">>>>>>>>>>");
                    // This takes the first entry of the first inner list, so both must be
                    // non-empty.
                    List<FinisherSingle> lstFinisherSingle = lstFinisher.get(0);
                    finisherSingle = lstFinisherSingle.get(0);
                    Log.e("pr scoring", finisherSingle.getScoring() + "?");
                    if (finisherSingle.getInstruction() != null) {
                        instructionText = finisherSingle.getInstruction();
                    }
                    if (finisherSingle.getScoring() != null) {
                        scroingText = finisherSingle.getScoring();
                    }
                    if (finisherSingle.getFinisherName() != null) {
                        exerciseTitle = finisherSingle.getFinisherName();
                    }
                    txtAllExercise = "";
                    // Names are joined with newlines, and no newline is added before the first.
                    // For example, three exercises give "A\nB\nC".
                    for (int p = 0; p < finisherSingle.getExerciseListDetails().size(); p++) {
                        ExerciseListDetail exerciseListDetail = finisherSingle.getExerciseListDetails().get(p);
                        if (p != 0)
                            txtAllExercise += "\n";
                        txtAllExercise += exerciseListDetail.getExerciseName();
                    }
                    openShareDialog(info, position);
                }
            }

            @Override
            public void onFailure(Call<List<List<FinisherSingle>>> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds a share card from the fields filled by the last details response and from the passed
     * score text. The logo uses the same type matching as the row thumbnail.
     */
    private void openShareDialog(String info, final int position) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_share);
        TextView txtDynamic = (TextView) dialog.findViewById(R.id.txtDynamic);
        final ScrollView llRoot = (ScrollView) dialog.findViewById(R.id.llRoot);
        TextView txtFinisherHeader = (TextView) dialog.findViewById(R.id.txtFinisherHeader);
        TextView txtFinisherName = (TextView) dialog.findViewById(R.id.txtFinisherName);
        TextView txtExerciseAns = (TextView) dialog.findViewById(R.id.txtExerciseAns);
        txtExerciseAns.setText(txtAllExercise);
        TextView txtInstructionAns = (TextView) dialog.findViewById(R.id.txtInstructionAns);
        TextView txtScroingAns = (TextView) dialog.findViewById(R.id.txtScroingAns);
        RelativeLayout rlShare = (RelativeLayout) dialog.findViewById(R.id.rlShare);
        RelativeLayout rlCancel = (RelativeLayout) dialog.findViewById(R.id.rlCancel);
        ImageView imgLogo = (ImageView) dialog.findViewById(R.id.imgLogo);
        txtFinisherHeader.setText(((MainActivity)context).getSelectedTag() + " FINISHER");
        // The title, scoring and instructions are rendered as HTML, so markup from the server
        // shows as formatted text.
        txtFinisherName.setText(Html.fromHtml(exerciseTitle));
        txtScroingAns.setText(Html.fromHtml(scroingText));
        txtInstructionAns.setText(Html.fromHtml(instructionText));

        txtDynamic.setText("My score \n" + info);
        if (lstfinalLeader.get(position).getLederboardType().equals("FINISHER"))
            imgLogo.setBackgroundResource(R.drawable.finishers_thumb);
        else if (lstfinalLeader.get(position).getLederboardType().equals("Squad Elite"))
            imgLogo.setBackgroundResource(R.drawable.squad_thumb);
        else
            imgLogo.setBackgroundResource(R.drawable.wow_thumb);
        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean installed = appInstalledOrNot("com.facebook.katana");
                // The dialog is dismissed before the capture, and the capture uses views that were
                // already laid out while it was shown.
                dialog.dismiss();
                if (installed) {
                    final View v1 = dialog.findViewById(R.id.llRoot);
                    v1.setDrawingCacheEnabled(true);
                    // Passing the ScrollView child's full width and height captures the whole
                    // scrolled content, not just the visible part.
                    Bitmap b = loadBitmapFromView(v1, ((ScrollView) v1).getChildAt(0).getWidth(), ((ScrollView) v1).getChildAt(0).getHeight());
                    v1.setDrawingCacheEnabled(false); // clear drawing cache

                    File cacheDir = context.getCacheDir();
                    // Same minute-based file name as the row share, so both paths overwrite each
                    // other's file within the same minute.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmm'_report.jpg'");
                    String currentDateandTime = sdf.format(new Date());
                    File f = new File(cacheDir, currentDateandTime);
                    System.out.println("IMAGE>>>>>>>>" + f.getAbsolutePath() + ">>>>");
                    try {
                        FileOutputStream outStream = new FileOutputStream(f);
                        b.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                        outStream.flush();
                        outStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SharePhoto photo = new SharePhoto.Builder().setBitmap(b).build();

                    SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();

                    // The photo shared here comes from the rendered bitmap held in memory.
                    shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    // set title
                    alertDialogBuilder.setTitle("Alert");
                    alertDialogBuilder
                            .setMessage("Install Facebook App")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=com.facebook.katana"));
                                    context.startActivity(intent);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });
        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Draws the view into a new ARGB bitmap of the given size. Before drawing, the view is laid
     * out at its layout-param width and height, starting at the origin.
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
        v.draw(c);
        return b;
    }
}
