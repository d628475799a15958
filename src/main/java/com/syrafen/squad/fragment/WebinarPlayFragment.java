/*
 * Shows one event from fragment arguments, plays its video URLs in a VideoView and downloads a
 * separate file for offline play. onCreateView reads every display value from the bundle with
 * defaults, builds one tappable row per video and starts the first; playVideo is the single place
 * that changes the VideoView source. downloadVideo copies DOWNLOADURL on a background thread and
 * hands the saved path to another activity through a main-thread Handler. goBack, reached from the
 * back key and the toolbar, stops playback before choosing the previous screen.
 */
package com.syrafen.squad.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;
import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.activity.VideoPlayDownloadActivity;
import com.syrafen.squad.util.Connection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The event detail that EventViewAdapter and ArchivedWebinarAdapter open: shows the event from its
 * bundle, plays its videos, and downloads DOWNLOADURL to a file that VideoPlayDownloadActivity
 * plays. Back goes to the screen named by MainActivity.setTargetFragment.
 */
public class WebinarPlayFragment extends Fragment {

    /**
     * videoEvent is shared by playVideo and goBack; bundle holds the arguments read by
     * onCreateView and downloadVideo, so it must be set before either runs.
     */
    VideoView videoEvent;
    Bundle bundle;
    ArrayList<String> arrVideoUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webinar_play, null);
        // Never null afterwards, so each getString below falls back to its default;
        // Bundle.getString with a default also returns the default when the key maps to null.
        bundle = getArguments() != null ? getArguments() : new Bundle();
        funToolBar();

        videoEvent = (VideoView) view.findViewById(R.id.videoEvent);
        ImageView imgEvent = (ImageView) view.findViewById(R.id.imgEvent);
        TextView txtEventName = (TextView) view.findViewById(R.id.txtEventName);
        TextView txtPresenterName = (TextView) view.findViewById(R.id.txtPresenterName);
        TextView txtEventTime = (TextView) view.findViewById(R.id.txtEventTime);
        TextView txtLikeCount = (TextView) view.findViewById(R.id.txtLikeCount);
        TextView txtTags = (TextView) view.findViewById(R.id.txtTags);
        TextView txtDescription = (TextView) view.findViewById(R.id.txtDescription);
        LinearLayout llVideos = (LinearLayout) view.findViewById(R.id.llVideos);
        RelativeLayout rlDownload = (RelativeLayout) view.findViewById(R.id.rlDownload);

        txtEventName.setText(bundle.getString("EVENTNAME", ""));
        txtPresenterName.setText(bundle.getString("PRESENTERNAME", ""));
        // Replaces every "T", so a date and time joined by T reads with a space; any other T in
        // the text also becomes a space.
        txtEventTime.setText(bundle.getString("EVENTTIME", "").replace("T", " "));
        txtDescription.setText(bundle.getString("EVENTDESCRIPTION", ""));
        // With LIKES true and LIKECOUNT "12" this reads "Liked - 12 likes"; without either key it
        // reads "0 likes".
        txtLikeCount.setText((bundle.getBoolean("LIKES") ? "Liked - " : "") + bundle.getString("LIKECOUNT", "0") + " likes");
        ArrayList<String> arrTags = bundle.getStringArrayList("TAGLIST");
        // Tags are joined with ", ", so the list [a, b] shows "a, b"; no list shows nothing.
        txtTags.setText(arrTags != null ? TextUtils.join(", ", arrTags) : "");

        String imageUrl = bundle.getString("IMAGEURL", "");
        // imageUrl cannot be null here because of the "" default; Picasso shows the loading
        // drawable until the image arrives.
        if (!imageUrl.equals("")) {
            Picasso.with(getActivity()).load(imageUrl).placeholder(R.drawable.loading).into(imgEvent);
        }

        // One row per video; the first one starts playing when the screen opens.
        arrVideoUrl = bundle.getStringArrayList("VIDEOURL");
        // A missing list becomes empty so the loop and the autoplay below need no null checks.
        if (arrVideoUrl == null)
            arrVideoUrl = new ArrayList<>();
        for (int i = 0; i < arrVideoUrl.size(); i++) {
            // Final copy so each row's click listener plays its own URL.
            final String videoUrl = arrVideoUrl.get(i);
            // Blank entries get no row, but labels use the list index, so ["", u1, u2] yields
            // "Video 2" and "Video 3".
            if (videoUrl == null || videoUrl.equals(""))
                continue;
            TextView txtVideo = new TextView(getActivity());
            txtVideo.setText("Video " + (i + 1));
            txtVideo.setTextColor(Color.parseColor("#FF00A5"));
            txtVideo.setTextSize(15);
            txtVideo.setPadding(0, 16, 0, 16);
            txtVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo(videoUrl);
                }
            });
            llVideos.addView(txtVideo);
        }
        // Autoplay looks only at index 0; if that entry is blank, playVideo returns and nothing
        // starts.
        if (arrVideoUrl.size() > 0)
            playVideo(arrVideoUrl.get(0));

        rlDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadVideo();
            }
        });
        return view;
    }

    private void playVideo(String videoUrl) {
        // Blank URLs leave the current source unchanged.
        if (videoUrl == null || videoUrl.equals(""))
            return;
        // A new URI replaces whatever was playing; start asks the VideoView to play as soon as
        // that source is prepared.
        videoEvent.setVideoURI(Uri.parse(videoUrl));
        videoEvent.start();
    }

    /**
     * Fetches DOWNLOADURL into the app's downloads folder off the main thread, then opens
     * VideoPlayDownloadActivity on that file.
     */
    private void downloadVideo() {
        final String downloadUrl = bundle.getString("DOWNLOADURL", "");
        // Checked before the connection test and before any dialog or thread is created.
        if (downloadUrl == null || downloadUrl.equals("")) {
            Toast.makeText(getActivity(), "No video to download", Toast.LENGTH_LONG).show();
            return;
        }
        if (!Connection.checkConnection(getActivity())) {
            Toast.makeText(getActivity(), "Check your internet connection", Toast.LENGTH_LONG).show();
            return;
        }
        // For a URL ending in /media/talk.mp4 and EVENTID 42 the file is
        // downloads/event_42_talk.mp4 under the app's files directory; a URL with no path gives
        // event_42_video.mp4, and a same-named earlier download is overwritten.
        String name = Uri.parse(downloadUrl).getLastPathSegment();
        final File file = new File(new File(getActivity().getFilesDir(), "downloads"),
                "event_" + bundle.getString("EVENTID", "") + "_" + (name == null ? "video.mp4" : name));
        // Dismissed only from the Runnable posted below, which runs after success, after a non-2xx
        // status and after an IOException.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Downloading...");
        // Bound to the main looper so the dialog, toast and startActivity run on the UI thread,
        // not the download thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    // Creates the downloads folder on first use; if it cannot be made,
                    // FileOutputStream throws and the download reports failure.
                    file.getParentFile().mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
                    // Integer division keeps only the hundreds digit: 200 and 206 give 2 and
                    // proceed, while 404 gives 4 and reports failure without writing a file.
                    if (connection.getResponseCode() / 100 == 2) {
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        // Copies in 8 KB chunks; only the bytes actually read are written, because
                        // the last chunk is usually shorter.
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1)
                            out.write(buffer, 0, read);
                        out.close();
                        in.close();
                        // Set only after the whole body is copied and both streams are closed, so
                        // an exception mid-copy reports failure.
                        ok = true;
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Final copy so the posted Runnable can read the outcome.
                final boolean downloaded = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed before the isAdded check so the dialog closes even if the user
                        // left the screen during the download.
                        progressDialog.dismiss();
                        // After detaching, getActivity() is null and neither an Intent nor a toast
                        // can be made.
                        if (!isAdded())
                            return;
                        if (downloaded) {
                            Intent intent = new Intent(getActivity(), VideoPlayDownloadActivity.class);
                            // The receiving activity gets a local absolute path, not the remote
                            // URL.
                            intent.putExtra("VIDEOLINK", file.getAbsolutePath());
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "Download failed", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }).start();
    }

    private void goBack() {
        // Stopped first so the video does not keep playing after the screen is replaced.
        videoEvent.stopPlayback();
        // The literal is on the left so a null target from MainActivity simply falls to the else
        // branch.
        if ("Mywatclist".equals(((MainActivity) getActivity()).getTargetFragment())) {
            ((MainActivity) getActivity()).loadFragment(new MyWatchListFragment(), "MyWatchList", null);
        } else {
            Bundle args = new Bundle();
            args.putString("FROMPAGE", "LEARN");
            ((MainActivity) getActivity()).loadFragment(new UpcomingWebinarsFragment(), "UpcomingWebinars", args);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key-up only, so one back press navigates once; returning true keeps the
                // activity from handling it too.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    goBack();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Resets the activity's shared toolbar so only the right-hand back button stays visible, and
     * its click runs goBack just like the back key.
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
