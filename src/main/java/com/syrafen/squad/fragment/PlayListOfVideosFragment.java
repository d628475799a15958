/*
 * Shows the items of one YouTube playlist as rows of thumbnail and title; a tap opens the video's
 * watch URL with whatever app handles it. onCreateView reads the playlist id and FROMPAGE from the
 * arguments, sets up the toolbar, and gives GenericAsynTask a GET request with a listener. The
 * success callback parses the JSON answer and appends one inflated row per item to llVideos. The
 * close button and the hardware back key both go back by loading a new PlayListFragment that
 * carries the saved FROMPAGE.
 */
package com.syrafen.squad.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.util.GenericAsynTask;
import com.syrafen.squad.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The videos of the playlist whose id PlayListFragment hands over as YOUTUBEVIDEOID, a row each
 * with its picture and title; a tap opens the video on YouTube. Back returns to the playlists,
 * keeping FROMPAGE.
 */
public class PlayListOfVideosFragment extends Fragment {

    /**
     * Filled only from the request callback; empty until the answer arrives.
     */
    LinearLayout llVideos;
    /**
     * Kept from the arguments so goBack can hand it on; stays empty when there are no arguments.
     */
    String FROMPAGE = "";
    /**
     * A process-wide singleton, configured below only if nothing has configured it yet.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist_videos, null);
        llVideos = (LinearLayout) view.findViewById(R.id.llVideos);
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }
        // Stays empty without arguments, so the request URL is then the base constant alone.
        String playlistId = "";
        if (getArguments() != null) {
            playlistId = getArguments().getString("YOUTUBEVIDEOID", "");
            FROMPAGE = getArguments().getString("FROMPAGE", "");
        }
        funToolBar();

        // The id is appended straight onto the base URL, and the body and the last two arguments
        // are empty.
        GenericAsynTask genericAsynTask = new GenericAsynTask("Please wait...", getActivity(),
                Util.YOUTUBEPLAYLISTITEMSURL + playlistId, "GET", new JSONObject(), "", "");
        genericAsynTask.setOnTaskListener(new GenericAsynTask.TaskListener() {
            @Override
            public void onSuccess(String result) {
                // Going Home pops the back stack, which shows this screen again for a moment; its
                // answer can then come after it has left.
                if (!isAdded())
                    return;
                // A missing key throws JSONException, which ends the loop: rows added before the
                // bad item stay, and the later items are dropped.
                try {
                    JSONArray items = new JSONObject(result).getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject snippet = items.getJSONObject(i).getJSONObject("snippet");
                        // The parent is passed only for its layout params; attachToRoot is false
                        // because addView attaches the row at the end.
                        View row = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_playlist_video, llVideos, false);
                        ((TextView) row.findViewById(R.id.txtVideoName)).setText(snippet.getString("title"));
                        // Thumbnails are optional; without a "medium" entry the row keeps the
                        // layout's own image.
                        JSONObject thumbnails = snippet.optJSONObject("thumbnails");
                        if (thumbnails != null && thumbnails.has("medium")) {
                            imageLoader.displayImage(thumbnails.getJSONObject("medium").getString("url"),
                                    (ImageView) row.findViewById(R.id.imgVideo));
                        }
                        // A final copy, so the click listener can capture this item's id rather
                        // than a later one.
                        final String videoId = snippet.getJSONObject("resourceId").getString("videoId");
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // startActivity throws when no app can open the URL; the catch
                                // keeps that tap from ending the app.
                                try {
                                    Uri uri = Uri.parse("https://www.youtube.com/watch?v=" + videoId);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    getActivity().startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        llVideos.addView(row);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result) {
                // After the screen has left, getActivity is null, so the toast is shown only while
                // still attached.
                if (isAdded())
                    Toast.makeText(getActivity(), "This playlist could not be loaded", Toast.LENGTH_LONG).show();
            }
        });
        return view;
    }

    /**
     * Loads a new playlist screen rather than popping the back stack, and gives it the FROMPAGE
     * this screen received so it keeps its own origin.
     */
    private void goBack() {
        PlayListFragment playListFragment = new PlayListFragment();
        Bundle args = new Bundle();
        args.putString("FROMPAGE", FROMPAGE);
        ((MainActivity) getActivity()).loadFragment(playListFragment, "Playlist", args);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The focus is needed for the key listener to receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    goBack();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Only the close icon (imgRightBack) stays visible and the header is hidden, so that icon and
     * the hardware back key are the only ways back.
     */
    private void funToolBar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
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
        txtPageHeader.setVisibility(View.GONE);
        imgLeftBack.setVisibility(View.GONE);
        imgCircleBack.setVisibility(View.GONE);
        imgHelp.setVisibility(View.GONE);
        imgCalender.setVisibility(View.GONE);
        toolbar.setBackgroundColor(Color.parseColor("#FF00A5"));

        imgRightBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }
}
