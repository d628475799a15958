/*
 * Shows the signed-in user's watch list. It requests the list from Util.GETWATCHLIST using the
 * UserID and UserSessionID stored at login, turns each entry into an ArchivedWebinalModel and
 * shows them all in a RecyclerView. While parsing, each entry is also sorted into upcoming, viewed
 * and not-yet-viewed lists, and the toolbar's filter dialog switches the adapter to one of those
 * lists without a new request. Loading starts from onCreateView through getUserPermission, which
 * may wait for the storage permission result. The host must be MainActivity, because the toolbar
 * back button and the back key both cast to it to return to LearnFragment.
 */
package com.syrafen.squad.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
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
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.adapter.ArchivedWebinarAdapter;
import com.syrafen.squad.model.ArchivedWebinalModel;
import com.syrafen.squad.model.EventTypeListModel;
import com.syrafen.squad.model.PresenterModel;
import com.syrafen.squad.util.Connection;
import com.syrafen.squad.util.GenericAsynTask;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class MyWatchListFragment extends Fragment {

    RecyclerView recyclerWebinar;
    /**
     * arrListWebinar holds every entry of the last response. The three filter lists hold the same
     * model objects, so one entry can sit in the full list and in up to two filter lists at once.
     */
    ArrayList<ArchivedWebinalModel> arrListWebinar, arrFilterUpcoming, arrFilterLive, arrFilterAlreadyViewed;
    ArrayList<EventTypeListModel> arrEventType;
    ArrayList<PresenterModel> arrPresenterList;
    ArrayList<String> arrFilterType;
    ArchivedWebinarAdapter archiveAdapter;
    SharedPreference sharedPreference;
    LayoutInflater layoutInflater;
    String selectedEventTypeId = "", selectedPresenterId = "", selectedDate = "", selectedTags = "";

    String URL = "";
    Util util;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mywatchlist, null);
        // funToolBar configures the host activity's toolbar, and the filter listeners it sets read
        // the lists created just below; those lists exist before any click can arrive.
        funToolBar();
        recyclerWebinar = view.findViewById(R.id.recyclerWebinar);
        sharedPreference = new SharedPreference(getActivity());
        arrListWebinar = new ArrayList<>();
        arrFilterUpcoming = new ArrayList<>();
        arrFilterLive = new ArrayList<>();
        arrFilterAlreadyViewed = new ArrayList<>();
        arrEventType = new ArrayList<>();
        arrPresenterList = new ArrayList<>();
        arrFilterType = new ArrayList<>();

        util = new Util();

        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arrFilterType.add("Archive Event Type");
        arrFilterType.add("Presenter");

        recyclerWebinar.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerWebinar.setLayoutManager(llm);
        // The fetch starts last, after the RecyclerView has its layout manager and every list
        // exists, since the success callback writes to those lists and sets the adapter.
        getUserPermission();
        return view;
    }

    /**
     * Builds a fresh adapter over the given list, in the same "Mywatclist" mode used for the full
     * list, so switching filters never changes the lists themselves.
     */
    private void loadAdapter(ArrayList<ArchivedWebinalModel> arrayList) {
        recyclerWebinar.setAdapter(null);
        ArchivedWebinarAdapter archiveAdapter = new ArchivedWebinarAdapter(getActivity(), arrayList, "Mywatclist");
        recyclerWebinar.setAdapter(archiveAdapter);
    }

    private void populateMyWatchListEvent() {
        // The request is built from the values the login screen wrote, before the connection
        // check, so it is simply dropped when offline.
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("User_id", sharedPreference.read("UserID", ""));
            requestJson.put("Key", Util.KEY);
            requestJson.put("UserSessionID", sharedPreference.read("UserSessionID", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (Connection.checkConnection(getActivity())) {
            GenericAsynTask genericAsynTask = new GenericAsynTask("Please wait...", getActivity(), Util.GETWATCHLIST, "POST", requestJson, "", "");
            genericAsynTask.setOnTaskListener(new GenericAsynTask.TaskListener() {
                @Override
                public void onSuccess(String success) {

                    try {
                        // Only the full list is cleared here; the three filter lists are emptied
                        // by the remove-all-filters handler before it calls this method.
                        arrListWebinar.clear();
                        JSONObject jsonObject = new JSONObject(success);
                        JSONArray arrJson = jsonObject.getJSONArray("WatchList");
                        for (int i = 0; i < arrJson.length(); i++) {
                            ArchivedWebinalModel archiveModel = new ArchivedWebinalModel();
                            JSONObject innerJson = arrJson.getJSONObject(i);
                            archiveModel.setEventName(innerJson.getString("EventName"));
                            archiveModel.setPresenterName(innerJson.getString("PresenterName"));
                            archiveModel.setContent(innerJson.getString("Content"));
                            archiveModel.setEventDate(innerJson.getString("StartDate"));
                            archiveModel.setImageUrl(innerJson.getString("ImageUrl"));
                            // Numeric fields are stored as strings by appending "", e.g. a
                            // LikeCount of 12 becomes "12".
                            archiveModel.setLikeCount(innerJson.getInt("LikeCount") + "");
                            archiveModel.setLikes(innerJson.getBoolean("Likes"));

                            archiveModel.setEventID(innerJson.getInt("EventItemID") + "");
                            archiveModel.setEventType(innerJson.getInt("EventType") + "");
                            archiveModel.setEventTypeDescription(innerJson.getString("EventTypeDescription"));
                            archiveModel.setUpcomingEvent(innerJson.getBoolean("IsUpcomingEvent"));

                            // Both arrays are required. If either key is missing, getJSONArray
                            // throws and the catch stops parsing, so entries added before it stay
                            // in the lists but no adapter is set for this response.
                            JSONArray arrInnerVideo = innerJson.getJSONArray("EventItemVideoDetails");
                            JSONArray arrInnerTags = innerJson.getJSONArray("Tags");

                            ArrayList<String> arrVideoUrl = new ArrayList<>();
                            ArrayList<String> arrTags = new ArrayList<>();
                            ArrayList<Boolean> arrWatch = new ArrayList<>();
                            ArrayList<String> arrPodcast = new ArrayList<>();

                            boolean isViewedVideo = false;

                            // Video URLs, watch flags and podcast URLs get one element per video,
                            // in order. The item's video id and download URL always come from the
                            // first video, so setting them inside the loop gives the same value on
                            // each pass.
                            if (arrInnerVideo.length() > 0) {
                                for (int j = 0; j < arrInnerVideo.length(); j++) {
                                    arrVideoUrl.add(arrInnerVideo.getJSONObject(j).getString("AppURL"));
                                    arrWatch.add(arrInnerVideo.getJSONObject(j).getBoolean("IsWatchListVideo"));
                                    archiveModel.setEventItemVideoID(arrInnerVideo.getJSONObject(0).getInt("EventItemVideoID") + "");
                                    archiveModel.setDownloadURL(arrInnerVideo.getJSONObject(0).getString("DownloadURL"));
                                    arrPodcast.add(arrInnerVideo.getJSONObject(j).getString("PodcastURL"));
                                }

                                // Viewed state also comes only from the first video. A missing or
                                // JSON-null IsViewedVideo counts as not viewed, which places the
                                // entry in the still-to-view list.
                                if (!arrInnerVideo.getJSONObject(0).isNull("IsViewedVideo")) {
                                    isViewedVideo = arrInnerVideo.getJSONObject(0).getBoolean("IsViewedVideo");
                                    archiveModel.setViewedVideo(arrInnerVideo.getJSONObject(0).getBoolean("IsViewedVideo"));
                                } else {
                                    archiveModel.setViewedVideo(false);
                                }

                            } else {
                                // With no videos the three lists still get one empty or false
                                // element each, so a video-less event carries arrVideoUrl [""],
                                // arrWatchBool [false] and arrPodcastURL [""].
                                arrVideoUrl.add("");
                                arrWatch.add(false);
                                archiveModel.setEventItemVideoID("");
                                archiveModel.setDownloadURL("");
                                arrPodcast.add("");
                                archiveModel.setViewedVideo(false);
                            }

                            for (int k = 0; k < arrInnerTags.length(); k++) {
                                arrTags.add(arrInnerTags.getString(k));
                            }


                            archiveModel.setArrVideoUrl(arrVideoUrl);
                            archiveModel.setArrTags(arrTags);
                            archiveModel.setArrWatchBool(arrWatch);
                            archiveModel.setArrPodcastURL(arrPodcast);

                            arrListWebinar.add(archiveModel);

                            // The viewed check splits every entry between two lists, while the
                            // upcoming check is separate; an upcoming entry whose first video is
                            // unviewed lands in both arrFilterLive and arrFilterUpcoming.
                            if (isViewedVideo) {
                                arrFilterAlreadyViewed.add(archiveModel);
                            } else {
                                arrFilterLive.add(archiveModel);
                            }

                            if (innerJson.getBoolean("IsUpcomingEvent")) {
                                arrFilterUpcoming.add(archiveModel);
                            }
                        }

                        // After a complete parse the full list is shown, even if a filter was
                        // active before the fetch.
                        recyclerWebinar.setAdapter(null);
                        ArchivedWebinarAdapter archiveAdapter = new ArchivedWebinarAdapter(getActivity(), arrListWebinar, "Mywatclist");
                        recyclerWebinar.setAdapter(archiveAdapter);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String error) {

                }
            });
        } else {
            Toast.makeText(getActivity(), "Check your internet connection", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 201 matches the request code passed to requestPermissions in getUserPermission.
            case 201://WRITE_EXTERNAL_STORAGE
                // An empty result, as when the request is cancelled, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission write", "Granted");
                    // The static flag makes later calls to getUserPermission go straight to the
                    // fetch without checking again.
                    Util.writePermission = true;
                    populateMyWatchListEvent();
                } else {
                    // When denied, the list is not fetched for this view; only the settings
                    // message appears.
                    Log.e("Permission write", "Denied");
                    Toast.makeText(getActivity(), "Please enable Write  permission from settings.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private void getUserPermission() {

        // Below Android M the fetch starts at once. From M on, a stored grant or a true
        // Settings.System.canWrite result also starts it; otherwise WRITE_EXTERNAL_STORAGE is
        // requested and the fetch waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Util.writePermission) {
                populateMyWatchListEvent();
            } else if (!Settings.System.canWrite(getActivity())) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 201);
            } else {
                populateMyWatchListEvent();
            }
        } else {
            populateMyWatchListEvent();
        }
    }


    private void funToolBar() {
        // The toolbar belongs to the host activity, so each of its children is shown or hidden
        // explicitly here; its views keep whatever state the previous screen left.
        final Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        ImageView imgLogo, imgLeftBack, imgRightBack, imgFilter, imgCircleBack, imgHelp, imgCalender;
        FrameLayout frameNotification;
        TextView txtPageHeader;

        imgLogo = toolbar.findViewById(R.id.imgLogo);
        imgLeftBack = toolbar.findViewById(R.id.imgLeftBack);
        imgRightBack = toolbar.findViewById(R.id.imgRightBack);
        imgFilter = toolbar.findViewById(R.id.imgFilter);
        imgCircleBack = toolbar.findViewById(R.id.imgCircleBack);
        imgHelp = toolbar.findViewById(R.id.imgHelp);
        imgCalender = toolbar.findViewById(R.id.imgCalender);

        frameNotification = toolbar.findViewById(R.id.frameNotification);
        txtPageHeader = toolbar.findViewById(R.id.txtPageHeader);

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

        // The right back icon and the back key handled in onResume both load LearnFragment through
        // MainActivity.loadFragment.
        imgRightBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).loadFragment(new LearnFragment(), "Learn", null);
            }
        });
        imgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                util.startPressAnimation(v, getActivity());
                // The dialog is rebuilt on every filter tap: no title, transparent background,
                // full width and pinned to the bottom of the window.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
                dialog.setContentView(R.layout.dialog_filter_mywatchlist);
                Window window = dialog.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.BOTTOM;
                window.setAttributes(wlp);

                RelativeLayout rlUpcoming, rlRemoveAllFilters, rlCancel, rlAlreadyViewed, rlLiveAndStillToView;

                rlUpcoming = dialog.findViewById(R.id.rlUpcoming);
                rlRemoveAllFilters = dialog.findViewById(R.id.rlRemoveAllFilters);
                rlLiveAndStillToView = dialog.findViewById(R.id.rlLiveAndStillToView);
                rlAlreadyViewed = dialog.findViewById(R.id.rlAlreadyViewed);
                rlCancel = dialog.findViewById(R.id.rlCancel);

                // Removing filters is the only option that fetches again. It clears all four lists
                // first so the new response is not added to old entries, then calls the loader.
                rlRemoveAllFilters.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        arrListWebinar.clear();
                        arrFilterUpcoming.clear();
                        arrFilterLive.clear();
                        arrFilterAlreadyViewed.clear();
                        populateMyWatchListEvent();
                    }
                });

                rlUpcoming.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The filter options reuse the lists filled by the last fetch, so they
                        // need no network, and they show an empty list if that fetch found no
                        // matching entry.
                        loadAdapter(arrFilterUpcoming);
                    }
                });
                rlCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                rlLiveAndStillToView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        loadAdapter(arrFilterLive);
                    }
                });

                rlAlreadyViewed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        loadAdapter(arrFilterAlreadyViewed);
                    }
                });

                dialog.show();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view is made focusable in touch mode and given focus so that its key listener
        // receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of back is consumed; its key-down and every other key return
                // false and are left to other handlers.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    ((MainActivity) getActivity()).loadFragment(new LearnFragment(), "Learn", null);
                    return true;
                } else {
                    return false;
                }
            }
        });

    }
}
