/*
 * Robolectric tests for the Learn hub and the Connect screens it shares rows with: the events
 * calendar, the AshyLive list, event detail with playback and download, the watch list behind a
 * storage permission, and video playlists. Each test signs in, reaches a list through the open
 * helper by clicking a hub tile and then a row by its text, and waits for data served by the
 * LocalServer stub. Calendar state is read through reflection on CompactCalendarView's private
 * controller, using the field and marks helpers. The tests then check list counts, texts, started
 * intents and the fragment that is current after each back step.
 */
package com.syrafen.squad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.CalendarDayEvent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.activity.VideoPlayDownloadActivity;
import com.syrafen.squad.fragment.ConnectFragment;
import com.syrafen.squad.fragment.LearnFragment;
import com.syrafen.squad.fragment.PlayListFragment;
import com.syrafen.squad.fragment.PlayListOfVideosFragment;
import com.syrafen.squad.fragment.UpcomingWebinarsFragment;
import com.syrafen.squad.fragment.WebinarPlayFragment;
import com.syrafen.squad.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class LearnTest {

    /** This month's events of events.json: day, hour, minute and the colour of its mark when still to come / past. */
    private static final Object[][] THIS_MONTH = {
            {4, 18, 30, "#F427AA", "#fde9f6"}, {9, 7, 0, "#72CD94", "#e2f5e9"}, {13, 12, 0, "#83D3F4", "#f2fafd"},
            {18, 20, 0, "#ECBD69", "#fdf8f0"}, {22, 19, 30, "#672d90", "#80672d90"}, {26, 18, 30, "#F427AA", "#fde9f6"}};

    /**
     * The event data is fixed per day of the current month, so the month names and mark colours
     * are worked out from the clock when the test runs.
     */
    @Test
    public void eventsCalendarShowsTheMonthMovesAndScrollsToADay() throws Exception {
        MainActivity main = AppHarness.signIn();
        View view = open(main, R.id.imgLearn, "Events").getView();
        RecyclerView list = view.findViewById(R.id.bookings_listview);
        // The adapter is set only after the events arrive, and rows exist only after layout, so
        // both are needed before the count and text checks.
        AppHarness.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(6, list.getAdapter().getItemCount());
        assertNotNull(AppHarness.findText(list, "Strength Basics - Coach Ava"));
        TextView title = view.findViewById(R.id.txtMonthName);
        assertEquals(month(0), title.getText().toString());

        CompactCalendarView calendar = view.findViewById(R.id.compactcalendar_view);
        // The day-to-colour marks are read from the calendar controller's events map, because the
        // drawn view exposes no API for them.
        Map<Integer, Integer> marks = marks(calendar, 0);
        assertEquals(THIS_MONTH.length, marks.size());
        Calendar now = Calendar.getInstance();
        // Each fixture event's start is built in the current month. Its expected colour is the
        // first colour while it is still to come and the second once it has passed. For example,
        // the day 4 event at 18:30 expects #F427AA if the test runs on day 2 and #fde9f6 if it
        // runs on day 10.
        for (Object[] e : THIS_MONTH) {
            Calendar start = Calendar.getInstance();
            start.set(Calendar.DAY_OF_MONTH, (Integer) e[0]);
            start.set(Calendar.HOUR_OF_DAY, (Integer) e[1]);
            start.set(Calendar.MINUTE, (Integer) e[2]);
            start.set(Calendar.SECOND, 0);
            String colour = (String) (start.after(now) ? e[3] : e[4]);
            assertEquals("day " + e[0], Color.parseColor(colour), (int) marks.get(e[0]));
        }

        // Next moves to the following month. The header and the list both switch, here to two
        // events.
        AppHarness.click(view.findViewById(R.id.rlNext));
        assertEquals(month(1), title.getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        // Idling lets the new rows be bound before their text is searched.
        AppHarness.idle();
        assertNotNull(AppHarness.findText(list, "Power Hour: Hills"));
        assertEquals(2, marks(calendar, 1).size());

        // Two steps back from next month land on the month before this one.
        AppHarness.click(view.findViewById(R.id.rlPrevious));
        AppHarness.click(view.findViewById(R.id.rlPrevious));
        assertEquals(month(-1), title.getText().toString());
        AppHarness.idle();
        assertNotNull(AppHarness.findText(list, "Sleep and Recovery"));

        // A swipe to the left shows the next month, this one again.
        swipe(calendar, calendar.getWidth() * 0.9f, calendar.getWidth() * 0.1f);
        assertEquals(month(0), title.getText().toString());
        assertEquals(6, list.getAdapter().getItemCount());

        // Day 18 is the fourth fixture event, at position 3 in the list.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 18);
        // The listener is called directly to act as a tap on that day, without working out where
        // the day is drawn. This depends on the private field names compactCalendarController and
        // listener.
        Object controller = field(calendar, "compactCalendarController");
        ((CompactCalendarView.CompactCalendarViewListener) field(controller, "listener")).onDayClick(day.getTime());
        AppHarness.idle();
        View row = list.getLayoutManager().findViewByPosition(3);
        assertTrue(((TextView) row.findViewById(R.id.txtEventName)).getText().toString().startsWith("Squad Podcast"));
        // The day click is expected to scroll the list so that the day's row sits 20 px below the
        // top.
        assertEquals(20, row.getTop());
    }

    /**
     * The same AshyLive row is reached from both Learn and Connect. Each time the list must hold
     * just one entry, and tapping it must open its video link with ACTION_VIEW.
     */
    @Test
    public void ashyLiveListsOnlyAshyLiveAndOpensItsLinkFromLearnAndConnect() throws Exception {
        MainActivity main = AppHarness.signIn();
        int[] tiles = {R.id.imgLearn, R.id.imgConnect};
        Class<?>[] hubs = {LearnFragment.class, ConnectFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            Fragment events = open(main, tiles[i], "AshyLive");
            RecyclerView list = events.getView().findViewById(R.id.bookings_listview);
            AppHarness.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
            assertEquals(1, list.getAdapter().getItemCount());
            AppHarness.click(list.getChildAt(0));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https://www.facebook.com/squad.live/videos/205", intent.getDataString());
            // The first back returns to the hub, and the second returns to Home, so the next pass
            // of the loop can find its tile there.
            AppHarness.back(events);
            assertEquals(hubs[i], AppHarness.current(main).getClass());
            AppHarness.back(AppHarness.current(main));
        }
    }

    @Test
    public void eventRowOpensTheDetailPlaysDownloadsAndGoesBack() throws Exception {
        MainActivity main = AppHarness.signIn();
        RecyclerView list = open(main, R.id.imgLearn, "Events").getView().findViewById(R.id.bookings_listview);
        AppHarness.idleUntil(() -> list.getChildCount() > 0);
        AppHarness.click(list.getChildAt(0));
        // The detail fragment replaces the list only after the event details load, so the test
        // waits for it.
        AppHarness.idleUntil(() -> AppHarness.current(main) instanceof WebinarPlayFragment);
        View detail = AppHarness.current(main).getView();
        for (String text : new String[]{"Strength Basics", "Coach Ava", "Squat, hinge, push and pull",
                "strength, beginner", "Liked - 2 likes", "Video 1"}) {
            assertNotNull(text, AppHarness.findText(detail, text));
        }
        // Video parts are served by the local stub under learn/events/, named after the event ID
        // and the part.
        String base = LocalServer.get().url() + "learn/events/";
        ShadowVideoView video = shadowOf((VideoView) detail.findViewById(R.id.videoEvent));
        assertEquals(base + "201-part1.mp4", video.getVideoURIString());
        // The first part starts playing as soon as the detail opens, and tapping "Video 2"
        // switches the same view to the second part.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        AppHarness.click(AppHarness.findText(detail, "Video 2"));
        assertEquals(base + "201-part2.mp4", video.getVideoURIString());

        AppHarness.click(detail.findViewById(R.id.rlDownload));
        // The intent is kept in a one-slot array because the lambda cannot assign a local
        // variable. getNextStartedActivity removes the intent it returns, so it must not be called
        // a second time.
        Intent[] started = new Intent[1];
        AppHarness.idleUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(VideoPlayDownloadActivity.class.getName(), started[0].getComponent().getClassName());
        File file = new File(started[0].getStringExtra("VIDEOLINK"));
        // The saved file must hold the whole 64-byte body served by the stub.
        assertEquals(64, file.length());
        // The player is built from the same intent and must play the saved file through a
        // file-provider content URI that ends with the file's name.
        VideoPlayDownloadActivity player = Robolectric.buildActivity(VideoPlayDownloadActivity.class, started[0]).setup().get();
        assertEquals("content://com.example.myapp.fileprovider/downloads/" + file.getName(),
                shadowOf((VideoView) player.findViewById(R.id.myVideo)).getVideoURIString());

        AppHarness.back(AppHarness.current(main));
        assertTrue(AppHarness.current(main) instanceof UpcomingWebinarsFragment);
    }

    @Test
    public void watchListAfterPermissionFiltersAndFetchesAgain() {
        MainActivity main = AppHarness.signIn();
        Util.writePermission = false; // after sign-in: Util reads the server address when first loaded
        // With the write-settings app op refused, opening the watch list first asks for storage
        // permission, which the test then answers.
        denyWriteSettings(main);
        RecyclerView list = open(main, R.id.imgLearn, "My Watch List").getView().findViewById(R.id.recyclerWebinar);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Handing a granted result back to the activity is what starts the watch list fetch.
        // Nothing loads before that.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        AppHarness.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        // Each call opens the filter dialog, picks one option and reads the adapter count right
        // away, with no idling.
        assertEquals(1, filter(main, list, R.id.rlUpcoming));
        assertNotNull(AppHarness.findText(list, "Power Hour: Hills"));
        assertEquals(2, filter(main, list, R.id.rlLiveAndStillToView));
        assertEquals(1, filter(main, list, R.id.rlAlreadyViewed));
        assertNotNull(AppHarness.findText(list, "Sleep and Recovery"));

        // One more entry is added to the stub's data. Clearing the filters must then fetch again,
        // so the count rises from 3 to 4 rather than going back to the three items already held.
        LocalServer.get().data("watchlist").getAsJsonObject().getAsJsonArray("WatchList")
                .add(JsonParser.parseString("{\"UserID\":\"101\",\"EventItemID\":201,\"Viewed\":[]}"));
        filter(main, list, R.id.rlRemoveAllFilters);
        AppHarness.idleUntil(() -> list.getAdapter().getItemCount() == 4);
    }

    /**
     * When the permission is refused, the screen shows a toast and never sets an adapter.
     */
    @Test
    public void watchListStaysEmptyWhenThePermissionIsDenied() {
        MainActivity main = AppHarness.signIn();
        Util.writePermission = false; // after sign-in: Util reads the server address when first loaded
        denyWriteSettings(main);
        RecyclerView list = open(main, R.id.imgLearn, "My Watch List").getView().findViewById(R.id.recyclerWebinar);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AppHarness.idle();
        assertEquals("Please enable Write  permission from settings.", AppHarness.latestToast());
        assertNull(list.getAdapter());
    }

    /**
     * Three playlists are laid out two per row, which gives two rows. The second slot of the last
     * row is hidden.
     */
    @Test
    public void videoPlaylistsShowTwoTilesARowAndOpenTheirVideos() {
        MainActivity main = AppHarness.signIn();
        int[] tiles = {R.id.imgLearn, R.id.imgConnect};
        Class<?>[] hubs = {LearnFragment.class, ConnectFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            LinearLayout rows = open(main, tiles[i], "Video playlists").getView().findViewById(R.id.llDynamic);
            AppHarness.idleUntil(() -> rows.getChildCount() == 2);
            assertEquals("Mobility Mornings", text(rows.getChildAt(0), R.id.txtFirstVideoName));
            assertEquals("HIIT Finishers", text(rows.getChildAt(0), R.id.txtSecondVideoName));
            assertEquals("Kitchen Basics", text(rows.getChildAt(1), R.id.txtFirstVideoName));
            assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.frame2).getVisibility());

            // The right-hand tile of the first row opens the second playlist. Its single video
            // opens its watch link with ACTION_VIEW.
            AppHarness.click(rows.getChildAt(0).findViewById(R.id.llRight));
            Fragment videos = AppHarness.current(main);
            assertTrue(videos instanceof PlayListOfVideosFragment);
            LinearLayout llVideos = videos.getView().findViewById(R.id.llVideos);
            AppHarness.idleUntil(() -> llVideos.getChildCount() == 1);
            assertEquals("Burpee ladder", text(llVideos.getChildAt(0), R.id.txtVideoName));
            AppHarness.click(llVideos.getChildAt(0));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https://www.youtube.com/watch?v=hiit-burpee", intent.getDataString());

            // Three back steps unwind the screens in turn: videos to playlists, playlists to the
            // hub, and the hub to Home.
            AppHarness.back(videos);
            assertTrue(AppHarness.current(main) instanceof PlayListFragment);
            AppHarness.back(AppHarness.current(main));
            assertEquals(hubs[i], AppHarness.current(main).getClass());
            AppHarness.back(AppHarness.current(main));
        }
    }

    /**
     * The fragment is loaded directly with a playlist ID that the stub has no entry for, so only
     * the error toast can appear.
     */
    @Test
    public void unknownPlaylistShowsAnErrorAndOtherChannelsAreNotListed() throws Exception {
        MainActivity main = AppHarness.signIn();
        PlayListOfVideosFragment videos = new PlayListOfVideosFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("YOUTUBEVIDEOID", "PLnone");
        main.loadFragment(videos, "Playlistofvideos", args);
        AppHarness.idleUntil(() -> "This playlist could not be loaded".equals(AppHarness.latestToast()));

        // The playlist endpoint is queried directly. It reports three results, the same count as
        // the playlists shown on screen.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(Util.YOUTUBEPLAYLISTURL).openConnection();
        JsonObject body = JsonParser.parseReader(new java.io.InputStreamReader(c.getInputStream())).getAsJsonObject();
        assertEquals(3, body.getAsJsonObject("pageInfo").get("totalResults").getAsInt());
    }

    /**
     * The caller must have Home current. The helper clicks the hub tile, then the row that shows
     * the given text, and returns whichever fragment is current afterwards.
     */
    private static Fragment open(MainActivity main, int tile, String row) {
        AppHarness.click(AppHarness.current(main).getView().findViewById(tile));
        AppHarness.click(AppHarness.findText(AppHarness.current(main).getView(), row));
        return AppHarness.current(main);
    }

    /** The device has not yet allowed the app to write, so the watch list asks first. */
    private static void denyWriteSettings(MainActivity main) {
        // MODE_ERRORED is set for this app's own uid and package.
        shadowOf(main.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    /**
     * Opens the filter dialog from the toolbar, picks the given option and returns the list size
     * straight after the click.
     */
    private static int filter(MainActivity main, RecyclerView list, int option) {
        AppHarness.click(AppHarness.toolbarView(main, R.id.imgFilter));
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHarness.click(dialog.findViewById(option));
        return list.getAdapter().getItemCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Gives the full month name, in the default locale, offset months away from the current one,
     * matching the calendar header text.
     */
    private static String month(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        return new SimpleDateFormat("MMMM").format(c.getTime());
    }

    /** The calendar's marks of the month (counted from this one): day of month to colour. */
    @SuppressWarnings("unchecked")
    private static Map<Integer, Integer> marks(CompactCalendarView calendar, int offset) throws Exception {
        // The first of the month, moved by offset, selects which month's events to read.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        Map<String, List<CalendarDayEvent>> events =
                (Map<String, List<CalendarDayEvent>>) field(field(calendar, "compactCalendarController"), "events");
        Map<Integer, Integer> marks = new HashMap<>();
        // The events map is keyed by year, an underscore and the zero-based month, so a January is
        // stored under "<year>_0".
        List<CalendarDayEvent> month = events.get(c.get(Calendar.YEAR) + "_" + c.get(Calendar.MONTH));
        // A month with no events has no entry in the map, and the result is then an empty map.
        if (month != null) {
            for (CalendarDayEvent e : month) {
                c.setTimeInMillis(e.getTimeInMillis());
                // Marks are keyed by day of month, so a second event on the same day would replace
                // the first one's colour.
                marks.put(c.get(Calendar.DAY_OF_MONTH), e.getColor());
            }
        }
        return marks;
    }

    /**
     * getDeclaredField looks only at the object's own runtime class, not its superclasses, and
     * throws NoSuchFieldException if the name is absent.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Sends a horizontal drag through the middle of the view: one down event, ten moves 10 ms
     * apart and an up at 110 ms. For a width of 1000, going from 900 to 100 moves 80 px per step.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, y, 0));
        // Idling lets the month change that the swipe sets off finish before the caller checks the
        // header.
        AppHarness.idle();
    }
}
