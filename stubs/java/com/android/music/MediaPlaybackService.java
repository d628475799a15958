/*
 * Stand-in: a small local version of the device music app's playback service, which no registry
 * serves. It implements the IMediaPlaybackService members the app calls. Its queue is the audio
 * files in the device's Music folder, sorted by name; it plays them with MediaPlayer, one after
 * the other.
 */
package com.android.music;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The binder's calls share the queue, position, playing flag and player. The queue is filled on
 * first use and refilled only while it is empty. A position change or shuffle releases the player,
 * and playback restarts only if it was already playing or the shuffle mode is 2. When a track
 * completes, the position wraps to 0 after the last track.
 */
public class MediaPlaybackService extends Service {
    private static final String[] AUDIO = {".mp3", ".wav", ".ogg", ".m4a", ".aac", ".flac"};

    private final List<String> queue = new ArrayList<>();
    private int position = 0;
    private boolean playing = false;
    private MediaPlayer player;

    private final IMediaPlaybackService.Stub binder = new IMediaPlaybackService.Stub() {
        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void pause() {
            if (player != null && playing) {
                player.pause();
            }
            playing = false;
        }

        @Override
        public void play() {
            doPlay();
        }

        @Override
        public void setQueuePosition(int index) {
            loadQueue();
            if (index < 0 || index >= queue.size()) {
                return;
            }
            boolean wasPlaying = playing;
            release();
            position = index;
            if (wasPlaying) {
                doPlay();
            }
        }

        @Override
        public void setShuffleMode(int shufflemode) {
            loadQueue();
            if (shufflemode == 0 || queue.isEmpty()) {
                return;
            }
            release();
            Collections.shuffle(queue);
            position = 0;
            if (shufflemode == 2) {
                doPlay();
            }
        }

        @Override
        public String[] getQueue() {
            loadQueue();
            return queue.toArray(new String[0]);
        }
    };

    private void doPlay() {
        loadQueue();
        if (queue.isEmpty()) {
            return;
        }
        if (player == null) {
            open();
        }
        if (player != null) {
            player.start();
        }
        playing = true;
    }

    /** Reads the Music folder once; the queue keeps its order (also a shuffled one) after that. */
    private void loadQueue() {
        if (!queue.isEmpty()) {
            return;
        }
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            String name = f.getName().toLowerCase();
            for (String ext : AUDIO) {
                if (f.isFile() && name.endsWith(ext)) {
                    queue.add(f.getAbsolutePath());
                    break;
                }
            }
        }
    }

    private void open() {
        try {
            player = new MediaPlayer();
            player.setDataSource(queue.get(position));
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    release();
                    position = (position + 1) % queue.size();
                    playing = false;
                    doPlay();
                }
            });
        } catch (Exception e) {
            // A track that cannot be opened is kept as the current one; nothing sounds.
            Log.w("MediaPlaybackService", "cannot open " + queue.get(position), e);
            if (player != null) {
                player.release();
            }
            player = null;
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        playing = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
