/*
 * Shows a searchable list of exercise videos in a RecyclerView, loaded by posting a JSON request
 * through GenericAsynTask and parsing the "Exercises" array of the reply into VideoListModel rows.
 * Loads start from three places. The first load and the keyboard search action send a plain search
 * body to Util.GETEXERCISES, while a JSON string from the fragment arguments or from the filter
 * dialog's result is sent unchanged to Util.SearchExercises. The loader and the hide/show images
 * toggle share arrVideo, the adapter and boolHideShow. The toolbar back arrow and the hardware
 * back key both route to TrainFragment through MainActivity.
 */
package com.syrafen.squad.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.adapter.VideoListAdapter;
import com.syrafen.squad.dialog.FilterFragmentDilog;
import com.syrafen.squad.model.VideoListModel;
import com.syrafen.squad.util.Connection;
import com.syrafen.squad.util.GenericAsynTask;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListFragment extends Fragment {
    RecyclerView recyclerVideo;
    EditText edtSearch;
    RelativeLayout rlAdvanceSearch,rlHideImage;
    TextView selectedTxt, txtHideShowImages;

    /**
     * Rows of the latest load; each load assigns a new empty list before the request and fills it
     * in onSuccess, and the hide/show toggle walks it.
     */
    ArrayList<VideoListModel> arrVideo;
    VideoListAdapter videoListAdapter;
    /**
     * Request body of the latest load, rebuilt on each call; if parsing a filter string throws, it
     * keeps whatever the previous load stored, or null before the first load.
     */
    JSONObject videoObject = null;
    /**
     * Image display settings built in onCreateView: no placeholder images, power-of-two
     * downsampling, memory and disc caching, and EXIF orientation applied.
     */
    private DisplayImageOptions options;
    /**
     * Universal Image Loader singleton, initialized on first use in onCreateView and handed to
     * every new adapter.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * True while images are hidden, when the label reads SHOW IMAGES; it starts false, so images
     * show at first.
     */
    boolean boolHideShow;

    public VideoListFragment() {
        boolHideShow = false;
    }

    public TextView getSelectedTxt() {
        return selectedTxt;
    }

    public void setSelectedTxt(TextView selectedTxt) {
        this.selectedTxt = selectedTxt;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Inflates the layout, prepares image loading and the toolbar, wires the search, filter and
     * hide-images controls, then starts the first load from the arguments or with an empty search.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout params are not resolved against
        // container.
        View vi = inflater.inflate(R.layout.fragment_videolist, null);

        // Only the first pass initializes the singleton with the default configuration; later
        // passes reuse it as configured.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }
        // Masking with SCREENLAYOUT_SIZE_MASK leaves just the size class, so LARGE and XLARGE
        // screens take this branch and SMALL or NORMAL the other.
        if ((getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(null).showImageForEmptyUri(null)
                    .showImageOnFail(null)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
        } else {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(null).showImageForEmptyUri(null)
                    .showImageOnFail(null)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
        }

        // Works on the host activity's toolbar, so the activity's layout must already contain
        // R.id.toolbar when this runs.
        funToolBar();

        // Initializing recyclerVideo and setting layout manager
        recyclerVideo = (RecyclerView) vi.findViewById(R.id.recyclerVideo);
        recyclerVideo.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Initializing edtSearch, rlAdvanceSearch, and rlHideImage
        edtSearch = (EditText) vi.findViewById(R.id.edtSearch);
        rlAdvanceSearch = (RelativeLayout) vi.findViewById(R.id.rlAdvanceSearch);
        rlHideImage = (RelativeLayout) vi.findViewById(R.id.rlHideImage);

        txtHideShowImages = (TextView) vi.findViewById(R.id.txtHideShowImages);

        // Only the keyboard's search action starts a load; other actions return false so the
        // default handling still applies.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // calling async for search videos
                    getAllVideosWithNormalSearch(true, edtSearch.getText().toString(), Util.GETEXERCISES);

                    // Hide keyboard.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the edit text's window token to close the keyboard; returning true
                    // marks the action as consumed.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        // redirect to advance search page
        rlAdvanceSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is created on each tap, and FILTER is its tag in the fragment
                // manager.
                FilterFragmentDilog filterfragmentdilog = new FilterFragmentDilog();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // the dialog returns its result to this fragment
                filterfragmentdilog.setTargetFragment(VideoListFragment.this,Util.REQUESTCODE);
                // show() adds the dialog to the given transaction and commits it.
                filterfragmentdilog.show(transaction,"FILTER");
            }
        });

        // Arguments, when present, carry a ready-made search JSON under the key named by the
        // equipment_broadcast string, which goes unchanged to the filter endpoint; with no
        // arguments the first load is a plain search with empty text.
        Bundle receiveBundle = getArguments();
        // check after comming from screen if any bundle exist
        if (receiveBundle != null) {

            // json comming in string form from dialog
            String receiveString = receiveBundle.getString(getString(R.string.equipment_broadcast));

            // call search api
            getAllVideosWithNormalSearch(false, receiveString, Util.SearchExercises);
        } else {
            // calling async for videos
            getAllVideosWithNormalSearch(true, "", Util.GETEXERCISES);
        }

        // hide or show all images from exercises
        rlHideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flips the flag, sets the label to the action the next tap will perform, and
                // stamps every row so the adapter redraws with or without images.
                if (boolHideShow) {
                    boolHideShow = false;
                    txtHideShowImages.setText("HIDE IMAGES");

                    // arrVideo is not null here, because the load call above always assigns it
                    // before this listener can fire.
                    for (int i = 0; i < arrVideo.size(); i++) {
                        arrVideo.get(i).setHideImage(false);
                    }
                    if (videoListAdapter != null) {
                        videoListAdapter.notifyDataSetChanged();
                    }

                } else {
                    boolHideShow = true;
                    txtHideShowImages.setText("SHOW IMAGES");

                    for (int i = 0; i < arrVideo.size(); i++) {
                        arrVideo.get(i).setHideImage(true);
                    }
                    if (videoListAdapter != null) {
                        videoListAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
        return vi;
    }

    // getting videos for trainings
    private void getAllVideosWithNormalSearch(boolean searchBoolean, String searchString, final String API) {
        // A fresh list is created on every call. The adapter keeps the list it was built with
        // until a response replaces it; an empty one clears the list.
        arrVideo = new ArrayList<>();

        // true builds a plain search body around searchString; false treats searchString itself as
        // the whole request body, as the arguments and filter dialog supply it.
        if (searchBoolean == true) {
            try {
                // Both branches put the same three keys; only the SearchText value differs.
                if (searchString.equals("")) {
                    videoObject = new JSONObject();
                    videoObject.put("SearchText", "");
                    videoObject.put("Key", "1234");
                    // The session id is read from shared preferences, and an empty string is used
                    // when none is stored.
                    videoObject.put("UserSessionID", new SharedPreference(getActivity()).read("ABBBCOnlineUserSessionId", ""));
                } else {
                    videoObject = new JSONObject();
                    videoObject.put("SearchText", searchString);
                    videoObject.put("Key", "1234");
                    videoObject.put("UserSessionID", new SharedPreference(getActivity()).read("ABBBCOnlineUserSessionId", ""));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // A malformed filter string is only logged, and the request then uses the
                // videoObject left from an earlier call.
                videoObject = new JSONObject(searchString);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // checking internet connection before api call
        if (Connection.checkConnection(getActivity())) {

            GenericAsynTask genericAsynTask = new GenericAsynTask("Please wait....", getActivity(),
                    API, "POST", videoObject, "", "");
            genericAsynTask.setOnTaskListener(new GenericAsynTask.TaskListener() {
                @Override
                public void onSuccess(String success) {
                    try {
                        // Any missing key or wrong type in the reply throws JSONException and ends
                        // the whole parse; rows parsed before that are not shown, since the
                        // adapter is set only after the loop.
                        JSONObject videoJson = new JSONObject(success);
                        JSONArray arrJsonVideo = videoJson.getJSONArray("Exercises");
                        // check weather json have values
                        if (arrJsonVideo != null && arrJsonVideo.length() > 0) {
                            for (int videoCount = 0; videoCount < arrJsonVideo.length(); videoCount++) {

                                VideoListModel videoListModel = new VideoListModel();
                                JSONObject innerVideoJson = arrJsonVideo.getJSONObject(videoCount);

                                // ExerciseId, ExerciseName, PhotosSmallPath, Photos, PublicUrl and
                                // LabelOnly are required keys, because the org.json getters throw
                                // when a key is absent.
                                videoListModel.setExerciseId(innerVideoJson.getInt("ExerciseId"));

                                videoListModel.setExerciseName(innerVideoJson.getString("ExerciseName"));

                                if (innerVideoJson.getString("Tips") != null)
                                    videoListModel.setTips(innerVideoJson.getString("Tips"));


                                // An empty Instructions array leaves the model's instructions
                                // unset.
                                if (innerVideoJson.getJSONArray("Instructions") != null && innerVideoJson.getJSONArray("Instructions").length() > 0) {
                                    ArrayList<String> arrInstructions = new ArrayList<>();
                                    for (int i = 0; i < innerVideoJson.getJSONArray("Instructions").length(); i++) {
                                        arrInstructions.add(innerVideoJson.getJSONArray("Instructions").getString(i));
                                    }
                                    videoListModel.setInstructions(arrInstructions);
                                }

                                // getting thumbnail/images for video
                                JSONArray arrPhoto = innerVideoJson.getJSONArray("PhotosSmallPath");
                                // Only the first small photo path is kept; an empty
                                // PhotosSmallPath array throws and ends the parse.
                                videoListModel.setImageUrl(arrPhoto.getString(0));

                                // getting big thumbnail/images for video
                                JSONArray arrLargePhoto = innerVideoJson.getJSONArray("Photos");
                                // Same rule for the large photo: the first entry of Photos, and an
                                // empty array ends the parse.
                                videoListModel.setLargeImageUrl(arrLargePhoto.getString(0));
                                videoListModel.setVideoUrl(innerVideoJson.getString("PublicUrl"));

                                // Equipments, SubstituteEquipments and AltBodyWeights are copied
                                // element by element as strings and set only when non-empty.
                                if (innerVideoJson.getJSONArray("Equipments") != null && innerVideoJson.getJSONArray("Equipments").length() > 0) {
                                    ArrayList<String> arrEquipments = new ArrayList<>();
                                    for (int i = 0; i < innerVideoJson.getJSONArray("Equipments").length(); i++) {
                                        arrEquipments.add(innerVideoJson.getJSONArray("Equipments").getString(i));
                                    }
                                    videoListModel.setEquipments(arrEquipments);
                                }


                                if (innerVideoJson.getJSONArray("SubstituteEquipments") != null && innerVideoJson.getJSONArray("SubstituteEquipments").length() > 0) {
                                    ArrayList<String> arrSubstituteEquipments = new ArrayList<>();
                                    for (int i = 0; i < innerVideoJson.getJSONArray("SubstituteEquipments").length(); i++) {
                                        arrSubstituteEquipments.add(innerVideoJson.getJSONArray("SubstituteEquipments").getString(i));
                                    }
                                    videoListModel.setSubstituteEquipments(arrSubstituteEquipments);
                                }

                                // Each substitute is an object whose name and id go into two
                                // parallel lists at the same index; for example, entry 0 with name
                                // X and id 7 puts X at index 0 of the names and 7 at index 0 of
                                // the ids.
                                if (innerVideoJson.getJSONArray("SubstituteExercises") != null && innerVideoJson.getJSONArray("SubstituteExercises").length() > 0) {
                                    ArrayList<String> arrSubstituteExercises = new ArrayList<>();
                                    ArrayList<Integer> arrSubstituteExercisesID = new ArrayList<>();
                                    for (int i = 0; i < innerVideoJson.getJSONArray("SubstituteExercises").length(); i++) {
                                        arrSubstituteExercises.add(innerVideoJson.getJSONArray("SubstituteExercises").getJSONObject(i).getString("SubstituteExerciseName"));
                                        arrSubstituteExercisesID.add(innerVideoJson.getJSONArray("SubstituteExercises").getJSONObject(i).getInt("SubstituteExerciseId"));
                                    }
                                    videoListModel.setSubstituteExercises(arrSubstituteExercises);
                                    videoListModel.setSubstituteExercisesId(arrSubstituteExercisesID);
                                }


                                if (innerVideoJson.getJSONArray("AltBodyWeights") != null && innerVideoJson.getJSONArray("AltBodyWeights").length() > 0) {
                                    ArrayList<String> arrAltBodyWeights = new ArrayList<>();
                                    for (int i = 0; i < innerVideoJson.getJSONArray("AltBodyWeights").length(); i++) {
                                        arrAltBodyWeights.add(innerVideoJson.getJSONArray("AltBodyWeights").getString(i));
                                    }
                                    videoListModel.setAltBodyWeights(arrAltBodyWeights);
                                }


                                // Same parallel name and id pairing as the substitutes, read from
                                // the BodyWeightAltExerciseName and BodyWeightAltExerciseId keys.
                                if (innerVideoJson.getJSONArray("AltBodyWeightExercises") != null && innerVideoJson.getJSONArray("AltBodyWeightExercises").length() > 0) {
                                    ArrayList<String> arrAltBodyWeightExercises = new ArrayList<>();
                                    ArrayList<Integer> arrAltBodyWeightExercisesID = new ArrayList<>();
                                    for (int i = 0; i < innerVideoJson.getJSONArray("AltBodyWeightExercises").length(); i++) {
                                        arrAltBodyWeightExercises.add(innerVideoJson.getJSONArray("AltBodyWeightExercises").getJSONObject(i).getString("BodyWeightAltExerciseName"));
                                        arrAltBodyWeightExercisesID.add(innerVideoJson.getJSONArray("AltBodyWeightExercises").getJSONObject(i).getInt("BodyWeightAltExerciseId"));
                                    }
                                    videoListModel.setAltBodyWeightExercises(arrAltBodyWeightExercises);
                                    videoListModel.setAltBodyWeightExercisesId(arrAltBodyWeightExercisesID);
                                }

                                if (innerVideoJson.getString("Tags") != null)
                                    videoListModel.setTags(innerVideoJson.getString("Tags"));


                                // getBoolean accepts a JSON boolean or the strings "true" and
                                // "false"; anything else ends the parse.
                                videoListModel.setLabelOnly(innerVideoJson.getBoolean("LabelOnly"));

                                // Every freshly parsed item follows the HIDE/SHOW IMAGES
                                // label, that is boolHideShow.
                                videoListModel.setHideImage(boolHideShow);

                                arrVideo.add(videoListModel);
                            }
                            // setting adapter to video list
                            if (arrVideo != null && arrVideo.size() > 0) {
                                // A new adapter is built over this load's arrVideo, so later
                                // toggles edit exactly the rows on screen.
                                videoListAdapter = new VideoListAdapter(getActivity(), arrVideo, recyclerVideo, imageLoader);
                                recyclerVideo.setAdapter(videoListAdapter);
                            }

                        } else {
                            // An empty result shows an empty list, not the previous rows.
                            recyclerVideo.setAdapter(null);
                            Toast.makeText(getActivity(), "No videos found", Toast.LENGTH_LONG).show();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String error) {
                    // Failures are only logged, under the VIDEORESPONSE tag, with no message to
                    // the user.
                    Log.e("VIDEORESPONSE", error + ">>>>");

                }
            });
        } else {
            // With no connection no request is made, and arrVideo stays the empty list assigned
            // above.
            Toast.makeText(getActivity(), "Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Receives the filter dialog's result through the target fragment set when the filter control
     * is tapped; only RESULT_OK with Util.REQUESTCODE is handled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String receiveString;
        if (resultCode == Activity.RESULT_OK && requestCode == Util.REQUESTCODE){
            // ADVANCEJSON holds the filter JSON; a null or empty value starts no load, so the
            // current list stays.
            receiveString = data.getExtras().getString("ADVANCEJSON");

           if(receiveString != null && !(receiveString.equals(""))){

               // call search api
               getAllVideosWithNormalSearch(false, receiveString, Util.SearchExercises);
           }
        }
    }


    // called for setting tool bar and its functionality
    private void funToolBar() {
        // Looks up views in the host activity's toolbar, not in this fragment's own view.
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

        // Every control except imgRightBack is hidden here, and imgLogo's visibility is left as it
        // was.
        frameNotification.setVisibility(View.GONE);
        imgFilter.setVisibility(View.GONE);
        imgFilter.setBackgroundResource(R.drawable.filter);
        imgRightBack.setVisibility(View.VISIBLE);

        txtPageHeader.setVisibility(View.GONE);
        imgLeftBack.setVisibility(View.GONE);
        imgCircleBack.setVisibility(View.GONE);
        imgHelp.setVisibility(View.GONE);
        imgCalender.setVisibility(View.GONE);
        // parseColor takes the six-digit #RRGGBB form as fully opaque.
        toolbar.setBackgroundColor(Color.parseColor("#FF00A5"));


        // The back arrow replaces this screen with TrainFragment, which requires the host activity
        // to be a MainActivity.
        imgRightBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).loadFragment(new TrainFragment(), "Train", null);
            }
        });


    }

    /**
     * Gives the root view focus on each resume so its key listener receives the back key.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acts only on key release, so one press loads TrainFragment once; returning true
                // consumes the key before the activity's own back handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    ((MainActivity) getActivity()).loadFragment(new TrainFragment(), "Train", null);
                    return true;
                }
                return false;
            }
        });
    }
}
