/*
 * Lists remote playlists two per row in a vertical container, parsing JSON that carries
 * pageInfo.totalResults and an items array with snippet.thumbnails, snippet.localized.title and
 * id. Loading takes two requests in a fixed order: the first reads only the total count, and its
 * success callback calls makeServerCallForImage, which asks again with maxResults set to that
 * count so every item comes back in one response. Tapping a tile opens PlayListOfVideosFragment
 * with the item's id stored in receiveBundle, which may also carry FROMPAGE. FROMPAGE decides
 * where both the back key and the toolbar close icon lead: ConnectFragment for RAW_CONNECT,
 * LearnFragment for anything else.
 */
package com.syrafen.squad.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.util.GenericAsynTask;
import com.syrafen.squad.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayListFragment extends Fragment {

    /**
     * Receives one inflated dynamic_playlist row for each pair of items; rows are only ever
     * appended here.
     */
    LinearLayout llDynamic;
    /**
     * Count from the first response, kept as a String because it is concatenated straight into the
     * second request's URL; it stays empty until the first request succeeds.
     */
    String totalVideo = "";
    /**
     * The activity's inflater, set in onCreateView before either request is created, and used to
     * inflate each row.
     */
    LayoutInflater inflaterLayout = null;

    /**
     * Process-wide singleton shared with other screens; onCreate initialises it only if nobody has
     * yet.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * After onCreateView this is never null: it holds either the incoming arguments (only when
     * FROMPAGE is RAW_CONNECT) or a fresh empty Bundle. The same object is reused as arguments for
     * every PlayListOfVideosFragment opened from here.
     */
    Bundle receiveBundle;
    /**
     * Becomes RAW_CONNECT only through the check in onCreateView; otherwise it stays empty.
     */
    String FROMPAGE = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before displayImage is used, and the isInited guard stops the singleton
        // from being configured a second time.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }

        // Masking screenLayout leaves the size class: large and above.
        int screenType = getActivity().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenType >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // Images are downsampled by powers of two and cached in memory and on disk. No
            // placeholder drawables are set because the listeners in makeServerCallForImage put
            // R.drawable.loading in place themselves.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(null)
                    .showImageForEmptyUri(null)
                    .showImageOnFail(null)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .cacheInMemory(true).cacheOnDisc(true)
                    .considerExifParams(true).build();
        } else {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(null)
                    .showImageForEmptyUri(null)
                    .showImageOnFail(null)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .cacheInMemory(true).cacheOnDisc(true)
                    .considerExifParams(true).build();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params of the layout's root are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_playlist, null);
        receiveBundle = getArguments();

        // Incoming arguments are kept only when FROMPAGE equals RAW_CONNECT. Any other bundle,
        // including one with a different FROMPAGE, is swapped for an empty Bundle, so later
        // FROMPAGE checks fail and navigation falls back to Learn.
        if (receiveBundle != null && receiveBundle.containsKey("FROMPAGE") && receiveBundle.getString("FROMPAGE").equals("RAW_CONNECT")) {
            FROMPAGE = receiveBundle.getString("FROMPAGE");
        } else {
            receiveBundle = new Bundle();
        }

        // Runs after receiveBundle has been settled above; the close handler it installs reads
        // that bundle when tapped.
        funToolBar();

        llDynamic = (LinearLayout) view.findViewById(R.id.llDynamic);

        inflaterLayout = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // First request, made without maxResults, is used only to read pageInfo.totalResults.
        GenericAsynTask genericAsynTask = new GenericAsynTask("Please wait...",
                getActivity(), Util.YOUTUBEPLAYLISTURL, "GET",
                new JSONObject(), "", "");
        genericAsynTask.setOnTaskListener(new GenericAsynTask.TaskListener() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject pageInfo = obj.getJSONObject("pageInfo");

                    // Example: a totalResults of 7 gives totalVideo "7", so the next URL ends with
                    // &maxResults=7. The count has to be known first, which is why the second
                    // request is started from inside this callback.
                    totalVideo = pageInfo.getInt("totalResults") + "";
                    makeServerCallForImage();  // to show the playlist images
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Failure adds no rows and shows no message.
            @Override
            public void onFailure(String result) {

            }
        });
        return view;
    }


    /**
     * Second request, started only from the first request's success callback once totalVideo is
     * set. maxResults is joined with & rather than ?, so the base playlist URL must already carry
     * a query string.
     */
    private void makeServerCallForImage() {

        GenericAsynTask genericAsynTask = new GenericAsynTask("Please wait...",
                getActivity(), Util.YOUTUBEPLAYLISTURL + "&maxResults=" + totalVideo, "GET",
                new JSONObject(), "", "");
        genericAsynTask.setOnTaskListener(new GenericAsynTask.TaskListener() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject mainJObj = new JSONObject(result);
                    // A missing items key throws here and aborts the whole list.
                    JSONArray arrJson = mainJObj.getJSONArray("items");

                    Log.e("ARRAYLENGTH", arrJson.length() + ">>>>>>>>");

                    // each row shows two playlists
                    for (int i = 0; i <= arrJson.length() - 1; i += 2) {

                        // i advances by 2: item i fills the left tile and item i+1 the right.
                        // Example with 5 items: i takes 0, 2 and 4, giving the rows (0,1), (2,3)
                        // and (4, nothing).
                        Log.e("IIIIIIII",i+">>>>>>>>>>>>");
                        // A new row view is inflated on each pass and appended to llDynamic at the
                        // end of that pass.
                        View view = inflaterLayout.inflate(R.layout.dynamic_playlist, null);
                        final ImageView imgFirstVideo = (ImageView) view.findViewById(R.id.imgFirstVideo);
                        LinearLayout llLeft = (LinearLayout) view.findViewById(R.id.llLeft);
                        TextView txtFirstVideoName = (TextView) view.findViewById(R.id.txtFirstVideoName);

                        final ImageView imgSecondVideo = (ImageView) view.findViewById(R.id.imgSecondVideo);
                        LinearLayout llRight = (LinearLayout) view.findViewById(R.id.llRight);

                        TextView txtSecondVideoName = (TextView) view.findViewById(R.id.txtSecondVideoName);

                        //now i will fetch first record from that list.
                      final   JSONObject innerJson1 = arrJson.getJSONObject(i);
                        // The thumbnail is loaded only when a maxres size exists; otherwise the
                        // ImageView keeps whatever the row layout gives it.
                        if (innerJson1.getJSONObject("snippet").getJSONObject("thumbnails").has("maxres")) {

                            // Each listener holds its own row's final ImageView, so callbacks that
                            // arrive after later rows are built still update the right tile.
                            // Start, failure and cancel all show R.drawable.loading.
                            imageLoader.displayImage(innerJson1.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("maxres").getString("url"), imgFirstVideo, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    imgFirstVideo.setImageResource(R.drawable.loading);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    imgFirstVideo.setImageResource(R.drawable.loading);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    imgFirstVideo.setImageBitmap(loadedImage);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    imgFirstVideo.setImageResource(R.drawable.loading);
                                }
                            });

                        }

                        // If the title key is missing, this throws and stops the loop before this
                        // row is added, so neither this row nor any later one appears.
                        txtFirstVideoName.setText(innerJson1.getJSONObject("snippet").getJSONObject("localized").getString("title"));
                        // add click to LL

                        llLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                PlayListOfVideosFragment playListOfVideosFragment = new PlayListOfVideosFragment();

                                try {
                                    // innerJson1 is captured separately for each row, so the id
                                    // written is that of the tapped tile.
                                    receiveBundle.putString("YOUTUBEVIDEOID", innerJson1.getString("id"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The same Bundle instance is passed every time, carrying FROMPAGE
                                // along with the most recently written YOUTUBEVIDEOID.
                                playListOfVideosFragment.setArguments(receiveBundle);

                                FragmentManager fragmentManager = ((MainActivity) getActivity())
                                        .getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                // The transaction replaces the fragment in container_body and
                                // makes no addToBackStack call.
                                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                                fragmentTransaction.replace(R.id.container_body, playListOfVideosFragment, "Playlistofvideos");
                                fragmentTransaction.commit();

                            }
                        });

                        //now calling for Right(Second) Video

                        if (i <= arrJson.length() - 2) {
                            // The right tile is filled only when item i+1 exists, that is when i
                            // <= length-2. With 5 items, i = 4 fails that test and the else branch
                            // below hides the right side.
                            if (arrJson.getJSONObject(i + 1) != null) {
                                final JSONObject innerJson2 = arrJson.getJSONObject(i + 1);

                                if (innerJson2.getJSONObject("snippet").getJSONObject("thumbnails").has("maxres")) {

                                    imageLoader.displayImage(innerJson2.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("maxres").getString("url"), imgSecondVideo, new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                            imgSecondVideo.setImageResource(R.drawable.loading);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            imgSecondVideo.setImageResource(R.drawable.loading);
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            imgSecondVideo.setImageBitmap(loadedImage);
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                            imgSecondVideo.setImageResource(R.drawable.loading);
                                        }
                                    });

                                }

                                txtSecondVideoName.setText(innerJson2.getJSONObject("snippet").getJSONObject("localized").getString("title"));

                                llRight.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        PlayListOfVideosFragment playListOfVideosFragment = new PlayListOfVideosFragment();

                                        try {
                                            receiveBundle.putString("YOUTUBEVIDEOID", innerJson2.getString("id"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        playListOfVideosFragment.setArguments(receiveBundle);

                                        FragmentManager fragmentManager = ((MainActivity) getActivity())
                                                .getSupportFragmentManager();
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                                        fragmentTransaction.replace(R.id.container_body, playListOfVideosFragment, "Playlistofvideos");
                                        fragmentTransaction.commit();
                                    }
                                });

                            }
                        }
                        // now we will check Right video is available or not..If not we need to hide that view.
                        else {
                            // Hides the right image frame and its title, so an odd last item
                            // stands alone in its row.
                            FrameLayout frame2=(FrameLayout)view.findViewById(R.id.frame2);
                            frame2.setVisibility(View.GONE);
                            txtSecondVideoName.setVisibility(View.GONE);
                        }

                        // The row is added only after both sides are set up; an exception partway
                        // through a row leaves out that row and every later one.
                        llDynamic.addView(view);
                    }


                } catch (JSONException e1) {
                    // Any parse error is only logged, and the rows added before it stay on screen.
                    e1.printStackTrace();
                }

            }

            @Override
            public void onFailure(String result) {

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Without focus in touch mode the root view would not receive the back key.
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // This check reads FROMPAGE while the close icon reads receiveBundle; both are set
                // by the same check in onCreateView, so they lead to the same screen.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (FROMPAGE.equals("RAW_CONNECT")) {
                        ((MainActivity) getActivity()).loadFragment(new ConnectFragment(), "Connect", null);
                    } else {
                        ((MainActivity) getActivity()).loadFragment(new LearnFragment(), "Learn", null);
                    }
                    // Returning true consumes the back press, so the activity does not also handle
                    // it.
                    return true;

                }
                return false;
            }
        });
    }

    /**
     * Toolbar setup matching the nourish screen, except that close follows FROMPAGE instead of
     * always going Home.
     */
    private void funToolBar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ImageView imgBackLogo = (ImageView) toolbar.findViewById(R.id.imgLogo);
        ImageView imgBack = (ImageView) toolbar.findViewById(R.id.imgLeftBack);
        ImageView imgClose = (ImageView) toolbar.findViewById(R.id.imgRightBack);
        ImageView imgFilter = (ImageView) toolbar.findViewById(R.id.imgFilter);
        ImageView imgCircleBack = (ImageView) toolbar.findViewById(R.id.imgCircleBack);
        ImageView imgHelp = (ImageView) toolbar.findViewById(R.id.imgHelp);
        ImageView imgCalender = (ImageView) toolbar.findViewById(R.id.imgCalender);
        FrameLayout frameNotification = (FrameLayout) toolbar.findViewById(R.id.frameNotification);
        TextView txtPageHeader = (TextView) toolbar.findViewById(R.id.txtPageHeader);

        frameNotification.setVisibility(View.GONE);
        imgFilter.setVisibility(View.GONE);
        imgFilter.setBackgroundResource(R.drawable.filter);
        imgClose.setVisibility(View.VISIBLE);
        txtPageHeader.setVisibility(View.GONE);
        imgBack.setVisibility(View.GONE);
        imgCircleBack.setVisibility(View.GONE);
        imgHelp.setVisibility(View.GONE);
        imgCalender.setVisibility(View.GONE);
        toolbar.setBackgroundColor(Color.parseColor("#FF00A5"));

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // receiveBundle is never null here because onCreateView assigns it before calling
                // this method.
                if (receiveBundle.containsKey("FROMPAGE") && receiveBundle.getString("FROMPAGE").equals("RAW_CONNECT")) {
                    ((MainActivity) getActivity()).loadFragment(new ConnectFragment(), "Connect", null);
                } else {
                    ((MainActivity) getActivity()).loadFragment(new LearnFragment(), "Learn", null);
                }
            }
        });
    }

}
