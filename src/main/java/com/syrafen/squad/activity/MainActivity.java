package com.syrafen.squad.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.android.music.IMediaPlaybackService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.syrafen.squad.R;
import com.syrafen.squad.fragment.ConversationFragment;
import com.syrafen.squad.fragment.HomeFragment;
import com.syrafen.squad.model.FinisherSingle;

/**
 * The one screen after sign-in: the shared toolbar, the fragment container and the bottom bars.
 * Every section is a fragment loaded into container_body.
 */
public class MainActivity extends AppCompatActivity {

    /** The music volume saved by the player before its voice clips change it; -1 until then. */
    public static int currentVolume = -1;

    private IMediaPlaybackService mService;
    private boolean musicBound = false;

    private final ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IMediaPlaybackService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drawee views (meal photos) need Fresco before any layout holding one is inflated. Its
        // pipeline keeps images in Java buffers and decodes without native code.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            loadFragment(new HomeFragment(), "Home", null);
            openPushedConversation(getIntent());
        }
    }

    /**
     * Shows the fragment in container_body under the tag. Callers that set the arguments themselves
     * pass null, which keeps them. Screens that close through onBackPressed return to the screen
     * they came from; Home is the root, so back from Home leaves the app.
     */
    public void loadFragment(Fragment fragment, String tag, Bundle args) {
        if (args != null) {
            fragment.setArguments(args);
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction()
                .replace(R.id.container_body, fragment, tag)
                .setReorderingAllowed(true);
        if (fragment instanceof HomeFragment) {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    private Fragment currentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /**
     * Results of requests that the activity itself started (pickers, sign-in) go on to the screen
     * that waits for them. Requests a fragment started are already routed to it by the support
     * library, which marks them in the upper 16 bits.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = currentFragment();
        if ((requestCode & 0xffff0000) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = currentFragment();
        if ((requestCode & 0xffff0000) == 0 && fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Started from a pushed message's notification: msgsend holds the sender's id and name the
     * sender's name, and that conversation opens.
     */
    private void openPushedConversation(Intent intent) {
        if (intent != null && intent.getStringExtra("msgsend") != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("frnd", Integer.parseInt(intent.getStringExtra("msgsend")));
            bundle.putString("name", intent.getStringExtra("name"));
            loadFragment(new ConversationFragment(), "conver", bundle);
        }
    }

    /**
     * Binds the device music app's playback service (once); getMediaServiceInstance returns it
     * once connected.
     */
    public void registerMusicService() {
        if (musicBound) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(this, "com.android.music.MediaPlaybackService");
        musicBound = bindService(intent, musicConnection, Context.BIND_AUTO_CREATE);
    }

    /** The music service, or null before it is connected. */
    public IMediaPlaybackService getMediaServiceInstance() {
        return mService;
    }

    @Override
    protected void onDestroy() {
        if (musicBound) {
            unbindService(musicConnection);
            musicBound = false;
        }
        super.onDestroy();
    }

    /** The challenge type chosen in the challenge list: its name, and "finisher", "squad" or "wow". */
    private String selectedTag = "CLASSIC";
    private String categoryTag = "finisher";
    /** The finisher whose leaderboard was opened last. */
    private FinisherSingle finisherSingle;

    public String getSelectedTag() {
        return selectedTag;
    }

    public void setSelectedTag(String selectedTag) {
        this.selectedTag = selectedTag;
    }

    public String getCategoryTag() {
        return categoryTag;
    }

    public void setCategoryTag(String categoryTag) {
        this.categoryTag = categoryTag;
    }

    public void setFinisherSingle(FinisherSingle finisherSingle) {
        this.finisherSingle = finisherSingle;
    }

    /** The screen that back from a detail screen returns to ("UpcomingWebinars", "Mywatclist"). */
    private String targetFragment = "";

    public void setTargetFragment(String targetFragment) {
        this.targetFragment = targetFragment;
    }

    public String getTargetFragment() {
        return targetFragment;
    }
}
