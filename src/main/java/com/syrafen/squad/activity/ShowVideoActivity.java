/*
 * Plays a video from the VIDEO_URL extra in a VideoView stretched to the screen size, showing a
 * spinner until the player is prepared. Listeners on the VideoView handle preparation, completion
 * and errors, and rlBack closes the screen.
 */
package com.syrafen.squad.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.syrafen.squad.R;

public class ShowVideoActivity extends Activity {

    RelativeLayout rlBack;
    VideoView video_view;
    String video_url = "";
    ProgressBar progress;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_video);
        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        progress = (ProgressBar) findViewById(R.id.progress);
        video_view = (VideoView) findViewById(R.id.video_view);


        Bundle mBundle = getIntent().getExtras();
        final String URL = mBundle.getString("VIDEO_URL");
        // Everything after the first exception in this try is skipped. For example, the cast below
        // throws if the view's parent does not supply FrameLayout layout params, and then no URI
        // is set and nothing plays.
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) video_view.getLayoutParams();
            // Width and height come from the display metrics, for example 1080 by 1920 on such a
            // screen, so the view fills the display whatever the layout file says.
            params.width = dm.widthPixels;
            params.height = dm.heightPixels;
            params.leftMargin = 0;
            video_view.setLayoutParams(params);

            progress.setVisibility(View.VISIBLE);
            video_view.setVideoURI(Uri.parse(URL));

            // Set media controller
            video_view.setMediaController(new MediaController(this));
            video_view.requestFocus();
            // When the video file ready for playback.
            video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mediaPlayer) {
                    progress.setVisibility(View.GONE);


                    video_view.start();
                }
            });
            video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // VideoView.resume reopens the video, so onPrepared fires again and playback
                    // starts over from the beginning.
                    video_view.resume();
                }
            });

            video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    progress.setVisibility(View.GONE);
                    Toast.makeText(ShowVideoActivity.this, "Video can not be played", Toast.LENGTH_LONG).show();

                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    return true;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("VIDEOURL", URL);

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

}
