/*
 * Tests the training flow from the daily sessions list through session options and the overview to
 * the video player, and then the player's settings. The @Before method installs a media info
 * provider that records every prepared source and a bound music playback service, whose interface
 * music is used to check playback. signInAllowing grants the storage and location permissions Home
 * asks for, before the files musicFiles writes are listed. Tests edit LocalServer data or make
 * endpoints fail before the screens fetch them. Time moves only as the main looper is idled, so
 * countdowns advance through advance.
 */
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
import com.syrafen.squad.fragment.HomeFragment;
import com.syrafen.squad.fragment.PlayListFragmentCircuit;
import com.syrafen.squad.fragment.SessionOverviewFragment;
import com.syrafen.squad.fragment.SettingFragment;
import com.syrafen.squad.fragment.SquadDailyListFragment;
import com.syrafen.squad.fragment.TrainOptionFragment;
import com.syrafen.squad.fragment.VideoPlayerFragment;
import com.syrafen.squad.fragment.WebviewFragment;
import com.syrafen.squad.util.Util;
import com.syrafen.squad.util.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrainTest {

    /**
     * Client interface onto the same service instance that binding is routed to, so isPlaying
     * reflects what the app did to the music.
     */
    private IMediaPlaybackService music;
    /**
     * Filled by the media info provider with each source the app prepares; the completion test
     * scans it for motivation clips.
     */
    private final List<DataSource> played = new ArrayList<>();

    /**
     * The device's part: media can be played (each source is noted), and the music app's
     * playback service is installed (the stand-in), so binding to it connects. The app starts
     * fresh, with no music volume saved.
     */
    @Before
    public void device() {
        // Resets the static saved volume so a value left by an earlier test is not taken as
        // already saved; the completion test expects it to hold the user's volume once the player
        // opens.
        MainActivity.currentVolume = -1;
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // Every source reports a 50 ms duration and no preparation delay, so clips finish soon
            // after time advances.
            return new ShadowMediaPlayer.MediaInfo(50, 0);
        });
        MediaPlaybackService service = Robolectric.setupService(MediaPlaybackService.class);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, "com.android.music.MediaPlaybackService"), service.onBind(new Intent()));
        music = IMediaPlaybackService.Stub.asInterface(service.onBind(new Intent()));
    }

    private static void musicFiles(String... names) throws IOException {
        // Each file holds only four bytes; the tests depend on the files by name only.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(new byte[]{'R', 'I', 'F', 'F'});
            }
        }
    }

    /**
     * Signs in and answers each permission dialog Home opens, as a user who allows it. As on the
     * device, one dialog is open at a time (a request made meanwhile is refused at once), and its
     * answer comes back through the activity's result. The permissions asked are added to asked.
     */
    private static MainActivity signInAllowing(List<String> asked) {
        MainActivity main = AppHarness.signIn();
        // Home asks once its presenter list has come back.
        SharedPreference prefs = new SharedPreference(main);
        // The saved presenter list shows that Home has loaded; the extra idle lets the permission
        // request that follows get posted.
        AppHarness.idleUntil(() -> !prefs.read("PRESENTERLIST", "").isEmpty());
        AppHarness.idle();
        ShadowActivity.IntentForResult dialog;
        // Takes pending started-for-result intents in turn and skips any that are not permission
        // requests. Granting one may lead Home to ask the next, which shows up on a later pass
        // after idle.
        while ((dialog = shadowOf(main).getNextStartedActivityForResult()) != null) {
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.intent.getAction())) {
                continue;
            }
            String[] names = dialog.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            asked.addAll(Arrays.asList(names));
            // Every requested permission is answered as granted.
            int[] granted = new int[names.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted);
            // Delivers the answer through Activity's hidden dispatchActivityResult with the
            // permission-request prefix and the dialog's request code, so the activity handles it
            // as a permissions result.
            ReflectionHelpers.callInstanceMethod(android.app.Activity.class, main, "dispatchActivityResult",
                    ClassParameter.from(String.class, "@android:requestPermissions:"),
                    ClassParameter.from(int.class, dialog.requestCode),
                    ClassParameter.from(int.class, android.app.Activity.RESULT_OK),
                    ClassParameter.from(Intent.class, answer), ClassParameter.from(String.class, "permission dialog"));
            AppHarness.idle();
        }
        return main;
    }

    private static MainActivity signInAllowing() {
        return signInAllowing(new ArrayList<>());
    }

    /** Taps the settings row with this title (rows are built in code, titled by txtTitle). */
    private static void tapRow(MainActivity main, String title) {
        // The title's parent is taken to be the row, and the tap goes to it.
        AppHarness.click((View) AppHarness.findText(view(main), title).getParent());
    }

    private static String subtitle(MainActivity main, String title) {
        View row = (View) AppHarness.findText(view(main), title).getParent();
        return ((TextView) row.findViewById(R.id.txtSubTitle)).getText().toString();
    }

    /** Opens the row's picker, checks its preselection, picks the entry and sets it. */
    private static void pick(MainActivity main, String title, int expectedPreselected, int choice) {
        tapRow(main, title);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.NumberPicker np = dialog.findViewById(R.id.np);
        // The row title is the assertion message, so a failure names which picker had the wrong
        // preselected index.
        assertEquals(title, expectedPreselected, np.getValue());
        np.setValue(choice);
        // Set must close the dialog, or the next check fails.
        AppHarness.click(dialog.findViewById(R.id.txtSet));
        assertFalse(dialog.isShowing());
    }

    private static SettingFragment openSettings(MainActivity main) {
        AppHarness.click(main.findViewById(R.id.rlSettingSound));
        return (SettingFragment) AppHarness.current(main);
    }

    private static void advance(long millis) {
        // Runs the main-looper tasks due within the given time, which is how countdowns and
        // delayed cues move forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static View view(MainActivity main) {
        return AppHarness.current(main).getView();
    }

    /** Waits until the current screen shows the text (lists are laid out on a frame) and returns it. */
    private static TextView waitForText(MainActivity main, String text) {
        final TextView[] found = new TextView[1];
        // Each poll also moves the clock 20 ms so work posted for a later frame runs; the one-cell
        // array carries the found view out of the lambda.
        AppHarness.idleUntil(() -> {
            advance(20);
            return (found[0] = AppHarness.findText(view(main), text)) != null;
        });
        return found[0];
    }

    private static void openDailySessions(MainActivity main) {
        AppHarness.click(view(main).findViewById(R.id.imgTrain));
        AppHarness.click(AppHarness.findText(view(main), "Daily sessions"));
        // Waiting for a known row ensures the list has loaded before callers tap into it.
        waitForText(main, "Friday 18th");
    }

    /** Daily sessions, Friday's session, its equipment option, then Start on the overview. */
    private static VideoPlayerFragment openPlayer(MainActivity main) {
        openDailySessions(main);
        AppHarness.click((View) waitForText(main, "Friday 18th").getParent());
        // The option images show only after the session's split has loaded, and Start only after
        // the overview has loaded, so each tap first waits for its view.
        AppHarness.idleUntil(() -> view(main).findViewById(R.id.imgEquipmentNeeded).getVisibility() == View.VISIBLE);
        AppHarness.click(view(main).findViewById(R.id.imgEquipmentNeeded));
        AppHarness.idleUntil(() -> view(main).findViewById(R.id.txtStart).getVisibility() == View.VISIBLE);
        AppHarness.click(view(main).findViewById(R.id.txtStart));
        return (VideoPlayerFragment) AppHarness.current(main);
    }

    private static JsonObject demoUser() {
        // First user in the server's users data; the Discoverable test reads its flag after each
        // toggle.
        return stubserver.LocalServer.get().data("users").getAsJsonObject().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    private static int drawableOf(ImageView image) {
        // Resource id the drawable was created from, so icons compare as R.drawable ids.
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
        // Each option shown carries its name; the others' names are hidden with them.
        assertEquals("Body", ((TextView) view(main).findViewById(R.id.txtBody)).getText().toString());
        assertEquals(View.VISIBLE, view(main).findViewById(R.id.txtBody).getVisibility());
        assertEquals(View.GONE, view(main).findViewById(R.id.txtEquipmentNeeded).getVisibility());
        assertEquals(View.GONE, view(main).findViewById(R.id.txtSquadStraps).getVisibility());
        // Back from the options returns to the list, which is still loaded for the next tap.
        AppHarness.back(AppHarness.current(main));
        assertTrue(AppHarness.current(main) instanceof SquadDailyListFragment);

        AppHarness.click((View) waitForText(main, "Friday 18th").getParent());
        AppHarness.idleUntil(() -> view(main).findViewById(R.id.imgSquadStraps).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(main).findViewById(R.id.imgBody).getVisibility());
        assertEquals(View.VISIBLE, view(main).findViewById(R.id.imgEquipmentNeeded).getVisibility());
        assertEquals("Equipment needed", ((TextView) view(main).findViewById(R.id.txtEquipmentNeeded)).getText().toString());
        assertEquals("Squad straps", ((TextView) view(main).findViewById(R.id.txtSquadStraps)).getText().toString());
        assertEquals(View.VISIBLE, view(main).findViewById(R.id.txtSquadStraps).getVisibility());
        AppHarness.click(view(main).findViewById(R.id.imgSquadStraps));
        assertTrue(AppHarness.current(main) instanceof SessionOverviewFragment);
        // The straps option titles the overview with the day's title plus the option, and the
        // overview lists that option's exercises.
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

    @Test
    public void playerRunsTheSessionStationByStationToCompleted() throws Exception {
        musicFiles("Warm Track.mp3");
        MainActivity main = signInAllowing();
        // The user's music volume, and "play softer" between rounds.
        android.media.AudioManager audio = (android.media.AudioManager) main.getSystemService(android.content.Context.AUDIO_SERVICE);
        // Music stream volume 11 is the user's value, and inb stored as 2 selects play softer; the
        // settings test shows picking index 1 stores 2.
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 11, 0);
        new SharedPreference(main).write("inb", "stinb", "2");
        VideoPlayerFragment player = openPlayer(main);
        // The volume saved is the user's; after the start cue the music returns to it.
        assertEquals(11, MainActivity.currentVolume);
        // Opening the player saved 11 into the static field; after 100 ms the start cue has passed
        // and the stream is back at 11.
        advance(100);
        assertEquals(11, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
        View v = player.getView();
        TextView name = v.findViewById(R.id.txtExerciseName);
        TextView set = v.findViewById(R.id.txtSetCount);
        TextView timer = v.findViewById(R.id.txtTimerInside);
        TextView clock = v.findViewById(R.id.txtTotalTimerCount);
        TextView done = v.findViewById(R.id.txtAfterFinish);
        View reps = v.findViewById(R.id.imgReps);
        View pause = v.findViewById(R.id.rlPause);
        assertTrue(music.isPlaying());
        // Up next lists the entries still to come, the circuits with their lettered exercises.
        assertNotNull(waitForText(main, "Lower Body Circuit"));
        assertNotNull(waitForText(main, "a. Lunges"));
        assertNotNull(waitForText(main, "c. Plank Taps"));
        assertNull(AppHarness.findText(v, "Warm Up"));

        // A timed station counts down, and stands still while paused.
        assertEquals("Squat Jumps", name.getText().toString());
        // After 3 s the timer reads under 20. While paused for 5 s it keeps the same text and the
        // music stops; 2 s after resuming it is lower than before.
        advance(3000);
        String shown = timer.getText().toString();
        assertTrue(Integer.parseInt(shown) < 20);
        AppHarness.click(pause);
        assertFalse(music.isPlaying());
        advance(5000);
        assertEquals(shown, timer.getText().toString());
        AppHarness.click(pause);
        assertTrue(music.isPlaying());
        advance(2000);
        assertTrue(Integer.parseInt(timer.getText().toString()) < Integer.parseInt(shown));

        // stations collects each station in the order visited; clocks collects the elapsed-clock
        // text after every simulated second.
        List<String> stations = new ArrayList<>();
        List<String> clocks = new ArrayList<>();
        String last = "";
        boolean pausedOnReps = false;
        // Runs the rest of the session one second at a time until the completion text appears,
        // with 1000 passes as a ceiling. A timed station is recorded when its name|set pair
        // changes, and Rest clears last so a station repeated after a rest is recorded again.
        for (int second = 0; second < 1000 && done.getText().length() == 0; second++) {
            String station = name.getText() + "|" + set.getText();
            if (reps.getVisibility() == View.VISIBLE) {
                if (!pausedOnReps) {
                    // A rep station waits for the tap, also after a pause and resume.
                    pausedOnReps = true;
                    // Pause, resume and then 30 s of time: the same rep station must still be
                    // showing, proving it has no timer.
                    AppHarness.click(pause);
                    AppHarness.click(pause);
                    advance(30000);
                    assertEquals(station, name.getText() + "|" + set.getText());
                    assertEquals(View.VISIBLE, reps.getVisibility());
                }
                stations.add(station);
                // Rep stations are recorded at each tap; clearing last lets the following timed
                // station be recorded even if it shares the label.
                AppHarness.click(reps);
                last = "";
                continue;
            }
            if (name.getText().toString().equals("Rest")) {
                last = "";
            } else if (!station.equals(last)) {
                stations.add(station);
                last = station;
            }
            advance(1000);
            clocks.add(clock.getText().toString());
        }
        // The repeated Plank Taps, Mountain Climbers and Glute Bridge entries are separate visits
        // split by a rest or a tap, so the order and count of visits must match exactly.
        assertEquals(Arrays.asList("Squat Jumps|",
                "Side Plank Hold|Side 1", "Side Plank Hold|Side 2",
                "Lunges|10 Reps side 1", "Lunges|10 Reps side 2", "Push Ups|12 Reps",
                "Plank Taps|side 1", "Plank Taps|side 2", "Mountain Climbers|",
                "Plank Taps|side 1", "Plank Taps|side 2", "Mountain Climbers|",
                "Crunches|20 Reps", "Russian Twists|",
                "Glute Bridge|15 Reps", "Glute Bridge|15 Reps"), stations.subList(0, stations.size()));
        assertEquals("Friday 18th, Core Circuit Completed!!", done.getText().toString());
        // Stations long enough got a motivation clip in their second half.
        List<String> cues = Arrays.asList("lets_get_started", "voice_3_2_1", "voice_5_4_3_2_1",
                "voice_10_seconds_to_go", "rest", "end_of_circuit");
        boolean motivated = false;
        // Any raw resource not among the named cues counts as a motivation clip; at least one must
        // be among the played sources, matched by its android.resource URI.
        for (java.lang.reflect.Field clip : R.raw.class.getFields()) {
            motivated |= !cues.contains(clip.getName()) && played.contains(DataSource.toDataSource(main,
                    android.net.Uri.parse("android.resource://" + main.getPackageName() + "/raw/" + clip.getName())));
        }
        assertTrue(motivated);
        assertEquals("Completed", timer.getText().toString());
        // The elapsed clock ran from the start, past a minute, and never reads :60.
        assertTrue(clocks.get(0).startsWith("00:0"));
        assertTrue(clocks.contains("00:57") && clocks.contains("02:00"));
        for (String c : clocks) {
            assertTrue(c, c.matches("\\d\\d:[0-5]\\d"));
        }
    }

    @Test
    public void playerBottomBarTogglesStoredOptionsIconsAndMusic() throws Exception {
        musicFiles("Warm Track.mp3");
        MainActivity main = signInAllowing();
        openPlayer(main);
        SharedPreference prefs = new SharedPreference(main);
        ImageView bell = main.findViewById(R.id.imgBell);
        ImageView vo = main.findViewById(R.id.imgVO);
        ImageView sound = main.findViewById(R.id.imgSound);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llVideoBottomMenu).getVisibility());
        // The bell icon shows the bell starts on when nothing is stored.
        assertEquals(R.drawable.bell, drawableOf(bell));
        assertTrue(music.isPlaying());

        // Nothing stored: all three sounds are on, and each tap switches one to the other state.
        AppHarness.click(main.findViewById(R.id.rlVo));
        // Voice over is stored under vo/strvo as 0 for off and 1 for on, and toggling it leaves
        // the bell icon unchanged.
        assertEquals("0", prefs.read("vo", "strvo"));
        assertEquals(R.drawable.mute, drawableOf(vo));
        assertEquals(R.drawable.bell, drawableOf(bell));
        AppHarness.click(main.findViewById(R.id.rlVo));
        assertEquals("1", prefs.read("vo", "strvo"));
        assertEquals(R.drawable.sound, drawableOf(vo));

        AppHarness.click(main.findViewById(R.id.rlBell));
        // The bell is stored as the strings off and on, unlike the 0/1 used for voice over and
        // music.
        assertEquals("off", prefs.read("buzzer_bell", "bell"));
        assertEquals(R.drawable.no_bell, drawableOf(bell));
        AppHarness.click(main.findViewById(R.id.rlBell));
        assertEquals("on", prefs.read("buzzer_bell", "bell"));
        assertEquals(R.drawable.bell, drawableOf(bell));

        AppHarness.click(main.findViewById(R.id.rlSoundNo));
        assertEquals("0", prefs.read("mo", "strmo"));
        assertEquals(R.drawable.mute, drawableOf(sound));
        // Music off stops the music service, and turning it on again resumes playback.
        assertFalse(music.isPlaying());
        AppHarness.click(main.findViewById(R.id.rlSoundNo));
        assertEquals("1", prefs.read("mo", "strmo"));
        assertEquals(R.drawable.sound, drawableOf(sound));
        assertTrue(music.isPlaying());

        // Back returns to the overview; Home leaves for the home screen and its bottom bar.
        AppHarness.back(AppHarness.current(main));
        assertTrue(AppHarness.current(main) instanceof SessionOverviewFragment);
        // Leaving the player for the overview stops the music.
        assertFalse(music.isPlaying());
        AppHarness.idleUntil(() -> view(main).findViewById(R.id.txtStart).getVisibility() == View.VISIBLE);
        AppHarness.click(view(main).findViewById(R.id.txtStart));
        assertTrue(AppHarness.current(main) instanceof VideoPlayerFragment);
        AppHarness.click(main.findViewById(R.id.rlHome));
        assertTrue(AppHarness.current(main) instanceof HomeFragment);
        // Going Home hides the player's bottom bar and shows the main one.
        assertEquals(View.GONE, main.findViewById(R.id.llVideoBottomMenu).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.llBottomMenu).getVisibility());
    }

    @Test
    public void soundSettingsStoreTheirOptionsAndThePlaylistPicksATrack() throws Exception {
        // Two audio files and one text file; the playlist must list only the two tracks.
        musicFiles("Alpha Track.mp3", "Beta Track.wav", "notes.txt");
        MainActivity main = signInAllowing();
        openPlayer(main);
        openSettings(main);
        SharedPreference prefs = new SharedPreference(main);

        tapRow(main, "Playlist");
        assertTrue(AppHarness.current(main) instanceof PlayListFragmentCircuit);
        TextView beta = waitForText(main, "Beta Track");
        assertNull(AppHarness.findText(view(main), "notes"));
        AppHarness.click((View) beta.getParent());
        // Picking the second track stores its index 1 and its name without the extension.
        assertEquals("1", prefs.read("playposStr", "playpos"));
        assertEquals("Beta Track", prefs.read("playnameStr", "playname"));
        View betaRow = (View) waitForText(main, "Beta Track").getParent();
        View alphaRow = (View) waitForText(main, "Alpha Track").getParent();
        // The chosen row gets the colour 0xFFFACCEA and the others opaque white.
        assertEquals(0xFFFACCEA, ((android.graphics.drawable.ColorDrawable) betaRow.getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((android.graphics.drawable.ColorDrawable) alphaRow.getBackground()).getColor());
        // Close goes back to Settings, which shows the chosen track.
        AppHarness.click(AppHarness.toolbarView(main, R.id.imgRightBack));
        assertTrue(AppHarness.current(main) instanceof SettingFragment);
        // The music section holds four rows.
        assertEquals(4, ((android.view.ViewGroup) view(main).findViewById(R.id.llMusic)).getChildCount());
        assertEquals("Beta Track", subtitle(main, "Playlist"));
        assertEquals("KEEP PLAYING", subtitle(main, "Inbetween Rounds"));
        // The in-between-rounds picker stores its index plus one: from KEEP PLAYING at index 0,
        // index 1 stores 2 (PLAY SOFTER), then index 2 stores 3.
        pick(main, "Inbetween Rounds", 0, 1);
        assertEquals("2", prefs.read("inb", "stinb"));
        assertEquals("PLAY SOFTER", subtitle(main, "Inbetween Rounds"));
        pick(main, "Inbetween Rounds", 1, 2);
        assertEquals("3", prefs.read("inb", "stinb"));
        // Shuffle starts preselected at 1, and index 0 stores on.
        pick(main, "Shuffle", 1, 0);
        assertEquals("on", prefs.read("shuffle", "strshuffle"));
        assertEquals("ON", subtitle(main, "Shuffle"));
        // Voice over, bell and music each start preselected at 0, and index 1 turns them off.
        pick(main, "Voice Over", 0, 1);
        assertEquals("0", prefs.read("vo", "strvo"));
        pick(main, "Bell", 0, 1);
        assertEquals("off", prefs.read("buzzer_bell", "bell"));
        pick(main, "Music Sound", 0, 1);
        assertEquals("0", prefs.read("mo", "strmo"));
        assertEquals("OFF", subtitle(main, "Music Sound"));

        // Back in the player, its bar shows the stored options and music stays off.
        AppHarness.back(AppHarness.current(main));
        assertTrue(AppHarness.current(main) instanceof VideoPlayerFragment);
        assertEquals(R.drawable.no_bell, drawableOf(main.findViewById(R.id.imgBell)));
        assertEquals(R.drawable.mute, drawableOf(main.findViewById(R.id.imgVO)));
        assertEquals(R.drawable.mute, drawableOf(main.findViewById(R.id.imgSound)));
        assertFalse(music.isPlaying());
        openSettings(main);
        // Index 0 turns music back on, and with shuffle on the player restarts it.
        pick(main, "Music Sound", 1, 0);
        AppHarness.back(AppHarness.current(main));
        // With shuffle on, the player starts the music by shuffling the queue.
        assertTrue(music.isPlaying());
    }

    @Test
    public void anEmptyMusicFolderShowsThePlaylistIsEmpty() {
        MainActivity main = signInAllowing();
        openPlayer(main);
        openSettings(main);
        tapRow(main, "Playlist");
        // With nothing in the music folder the Playlist row shows this toast.
        assertEquals("Playlist is empty.Please create new playlist.", AppHarness.latestToast());
    }

    @Test
    public void settingsFaqOpensThePageAndDiscoverableSwitchesThroughTheServer() throws Exception {
        // A device where the app may not change system settings, on a fresh install of the app:
        // Home asks for storage, then for location, and the user allows both.
        Application app = RuntimeEnvironment.getApplication();
        // With the write-settings app op errored and Util's static permission flags cleared, Home
        // has to ask for both permissions.
        shadowOf((android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE))
                .setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_ERRORED);
        Util.writePermission = false;
        Util.locatePermission = false;
        List<String> asked = new ArrayList<>();
        MainActivity main = signInAllowing(asked);
        // Storage is asked first and the two location permissions second, each through its own
        // dialog answered by signInAllowing.
        assertEquals(Arrays.asList(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION), asked);
        // The granted location result is stored as the string true under locPer.
        assertEquals("true", new SharedPreference(main).read("locPer", ""));
        openPlayer(main);
        openSettings(main);

        tapRow(main, "FAQ");
        assertTrue(AppHarness.current(main) instanceof WebviewFragment);
        String url = shadowOf((android.webkit.WebView) view(main).findViewById(R.id.webView)).getLastLoadedUrl();
        // The FAQ page loads from the server base URL, and the test fetches it directly to confirm
        // the page content is served.
        assertEquals(Util.SERVERURL + "Content/Pages/FAQ.html", url);
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("How do daily sessions work?"));
        AppHarness.back(AppHarness.current(main));
        assertTrue(AppHarness.current(main) instanceof SettingFragment);

        ImageView state = (ImageView) ((View) AppHarness.findText(view(main), "Discoverable").getParent()).findViewById(R.id.imgNavigate);
        // The check icon means the first user starts discoverable.
        assertEquals(R.drawable.ic_check_black_new, drawableOf(state));
        // Shown on, so the first tap switches it off.
        tapRow(main, "Discoverable");
        AppHarness.idleUntil(() -> drawableOf(state) == R.drawable.ic_cancel_black_24dp);
        // Each toggle is written to the server's user record and stops or starts the location
        // service.
        assertFalse(demoUser().get("Discoverable").getAsBoolean());
        assertEquals(LocationApiService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Settings' back returns to the player. A new Settings screen shows it off, so its first
        // tap switches it on.
        AppHarness.back(AppHarness.current(main));
        assertTrue(AppHarness.current(main) instanceof VideoPlayerFragment);
        openSettings(main);
        ImageView state2 = (ImageView) ((View) AppHarness.findText(view(main), "Discoverable").getParent()).findViewById(R.id.imgNavigate);
        assertEquals(R.drawable.ic_cancel_black_24dp, drawableOf(state2));
        // Earlier started services are cleared so the next started service checked is the one this
        // tap causes.
        shadowOf(app).clearStartedServices();
        tapRow(main, "Discoverable");
        AppHarness.idleUntil(() -> drawableOf(state2) == R.drawable.ic_check_black_new);
        assertTrue(demoUser().get("Discoverable").getAsBoolean());
        assertEquals(LocationApiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aSupersetOfPlainRepsAlternatesItsMembersEachSet() {
        MainActivity main = signInAllowing();
        com.google.gson.JsonArray workout = stubserver.LocalServer.get().data("workouts").getAsJsonObject()
                .getAsJsonObject("Workouts").getAsJsonArray("101");
        // Template for a plain-rep superset member with two sets, filled in with a name and a
        // position.
        String member = "{Name:'%s',IsCircuit:false,IsSuperSet:1,SuperSetPosition:%d,SetCount:2,RepsUnitText:'Reps',"
                + "ExerciseRepGoal:'10',RestComment:'10',CircuitExercises:[]}";
        // Entries 1 and 2 of workout 101 are replaced before the player loads it.
        workout.set(1, com.google.gson.JsonParser.parseString(String.format(member, "Box Jumps", 0)));
        workout.set(2, com.google.gson.JsonParser.parseString(String.format(member, "Step Ups", 1)));
        View v = openPlayer(main).getView();
        List<String> stations = new ArrayList<>();
        // Five taps on the reps button: two sets alternating between the two members, then the
        // station after them.
        for (int i = 0; i < 5; i++) {
            stations.add(((TextView) v.findViewById(R.id.txtExerciseName)).getText().toString());
            AppHarness.click(v.findViewById(R.id.imgReps));
        }
        assertEquals(Arrays.asList("Box Jumps", "Step Ups", "Box Jumps", "Step Ups", "Lunges"), stations);
    }

    /** The motivation cue that fits a countdown is one whose clip is no longer than the time left. */
    @Test
    public void motivationCuesFitTheTimeLeft() throws Exception {
        VideoPlayerFragment player = new VideoPlayerFragment();
        // getDynamicAudioFile is private, so it is called by reflection with the fragment's own
        // durations and clip names.
        java.lang.reflect.Method pick = VideoPlayerFragment.class.getDeclaredMethod("getDynamicAudioFile", int.class, int[].class, String[].class);
        pick.setAccessible(true);
        java.lang.reflect.Field durationsField = VideoPlayerFragment.class.getDeclaredField("_motivationPlayDuration");
        java.lang.reflect.Field clipsField = VideoPlayerFragment.class.getDeclaredField("_motivationPlayList");
        durationsField.setAccessible(true);
        clipsField.setAccessible(true);
        int[] durations = (int[]) durationsField.get(player);
        List<String> clips = Arrays.asList((String[]) clipsField.get(player));
        java.util.Set<String> seen = new java.util.HashSet<>();
        // 300 draws with 3 seconds left; every clip returned must last at most 3.
        for (int i = 0; i < 300; i++) {
            String clip = (String) pick.invoke(player, 3, durations, clips.toArray(new String[0]));
            assertTrue(clip, durations[clips.indexOf(clip)] <= 3);
            seen.add(clip);
        }
        // Every clip of 2 or 3 seconds can come up, including the last one in the list.
        int fitting = 0;
        for (int d : durations) {
            fitting += d <= 3 ? 1 : 0;
        }
        // The count of distinct clips seen must equal the count of fitting clips, so a picker that
        // never returns one of them fails.
        assertEquals(fitting, seen.size());
    }

    @Test
    public void sessionOptionsTheServerRefusesLeaveTheOptionsHidden() {
        MainActivity main = AppHarness.signIn();
        openDailySessions(main);
        // The split endpoint answers 500 before the row is tapped, so the options screen gets no
        // data.
        stubserver.LocalServer.get().fail("abbbc/api/SquadDailySession/SquadDailySessionSplit", 500);
        AppHarness.click((View) waitForText(main, "Monday 21st").getParent());
        android.app.Dialog wait = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The loading dialog closes even on failure, and the option images stay hidden.
        AppHarness.idleUntil(() -> !wait.isShowing());
        assertTrue(AppHarness.current(main) instanceof TrainOptionFragment);
        assertEquals(View.GONE, view(main).findViewById(R.id.imgBody).getVisibility());
    }
}
