package com.syrafen.squad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.music.IMediaPlaybackService;
import com.android.music.MediaPlaybackService;
import com.google.gson.JsonObject;
import com.syrafen.squad.Service.LocationApiService;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.fragment.SessionOverviewFragment;
import com.syrafen.squad.fragment.SquadDailyListFragment;
import com.syrafen.squad.fragment.TrainOptionFragment;
import com.syrafen.squad.fragment.VideoPlayerFragment;
import com.syrafen.squad.util.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrainTest {

    private IMediaPlaybackService music;

    /**
     * The device's part: media can be played, and the music app's playback service is installed
     * (the stand-in), so binding to it connects.
     */
    @Before
    public void device() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
        MediaPlaybackService service = Robolectric.setupService(MediaPlaybackService.class);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, "com.android.music.MediaPlaybackService"), service.onBind(new Intent()));
        music = IMediaPlaybackService.Stub.asInterface(service.onBind(new Intent()));
    }

    private static void musicFiles(String... names) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(new byte[]{'R', 'I', 'F', 'F'});
            }
        }
    }

    /** Signs in and answers Home's permission request as a user who allows it. */
    private static MainActivity signInAllowing() {
        MainActivity main = AppHarness.signIn();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        if (request != null) {
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        AppHarness.idle();
        return main;
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static View view(MainActivity main) {
        return AppHarness.current(main).getView();
    }

    /** Waits until the current screen shows the text (lists are laid out on a frame) and returns it. */
    private static TextView waitForText(MainActivity main, String text) {
        final TextView[] found = new TextView[1];
        AppHarness.idleUntil(() -> {
            advance(20);
            return (found[0] = AppHarness.findText(view(main), text)) != null;
        });
        return found[0];
    }

    private static void openDailySessions(MainActivity main) {
        AppHarness.click(view(main).findViewById(R.id.imgTrain));
        AppHarness.click(AppHarness.findText(view(main), "Daily sessions"));
        waitForText(main, "Friday 18th");
    }

    /** Daily sessions, Friday's session, its equipment option, then Start on the overview. */
    private static VideoPlayerFragment openPlayer(MainActivity main) {
        openDailySessions(main);
        AppHarness.click((View) waitForText(main, "Friday 18th").getParent());
        AppHarness.idleUntil(() -> view(main).findViewById(R.id.imgEquipmentNeeded).getVisibility() == View.VISIBLE);
        AppHarness.click(view(main).findViewById(R.id.imgEquipmentNeeded));
        AppHarness.idleUntil(() -> view(main).findViewById(R.id.txtStart).getVisibility() == View.VISIBLE);
        AppHarness.click(view(main).findViewById(R.id.txtStart));
        return (VideoPlayerFragment) AppHarness.current(main);
    }

    private static int drawableOf(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dailySessionsListShowsDayBodyTypeAndSessionType() {
        MainActivity main = AppHarness.signIn();
        openDailySessions(main);
        assertTrue(AppHarness.current(main) instanceof SquadDailyListFragment);
        View friday = (View) waitForText(main, "Friday 18th").getParent();
        assertEquals("Lower Body", ((TextView) friday.findViewById(R.id.txtLeft)).getText().toString());
        assertEquals("Strength", ((TextView) friday.findViewById(R.id.txtRight)).getText().toString());
        // An empty body type falls back to the exercise body type.
        View monday = (View) waitForText(main, "Monday 21st").getParent();
        assertEquals("Upper Body", ((TextView) monday.findViewById(R.id.txtLeft)).getText().toString());
        assertEquals("HIIT", ((TextView) monday.findViewById(R.id.txtRight)).getText().toString());
        assertNotNull(waitForText(main, "Saturday 2nd"));
        assertNotNull(waitForText(main, "January 2027"));
    }

    @Test
    public void sessionOptionsOpenTheOverviewAndBackReturns() {
        MainActivity main = AppHarness.signIn();
        openDailySessions(main);
        AppHarness.click((View) waitForText(main, "Monday 21st").getParent());
        assertTrue(AppHarness.current(main) instanceof TrainOptionFragment);
        // Monday's split names the body option only.
        AppHarness.idleUntil(() -> view(main).findViewById(R.id.imgBody).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(main).findViewById(R.id.imgEquipmentNeeded).getVisibility());
        assertEquals(View.GONE, view(main).findViewById(R.id.imgSquadStraps).getVisibility());
        AppHarness.back(AppHarness.current(main));
        assertTrue(AppHarness.current(main) instanceof SquadDailyListFragment);

        AppHarness.click((View) waitForText(main, "Friday 18th").getParent());
        AppHarness.idleUntil(() -> view(main).findViewById(R.id.imgSquadStraps).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(main).findViewById(R.id.imgBody).getVisibility());
        assertEquals(View.VISIBLE, view(main).findViewById(R.id.imgEquipmentNeeded).getVisibility());
        AppHarness.click(view(main).findViewById(R.id.imgSquadStraps));
        assertTrue(AppHarness.current(main) instanceof SessionOverviewFragment);
        assertEquals("Leg Burner - Straps", ((TextView) view(main).findViewById(R.id.txtSessionTitle)).getText().toString());
        assertNotNull(waitForText(main, "Strap Rows"));
        assertNotNull(waitForText(main, "8 Reps Each Side"));
        AppHarness.back(AppHarness.current(main));
        assertTrue(AppHarness.current(main) instanceof TrainOptionFragment);
        AppHarness.idleUntil(() -> view(main).findViewById(R.id.imgBody).getVisibility() == View.VISIBLE);
        AppHarness.click(view(main).findViewById(R.id.imgBody));
        // The body option keeps the day's title and shows its own on top.
        assertEquals("Leg Burner - Body", ((TextView) view(main).findViewById(R.id.txtSessionTitle)).getText().toString());
        assertNotNull(waitForText(main, "Body Circuit"));
        assertNotNull(waitForText(main, "Burpees"));
    }
}
