/*
 * Shows a user's Spotify playlists as a vertical list with dividers. onCreateView reads the
 * "actoken" and "uid" arguments and requests playlists only when both are non-empty. A successful
 * JSON reply is parsed into SpotifyAlbumListModel objects kept in arrSpotifyAlbumListModels, which
 * loadAdapter hands to SpotifyAlbumListAdapter. The screen also rewrites the activity's shared
 * toolbar so only the right back image shows. Both that image and the back key replace this screen
 * with HomeFragment through MainActivity.loadFragment.
 */
package com.syrafen.squad.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.adapter.SpotifyAlbumListAdapter;
import com.syrafen.squad.helper.ApiVolley;
import com.syrafen.squad.model.SpotifyAlbumListModel;
import com.syrafen.squad.util.UrlLists;
import com.syrafen.squad.util.Util;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpotifyAlbumListFragment extends Fragment {

    //creating object  for recycler class
    private RecyclerView rvAlbumList;
    /**
     * Empty until read from the arguments; the empty default is what the check before the request
     * tests, so a missing key skips the request instead of building a URL without it.
     */
    private String accessToken = "";
    private String uid = "";
    //list of playlists shown in the recycler view
    private ArrayList<SpotifyAlbumListModel> arrSpotifyAlbumListModels = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout.
        View vi = inflater.inflate(R.layout.fragment_spotify_album_list, container, false);
        //Initialising recyclerview.. and Creating a LinearLayoutManager to hold the layout
        rvAlbumList = (RecyclerView) vi.findViewById(R.id.rvAlbumList);
        // Vertical and not reversed, so the first playlist in the reply is at the top.
        LinearLayoutManager lim = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        //Set the layout for the RecyclerView to be vertical using the LinearLayoutManager object
        rvAlbumList.setLayoutManager(lim);
        // Adds a gray divider between rows, taking its thickness and side margins from dimension
        // resources.
        rvAlbumList.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity())
                        .color(Color.GRAY)
                        .sizeResId(R.dimen.divider)
                        .marginResId(R.dimen.leftmargin, R.dimen.rightmargin)
                        .build());
        // With no arguments bundle both values stay empty and the list is never requested, but the
        // toolbar is still set up.
        if (getArguments() != null) {
            if (getArguments().containsKey("actoken")) {
                accessToken = getArguments().getString("actoken");
            }
            if (getArguments().containsKey("uid")) {
                uid = getArguments().getString("uid");
            }
        }

        // Both values go into the request URL, so one missing value means no request and an empty
        // list.
        if (!accessToken.equals("") && !uid.equals("")) {
            getSpotifyPlayListFromServer(accessToken, uid);
        }
        funToolBar();
        return vi;
    }



    /*
  Calling Rest api for Spotify playlist
  And Getting all playlist using that
 */
    private void getSpotifyPlayListFromServer(String accessToken, String userId) {
        // With no connection nothing is requested and no message is shown by this method; the list
        // simply stays empty.
        Util objUtil = new Util();
        if (objUtil.checkConnection(getActivity())) {
            HashMap<String, Object> myParam = new HashMap<String, Object>();
            // The URL is SPOTIFYPLAYLISTAPI, the user id, "/playlists/?access_token=", the token,
            // then "&offset=0&limit=50". For user "abc" the path ends in "abc/playlists/". Only
            // this one page of up to 50 playlists, starting at the first, is ever asked for.
            String myURl = UrlLists.SPOTIFYPLAYLISTAPI + userId;
            myURl=myURl+"/playlists/?access_token=";
            myURl=myURl+accessToken+"&offset=0&limit=50";
            // The logged text stops at the path and leaves out the token and the paging
            // parameters.
            Log.e("Get playlist  url--->", UrlLists.SPOTIFYPLAYLISTAPI + userId + "/playlists/" + "????");
            ApiVolley volObj = new ApiVolley(getActivity(), myURl, myParam, "Please Wait...", 0);
            volObj.getStringResponseFromApi("");
            volObj.setOnTaskListener(new ApiVolley.TaskListener() {
                public void onSuccess(String success) {
                    // A null or empty reply is ignored, so nothing changes on screen.
                    if (success != null && !success.equals("")) {
                        Log.e("Get playlist  ans--->", success + "????");
                        try {
                            JSONObject jsonObject = new JSONObject(success);
                            // Without an "items" key the list keeps its old value, which is null
                            // on the first load, and the size check below stops the adapter from
                            // loading.
                            if (jsonObject.has("items")) {
                                // Each successful reply builds a fresh list rather than appending
                                // to the old one.
                                arrSpotifyAlbumListModels = new ArrayList<>();
                                JSONArray arrItems = jsonObject.getJSONArray("items");
                                for (int i = 0; i < arrItems.length(); i++) {
                                    SpotifyAlbumListModel spotifyAlbumListModel = new SpotifyAlbumListModel();
                                    JSONObject eachJsonObj = arrItems.getJSONObject(i);
                                    // Every field is optional; a missing key just leaves that
                                    // setter uncalled on the model.
                                    if (eachJsonObj.has("id")) {
                                        spotifyAlbumListModel.setId(eachJsonObj.getString("id"));
                                    }
                                    if (eachJsonObj.has("name")) {
                                        spotifyAlbumListModel.setName(eachJsonObj.getString("name"));
                                    }
                                    if (eachJsonObj.has("images")) {
                                        JSONArray imgArr = eachJsonObj.getJSONArray("images");
                                        // Only the first image in the array is used; an empty
                                        // array leaves the model without an image.
                                        if (imgArr.length() > 0) {
                                            JSONObject jObj = imgArr.getJSONObject(0);
                                            if (jObj.has("url")) {
                                                spotifyAlbumListModel.setImg(jObj.getString("url"));
                                            }
                                        }
                                    }
                                    if (eachJsonObj.has("tracks")) {
                                        JSONObject trackObj = eachJsonObj.getJSONObject("tracks");
                                        if (trackObj.has("total")) {
                                            // org.json returns a number as its text, so a total of
                                            // 12 is stored as "12".
                                            spotifyAlbumListModel.setTrackCount(trackObj.getString("total"));
                                        }
                                    }
                                    if (eachJsonObj.has("external_urls")) {
                                        // The value under "spotify" is the playlist's link.
                                        JSONObject externalUrlsObj = eachJsonObj.getJSONObject("external_urls");
                                        if (externalUrlsObj.has("spotify")) {
                                            spotifyAlbumListModel.setExternalUrl(externalUrlsObj.getString("spotify"));
                                        }
                                    }
                                    // Each item is added even if none of its keys were present, so
                                    // the row count always matches the "items" length.
                                    arrSpotifyAlbumListModels.add(spotifyAlbumListModel);
                                }
                            }
                            // An empty "items" array leaves the recycler with no adapter, so the
                            // screen shows no rows.
                            if (arrSpotifyAlbumListModels != null && arrSpotifyAlbumListModels.size() > 0) {
                                loadAdapter();
                            }
                        } catch (JSONException e) {
                            // A bad item throws out of the whole loop, and because loadAdapter is
                            // skipped, none of the items parsed before it are shown either.
                            e.printStackTrace();
                        }
                    }
                }

                public void onFailure(String error) {
                    Util  objUtil = new Util();
                    String mess = "An error Occurred";
                    // The error text from the request is not shown; the user always sees the same
                    // fixed message.
                    objUtil.showDialog(getActivity(), "Alert", mess,false);
                }
            });
        }
    }


    /*
      Loading recyclerAdapter
     */
    private void loadAdapter() {
        // The adapter gets the same list object the parser filled, not a copy made here.
        SpotifyAlbumListAdapter spotifyAlbumListAdapter = new SpotifyAlbumListAdapter(getActivity(), arrSpotifyAlbumListModels);
        rvAlbumList.setAdapter(spotifyAlbumListAdapter);

    }


    @Override
    public void onResume()
    {
        super.onResume();

        // back key returns to the home fragment
        getView().setFocusableInTouchMode(true);
        // The key listener only fires while the view holds focus, and in touch mode it can only
        // take focus after being made focusable that way.
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {


                // Back sends both a down and an up event; acting only on ACTION_UP loads
                // HomeFragment once per press.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    ((MainActivity) getActivity()).loadFragment(new HomeFragment(), "Home", null);
                    // Returning true consumes the key, so the activity's own back handling does
                    // not also run.
                    return true;
                }
                // Every other key, and the back key's down event, is passed on unhandled.
                return false;
            }
        });
    }//end of onResume

    /**
     * The toolbar belongs to the activity, so these visibility and color changes stay in place
     * after this fragment leaves until another screen changes them.
     */
    private void funToolBar()
    {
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
        // The filter image gets its drawable here even though it stays hidden on this screen.
        imgFilter.setBackgroundResource(R.drawable.filter);

        imgRightBack.setVisibility(View.VISIBLE);
        txtPageHeader.setVisibility(View.GONE);
        imgLeftBack.setVisibility(View.GONE);
        imgCircleBack.setVisibility(View.GONE);
        imgHelp.setVisibility(View.GONE);
        imgCalender.setVisibility(View.GONE);
        // Color.parseColor throws IllegalArgumentException for a malformed string, so this literal
        // must stay a valid color.
        toolbar.setBackgroundColor(Color.parseColor("#FF00A5"));


        // Gives the visible back image the same action as the back key handled in onResume.
        imgRightBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).loadFragment(new HomeFragment(),"Home",null);

            }
        });
    }

}
