/*
 * Plays a local video file whose path arrives in the VIDEOLINK extra. The path is turned into a
 * content URI through FileProvider, and playback starts once the player is prepared; imgLeftBack
 * closes the screen.
 */
package com.syrafen.squad.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.syrafen.squad.R;

import java.io.File;

public class VideoPlayDownloadActivity extends Activity {
    VideoView myVideo;
    String videoLink = "";
    ImageView imgLeftBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplaydownload);
        myVideo = (VideoView)findViewById(R.id.myVideo);
        imgLeftBack= (ImageView)findViewById(R.id.imgLeftBack);

        if (!getIntent().getExtras().getString("VIDEOLINK").equals("")){
            videoLink = getIntent().getExtras().getString("VIDEOLINK");
        }


        // getUriForFile throws IllegalArgumentException if the path is not under a root configured
        // for the provider. The authority string must match a FileProvider declared in the
        // manifest.
        Uri uri = FileProvider.getUriForFile(this,
                "com.example.myapp.fileprovider", new File(videoLink));

        myVideo.setMediaController(new MediaController(this));
        myVideo.setVideoURI(uri);

        myVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                myVideo.start();
            }
        });
        myVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // resume reopens the video, so the prepared listener starts it again and it
                // replays from the start.
                myVideo.resume();
            }
        });

        myVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                Toast.makeText(VideoPlayDownloadActivity.this, "Video can not be played", Toast.LENGTH_LONG).show();

                // Returning true consumes the error, so the completion listener, which would
                // restart the video, is not called.
                return true;
            }
        });

        imgLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
