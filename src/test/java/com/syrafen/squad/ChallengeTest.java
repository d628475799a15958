/*
 * Robolectric tests that sign in as the demo user through AppHarness against the local stub server
 * and drive the challenge screens. They cover a finisher's workout and its exercise videos, the
 * score list and stopwatch, and adding, editing and deleting scores, including uploads and
 * failures. They also cover the leaderboards, the favourite star and sharing. Static helpers read
 * either the screen (rows, shown, field, names, drawableOf) or the server's stored data (stored,
 * favourite), and layout forces a measure-and-layout pass so RecyclerViews create their rows. The
 * tests advance only by idling the main looper, and idleUntil polls for state that depends on
 * server replies.
 */
package com.syrafen.squad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.activity.ShowVideoActivity;
import com.syrafen.squad.fragment.ChallengeListFragment;
import com.syrafen.squad.fragment.TrainFragment;
import com.syrafen.squad.fragment.WorkoutFragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syrafen.squad.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.syrafen.squad.fragment.AllLeaderBoardFragment;
import com.syrafen.squad.fragment.IndividialLeaderboardFragment;
import com.syrafen.squad.fragment.IndividualLeaderBoardFromImageFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import stubserver.LocalServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

    /** Home -> Train -> Challenges -> the named finisher of the first type. */
    static WorkoutFragment openWorkout(MainActivity main, String finisher) {
        // Each click idles the looper, so the next current() call already sees the fragment the
        // click put in place.
        AppHarness.click(AppHarness.current(main).getView().findViewById(R.id.imgTrain));
        AppHarness.click(AppHarness.findText(AppHarness.current(main).getView(), "Challenges"));
        assertTrue(AppHarness.current(main) instanceof ChallengeListFragment);
        final View list = AppHarness.current(main).getView();
        // The challenge list fills from a server reply, so the test waits until the finisher's
        // name is on screen before clicking it.
        AppHarness.idleUntil(() -> AppHarness.findText(list, finisher) != null);
        AppHarness.click(AppHarness.findText(list, finisher));
        final WorkoutFragment workout = (WorkoutFragment) AppHarness.current(main);
        // The workout header fills in asynchronously; a non-empty txtUp is taken as the sign that
        // its details have arrived.
        AppHarness.idleUntil(() -> ((TextView) workout.getView().findViewById(R.id.txtUp)).getText().length() > 0);
        return workout;
    }

    @Test
    public void aChallengeShowsItsWorkoutAndPlaysItsExerciseVideos() {
        MainActivity main = AppHarness.signIn();
        WorkoutFragment workout = openWorkout(main, "Burpee Blast");
        View v = workout.getView();
        assertEquals("CLASSIC FINISHER", ((TextView) v.findViewById(R.id.txtSection)).getText().toString());
        assertEquals("Burpee Blast", ((TextView) v.findViewById(R.id.txtUp)).getText().toString());
        assertEquals("Count every full burpee.", ((TextView) v.findViewById(R.id.txtScroingAns)).getText().toString().trim());
        assertTrue(((TextView) v.findViewById(R.id.txtInstructionAns)).getText().toString().startsWith("Do as many burpees"));
        LinearLayout exercises = (LinearLayout) v.findViewById(R.id.llExercise);
        // The fixture challenge has two exercises. The second row's counter is 1-based, so it
        // reads "2".
        assertEquals(2, exercises.getChildCount());
        View second = exercises.getChildAt(1);
        assertEquals("2", ((TextView) second.findViewById(R.id.txtCounter)).getText().toString());
        assertEquals("Jump Squat", ((TextView) second.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("REPS = 20", ((TextView) second.findViewById(R.id.txtExerciseVal)).getText().toString());

        // Inline: the exercise's own video plays in its row.
        AppHarness.click(second.findViewById(R.id.imgPlay));
        VideoView video = (VideoView) second.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        // The expected link is built from the running server's url(), so it follows whatever
        // address the stub server has.
        String link = AppHarness.server().url() + "Content/Exercise/jump_squat.mp4";
        assertEquals(link, shadowOf(video).getVideoURIString());
        // Robolectric never prepares media, so the test fires the prepared callback itself before
        // checking the play state and the full-screen button.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(View.VISIBLE, second.findViewById(R.id.imgFullScreen).getVisibility());

        // Full screen plays the same link.
        AppHarness.click(second.findViewById(R.id.imgFullScreen));
        // getNextStartedActivity consumes the recorded intent, so a later call would not return it
        // again.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(link, intent.getStringExtra("VIDEO_URL"));

    }

    /** The values of the demo user's score rows on screen, as "count/time" per row. */
    static List<String> rows(LinearLayout container) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            // Each row reads as count, slash, time, for example "40/00:05:00", to match the
            // expected strings.
            rows.add(((EditText) row.findViewById(R.id.edtCount)).getText() + "/" + ((EditText) row.findViewById(R.id.edtTime)).getText());
        }
        return rows;
    }

    /** How many text views on screen under root read the text. */
    static int shown(View root, String text) {
        // Counts only visible TextViews whose text is exactly equal. Recursion adds the count of
        // every child, so a ViewGroup returns the total for its whole subtree.
        int n = root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text) ? 1 : 0;
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            n += shown(((android.view.ViewGroup) root).getChildAt(i), text);
        }
        return n;
    }

    /** The tagged score field ("1" count, "2" time, "3" reps) of a form. */
    static EditText field(View form, String tag) {
        // findViewWithTag searches the form and its descendants and returns the first match, or
        // null.
        return (EditText) form.findViewWithTag(tag);
    }

    /** The server's stored scores of the demo user for a finisher. */
    static List<JsonObject> stored(int finisherId) {
        List<JsonObject> list = new ArrayList<>();
        // Reads the stub server's "scores" dataset directly, not through the app, to check what
        // was actually saved.
        for (JsonElement e : LocalServer.get().data("scores").getAsJsonObject().getAsJsonArray("scores")) {
            JsonObject o = e.getAsJsonObject();
            // Keeps rows of user id 101, the demo user, for the given finisher, in stored order.
            if (o.get("UserID").getAsString().equals("101") && o.get("FinisherId").getAsInt() == finisherId) {
                list.add(o);
            }
        }
        return list;
    }

    @Test
    public void myScoresListApprovedFirstOrAllAndTheStopwatchRuns() {
        MainActivity main = AppHarness.signIn();
        WorkoutFragment workout = openWorkout(main, "Burpee Blast");
        final View v = workout.getView();
        final LinearLayout fromServer = (LinearLayout) v.findViewById(R.id.llDynamicFromServer);
        // Waits for the two saved rows to arrive before reading them.
        AppHarness.idleUntil(() -> fromServer.getChildCount() == 2);
        // Stored order is the pending 35 first; approved first puts the approved 40 on top.
        assertEquals("[40/00:05:00, 35/00:05:30]", rows(fromServer).toString());
        // A saved row shows each of its values once.
        assertEquals(1, shown(fromServer.getChildAt(0), "40"));
        // shown ignores hidden views, so a hidden second copy of the value in the row would not
        // count here.
        assertEquals(1, shown(fromServer.getChildAt(0), "00:05:00"));
        ((android.widget.Spinner) v.findViewById(R.id.spFilter)).setSelection(1);
        // Idling delivers the spinner's selection callback, which re-sorts the rows.
        AppHarness.idle();
        // Filter 1 keeps the server's order, with the pending 35 first.
        assertEquals("[35/00:05:30, 40/00:05:00]", rows(fromServer).toString());
        ((android.widget.Spinner) v.findViewById(R.id.spFilter)).setSelection(0);
        AppHarness.idle();
        // Back on filter 0, the approved row is on top again.
        assertEquals("[40/00:05:00, 35/00:05:30]", rows(fromServer).toString());

        // The stopwatch: the looper is not idled while it runs, as it ticks on every pass.
        TextView timer = (TextView) v.findViewById(R.id.txtTimer);
        TextView startStop = (TextView) v.findViewById(R.id.txtStartStop);
        // A bare performClick is used here, not AppHarness.click.
        v.findViewById(R.id.rlStartStop).performClick();
        assertEquals("Stop", startStop.getText().toString());
        // Moving the shadow clock 65 s forward makes the next tick show 65 seconds elapsed as
        // minutes and seconds, 01:05.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
        // Runs queued tasks one at a time, at most 50, until a tick has written 01:05.
        for (int i = 0; i < 50 && !timer.getText().toString().equals("01:05"); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("01:05", timer.getText().toString());
        v.findViewById(R.id.rlStartStop).performClick();
        assertEquals("Start", startStop.getText().toString());
        // After Stop, ten more seconds and a full idle leave the display at 01:05, which shows
        // that no tick still runs.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        AppHarness.idle();
        assertEquals("01:05", timer.getText().toString());
        // Reset returns the display to 00:00.
        AppHarness.click(v.findViewById(R.id.rlReset));
        assertEquals("00:00", timer.getText().toString());

        // Running when the user goes back, it stops with the screen.
        v.findViewById(R.id.rlStartStop).performClick();
        assertEquals("Stop", startStop.getText().toString());
        // Only a key-up is sent, on the fragment's root view. The loop below then checks that the
        // ticking stopped.
        v.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        // If the stopwatch kept posting ticks, the queue would never empty, and the assert below
        // would fail after 200 tasks.
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertTrue(AppHarness.current(main) instanceof ChallengeListFragment);
    }

    @Test
    public void addScoresWithAndWithoutAVideoThenEditAndDelete() throws Exception {
        MainActivity main = AppHarness.signIn();
        WorkoutFragment workout = openWorkout(main, "Burpee Blast");
        View v = workout.getView();
        final LinearLayout fromServer = (LinearLayout) v.findViewById(R.id.llDynamicFromServer);
        LinearLayout added = (LinearLayout) v.findViewById(R.id.llDynamicAddScore);
        AppHarness.idleUntil(() -> fromServer.getChildCount() == 2);

        // First new score: no video. A second Add Score is refused while it is incomplete.
        AppHarness.click(v.findViewById(R.id.rlAddScore));
        // The first Add Score click adds one empty form to llDynamicAddScore.
        View first = added.getChildAt(0);
        // The date and the time come from their pickers.
        AppHarness.click(first.findViewById(R.id.txtDate));
        // The date field opens a DatePickerDialog, which is the latest dialog shown.
        android.app.DatePickerDialog datePicker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month index 11 is written into the field as month
        // 12.
        datePicker.updateDate(2026, 11, 15);
        AppHarness.click(datePicker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2026-12-15", ((EditText) first.findViewById(R.id.txtDate)).getText().toString());
        field(first, "1").setText("42");
        // With the time still empty, another Add Score is refused with a toast, and no second form
        // appears.
        AppHarness.click(v.findViewById(R.id.rlAddScore));
        assertEquals("Please enter value.", AppHarness.latestToast());
        assertEquals(1, added.getChildCount());
        AppHarness.click(field(first, "2"));
        AlertDialog timePicker = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.NumberPicker[] wheels = new android.widget.NumberPicker[3];
        // Walks the dialog's view tree depth-first. TimePicker adds the hour, minute and second
        // wheels in that order, so wheels[0] to wheels[2] line up with them.
        collectWheels(timePicker.getWindow().getDecorView(), wheels, new int[1]);
        wheels[0].setValue(0);
        wheels[1].setValue(4);
        wheels[2].setValue(50);
        // OK writes the three wheels zero-padded and joined by colons: 0, 4 and 50 give 00:04:50.
        AppHarness.click(timePicker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("00:04:50", field(first, "2").getText().toString());
        AppHarness.click(v.findViewById(R.id.rlAddScore));
        assertEquals(2, added.getChildCount());

        // Second new score with a video picked from the gallery.
        View second = added.getChildAt(1);
        ((EditText) second.findViewById(R.id.txtDate)).setText("2026-12-16");
        field(second, "1").setText("44");
        field(second, "2").setText("00:04:30");
        // The static flag is set so that the gallery choice proceeds in the test.
        Util.galleryPermission = true;
        AppHarness.click(second.findViewById(R.id.rlVideo));
        // rlGal is the gallery option in the video source dialog; tapping it starts an activity
        // for a result.
        AppHarness.click(android.app.Dialog.class.cast(org.robolectric.shadows.ShadowDialog.getLatestDialog()).findViewById(R.id.rlGal));
        // The started intent is kept so that receiveResult can route the reply to the request that
        // launched it.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        File video = new File(main.getCacheDir(), "VID_1.mp4");
        // Any bytes will do: the content is only uploaded and read back, never decoded as video.
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("not really a film".getBytes("UTF-8"));
        }
        // The reply carries a file URI, and the form then shows that file's path.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        AppHarness.idle();
        assertEquals(video.getPath(), ((EditText) second.findViewById(R.id.edtVideo)).getText().toString());

        // Save stores the new rows and uploads the picked video; the success toast is awaited
        // before the page is read again.
        AppHarness.click(v.findViewById(R.id.rlSave));
        AppHarness.idleUntil(() -> "Successfully uploaded".equals(AppHarness.latestToast()));
        // The workout is looked up again through current() after saving, and its rows are read
        // from the screen shown now.
        final WorkoutFragment reloaded = (WorkoutFragment) AppHarness.current(main);
        final LinearLayout rows = (LinearLayout) reloaded.getView().findViewById(R.id.llDynamicFromServer);
        // Two saved rows plus two new ones make four.
        AppHarness.idleUntil(() -> rows.getChildCount() == 4);
        assertEquals("[40/00:05:00, 35/00:05:30, 42/00:04:50, 44/00:04:30]", rows(rows).toString());

        // Stored: the approved row kept its approval and video, the new video was uploaded.
        List<JsonObject> scores = stored(11);
        assertEquals(4, scores.size());
        assertEquals(1, scores.get(0).get("Status").getAsInt());
        assertEquals("score_501.mp4", scores.get(0).get("VideoFileName").getAsString());
        // The first new score had no video, so its VideoFileName is JSON null.
        assertTrue(scores.get(2).get("VideoFileName").isJsonNull());
        String uploaded = scores.get(3).get("VideoFileName").getAsString();
        // The server names the upload after the stored row's Id; for example, Id 503 gives
        // score_503.mp4.
        assertEquals("score_" + scores.get(3).get("Id").getAsString() + ".mp4", uploaded);

        // The saved video plays from the server.
        View withVideo = rows.getChildAt(3);
        assertEquals(View.VISIBLE, withVideo.findViewById(R.id.imgVideoPlay).getVisibility());
        AppHarness.click(withVideo.findViewById(R.id.imgVideoPlay));
        // The play button opens the full-screen player with the server link in the VIDEO_URL
        // extra.
        String url = shadowOf(main).getNextStartedActivity().getStringExtra("VIDEO_URL");
        assertTrue(url, url.endsWith("Content/Video/" + uploaded));
        // Fetching that link from the stub server returns the bytes written above, which shows the
        // upload reached it.
        assertEquals("not really a film", new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8"));

        // Editing: the approved row stays locked, a pending one opens.
        AppHarness.click(rows.getChildAt(0).findViewById(R.id.imgEdit));
        // An approved row's edit button leaves its date row hidden.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.rlDate).getVisibility());
        AppHarness.click(rows.getChildAt(1).findViewById(R.id.imgEdit));
        // A pending row's edit button shows the date row.
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.rlDate).getVisibility());

        // Delete the first row, then the row that is first now: each click removes its own row.
        AppHarness.click(rows.getChildAt(0).findViewById(R.id.imgDelete));
        // After the first delete, the old second row sits at index 0, so the same index removes
        // the next row.
        AppHarness.click(rows.getChildAt(0).findViewById(R.id.imgDelete));
        assertEquals("[42/00:04:50, 44/00:04:30]", rows(rows).toString());
        // Saving with the remaining rows makes the server drop the deleted ones.
        AppHarness.click(reloaded.getView().findViewById(R.id.rlSave));
        // Waits until the server holds two rows for finisher 11.
        AppHarness.idleUntil(() -> stored(11).size() == 2);
        // With no new video nothing is uploaded: the saved rows show and the progress closes.
        AppHarness.idleUntil(() -> rows.getChildCount() == 2 && !anyDialogShowing());
        // The screen keeps the two remaining rows in their order.
        assertEquals("[42/00:04:50, 44/00:04:30]", rows(rows).toString());
    }

    @Test
    public void aFailedSaveOrUploadIsToldAndTheScoresCanBeSavedAgain() throws Exception {
        MainActivity main = AppHarness.signIn();
        WorkoutFragment workout = openWorkout(main, "Burpee Blast");
        View v = workout.getView();
        AppHarness.idleUntil(() -> ((LinearLayout) v.findViewById(R.id.llDynamicFromServer)).getChildCount() == 2);
        AppHarness.click(v.findViewById(R.id.rlAddScore));
        View form = ((LinearLayout) v.findViewById(R.id.llDynamicAddScore)).getChildAt(0);
        ((EditText) form.findViewById(R.id.txtDate)).setText("2026-12-16");
        field(form, "1").setText("44");
        field(form, "2").setText("00:04:30");
        // A video picked from the downloads, whose document id has no colon, then one from a file.
        android.content.pm.ResolveInfo downloads = new android.content.pm.ResolveInfo();
        downloads.providerInfo = new android.content.pm.ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        // Registered as a handler of the documents-provider interface, so DocumentsContract treats
        // the URI built below as a document URI.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.DocumentsContract.PROVIDER_INTERFACE), downloads);
        File video = new File(main.getCacheDir(), "VID_2.mp4");
        java.nio.file.Files.write(video.toPath(), "a film".getBytes("UTF-8"));
        Util.galleryPermission = true;
        // The document id "42" has no colon in it. The second pick, a plain file, replaces the
        // first in the same form.
        for (Uri picked : new Uri[]{android.provider.DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "42"), Uri.fromFile(video)}) {
            AppHarness.click(form.findViewById(R.id.rlVideo));
            AppHarness.click(ShadowDialog.getLatestDialog().findViewById(R.id.rlGal));
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
            AppHarness.idle();
            // In both cases the field shows the picked URI's own path.
            assertEquals(picked.getPath(), ((EditText) form.findViewById(R.id.edtVideo)).getText().toString());
        }

        // A dropped connection, an error status on the save, then on the upload: each is told and
        // the progress closes; the page is not reloaded as saved.
        String[][] failures = {{"api/SaveScoreBoard", "0", "Check your internet connection"},
                {"api/SaveScoreBoard", "500", "Scores could not be saved"},
                {"api/UploadExecriseVideo", "500", "Video could not be uploaded"}};
        // Each case starts from fresh server data and then makes a single endpoint fail with the
        // given status.
        for (String[] failure : failures) {
            LocalServer.get().reset();
            // Only the named endpoint fails, so in the upload case the save itself goes through
            // first.
            LocalServer.get().fail(failure[0], Integer.parseInt(failure[1]));
            AppHarness.click(v.findViewById(R.id.rlSave));
            // Waits for the matching toast with no dialog left showing, meaning the progress has
            // closed.
            AppHarness.idleUntil(() -> failure[2].equals(AppHarness.latestToast()) && !anyDialogShowing());
            // An identity check: the same fragment is still current, so the page was not reloaded.
            assertTrue(AppHarness.current(main) == workout);
        }
        LocalServer.get().reset();
        // With the server reset, the same forms save, which shows the failures left them intact.
        AppHarness.click(v.findViewById(R.id.rlSave));
        AppHarness.idleUntil(() -> "Successfully uploaded".equals(AppHarness.latestToast()));
    }

    /** The hour, minute and second wheels of the time picker, in order. */
    static void collectWheels(View view, android.widget.NumberPicker[] wheels, int[] found) {
        // A NumberPicker is stored and not descended into, so its inner views are skipped.
        // found[0] is the shared slot counter, and the tree must hold no more pickers than wheels
        // has slots, otherwise the store throws ArrayIndexOutOfBoundsException.
        if (view instanceof android.widget.NumberPicker) {
            wheels[found[0]++] = (android.widget.NumberPicker) view;
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectWheels(((android.view.ViewGroup) view).getChildAt(i), wheels, found);
            }
        }
    }

    static boolean anyDialogShowing() {
        // The shown list may hold dialogs that were later dismissed, hence the isShowing check on
        // each.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Lays a window out tall enough to show every row, as the device would before drawing it. */
    static void layout(View decor) {
        // 2400 px tall at 480 px wide is enough to lay out every row of the lists used here.
        layout(decor, 2400);
    }

    static void layout(View decor, int height) {
        // EXACTLY specs force these sizes; the RecyclerViews' rows are counted and read only after
        // this pass.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, height);
    }

    /** The member names of a leaderboard list, top first. */
    static List<String> names(MainActivity main, RecyclerView recycler) {
        // Layout runs first so the RecyclerView has bound its rows. getChildCount then counts only
        // the rows bound on screen.
        layout(main.getWindow().getDecorView());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            names.add(((TextView) recycler.getChildAt(i).findViewById(R.id.txtLeaderName)).getText().toString());
        }
        return names;
    }

    static int drawableOf(View view) {
        Drawable background = view.getBackground();
        // The resource id the background was created from, used to tell which drawable is set.
        return shadowOf(background).getCreatedFromResId();
    }

    static boolean favourite(int finisherId) {
        // Reads the server's favourites array: a row for user 101 and this finisher means the star
        // is set.
        for (JsonElement e : LocalServer.get().data("scores").getAsJsonObject().getAsJsonArray("favourites")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("UserID").getAsString().equals("101") && o.get("FinisherId").getAsInt() == finisherId) {
                return true;
            }
        }
        return false;
    }

    static void chooseFilter(MainActivity main, int row) {
        // Opens the toolbar filter dialog and taps the given option row.
        AppHarness.click(AppHarness.toolbarView(main, R.id.imgFilter));
        AppHarness.click(ShadowDialog.getLatestDialog().findViewById(row));
    }

    @Test
    public void theFinishersLeaderboardReordersAndTogglesTheFavourite() {
        MainActivity main = AppHarness.signIn();
        WorkoutFragment workout = openWorkout(main, "Burpee Blast");
        AppHarness.click(workout.getView().findViewById(R.id.ivLeaderBoard));
        Fragment board = AppHarness.current(main);
        assertTrue(board instanceof IndividualLeaderBoardFromImageFragment);
        View v = board.getView();
        final RecyclerView recycler = (RecyclerView) v.findViewById(R.id.recyclerIndividual);
        // The adapter is set when the leaderboard reply arrives.
        AppHarness.idleUntil(() -> recycler.getAdapter() != null);
        assertEquals("Burpee Blast", ((TextView) v.findViewById(R.id.txtChallengeName)).getText().toString());
        assertEquals("Stage 1-Beginner", ((TextView) v.findViewById(R.id.txtStage)).getText().toString());
        assertEquals(R.drawable.finishers_thumb, drawableOf(v.findViewById(R.id.imgFinisherName)));
        // Ranked by count; Liam's 45 is not approved yet.
        assertEquals("[Mia Jones, Liam Brown, Demo User]", names(main, recycler).toString());
        // The top row's description includes the finisher's count label and value.
        assertTrue(((TextView) recycler.getChildAt(0).findViewById(R.id.txtLeaderDesp)).getText().toString().contains("Burpees 50"));
        // Ranking by approved scores only moves the member with the unapproved 45 to last.
        chooseFilter(main, R.id.rlApprove);
        assertEquals("[Mia Jones, Demo User, Liam Brown]", names(main, recycler).toString());
        // Ranking by all scores puts the member with the unapproved 45 first.
        chooseFilter(main, R.id.rlAll);
        assertEquals("[Liam Brown, Mia Jones, Demo User]", names(main, recycler).toString());

        // The star follows the server's flag.
        View star = v.findViewById(R.id.imgFavourite);
        // The yellow star shows that the server's favourite flag starts set.
        assertEquals(R.drawable.ic_star_yellow, drawableOf(star));
        AppHarness.click(star);
        // The drawable changes only after the server answers, hence the wait; the server's flag is
        // then cleared.
        AppHarness.idleUntil(() -> drawableOf(star) == R.drawable.ic_star);
        assertTrue(!favourite(11));
        AppHarness.click(star);
        AppHarness.idleUntil(() -> drawableOf(star) == R.drawable.ic_star_yellow);
        assertTrue(favourite(11));

        // The finisher's name opens its workout with no progress left up; back goes through the
        // leaderboard to the workout the user came from, and on to the challenge list.
        AppHarness.click(v.findViewById(R.id.rlChallengeName));
        // The name opens a new WorkoutFragment, whose rows load before back is tried.
        final WorkoutFragment opened = (WorkoutFragment) AppHarness.current(main);
        AppHarness.idleUntil(() -> ((LinearLayout) opened.getView().findViewById(R.id.llDynamicFromServer)).getChildCount() == 2);
        AppHarness.idleUntil(() -> !anyDialogShowing());
        // AppHarness.back sends a down and an up key event to the focused view, as a device does.
        AppHarness.back(AppHarness.current(main));
        assertTrue(AppHarness.current(main) instanceof IndividualLeaderBoardFromImageFragment);
        AppHarness.back(AppHarness.current(main));
        assertTrue(AppHarness.current(main) instanceof WorkoutFragment);
        AppHarness.back(AppHarness.current(main));
        assertTrue(AppHarness.current(main) instanceof ChallengeListFragment);
    }

    @Test
    public void leaderboardsShowACardPerFinisherThatOpensItsBoard() {
        MainActivity main = AppHarness.signIn();
        AppHarness.click(AppHarness.current(main).getView().findViewById(R.id.imgTrain));
        AppHarness.click(AppHarness.findText(AppHarness.current(main).getView(), "Leaderboards"));
        assertTrue(AppHarness.current(main) instanceof AllLeaderBoardFragment);
        final RecyclerView cards = (RecyclerView) AppHarness.current(main).getView().findViewById(R.id.recyclerLeaderboard);
        AppHarness.idleUntil(() -> cards.getAdapter() != null);
        layout(main.getWindow().getDecorView());
        // The fixture has four finisher cards, all laid out by the tall layout pass.
        assertEquals(4, cards.getChildCount());
        View burpees = cards.getChildAt(0);
        assertEquals("Burpee Blast", ((TextView) burpees.findViewById(R.id.txtChallengeName)).getText().toString());
        LinearLayout top = (LinearLayout) burpees.findViewById(R.id.llDynamicScore);
        // A card lists up to the top three scores of its finisher; the third card has one.
        assertEquals(3, top.getChildCount());
        assertEquals("Mia Jones", ((TextView) top.getChildAt(0).findViewById(R.id.txtLeaderName)).getText().toString());
        // Times are written as minutes and seconds in words, here 04 min 40 sec.
        assertTrue(((TextView) top.getChildAt(0).findViewById(R.id.txtLeaderDesp)).getText().toString().contains("Time 04 min 40 sec"));
        assertEquals(R.drawable.squad_thumb, drawableOf(cards.getChildAt(2).findViewById(R.id.imgFinisherName)));
        assertEquals(1, ((LinearLayout) cards.getChildAt(2).findViewById(R.id.llDynamicScore)).getChildCount());

        final View star = burpees.findViewById(R.id.imgFavourite);
        assertEquals(R.drawable.ic_star_yellow, drawableOf(star));
        AppHarness.click(star);
        // The list may rebind after the reply, so each poll lays out again and reads child 0
        // afresh instead of keeping the old star view.
        AppHarness.idleUntil(() -> {
            layout(main.getWindow().getDecorView());
            return drawableOf(cards.getChildAt(0).findViewById(R.id.imgFavourite)) == R.drawable.ic_star;
        });
        assertTrue(!favourite(11));

        // Tapping the card's body opens that finisher's board, which shows the star as just
        // cleared.
        AppHarness.click(cards.getChildAt(0).findViewById(R.id.llMain));
        Fragment board = AppHarness.current(main);
        assertTrue(board instanceof IndividialLeaderboardFragment);
        assertEquals("Burpee Blast", ((TextView) board.getView().findViewById(R.id.txtChallengeName)).getText().toString());
        assertEquals(R.drawable.ic_star, drawableOf(board.getView().findViewById(R.id.imgFavourite)));
        AppHarness.back(board);
        assertTrue(AppHarness.current(main) instanceof AllLeaderBoardFragment);
        // From the leaderboards, back returns to the Train screen.
        AppHarness.back(AppHarness.current(main));
        assertTrue(AppHarness.current(main) instanceof TrainFragment);
    }

    @Test
    public void sharingNeedsTheFacebookAppAndReportsItsResult() throws Exception {
        MainActivity main = AppHarness.signIn();
        WorkoutFragment workout = openWorkout(main, "Burpee Blast");
        final LinearLayout fromServer = (LinearLayout) workout.getView().findViewById(R.id.llDynamicFromServer);
        AppHarness.idleUntil(() -> fromServer.getChildCount() == 2);

        // Without the Facebook app the leaderboard picture is not shared; the alert offers the store.
        AppHarness.click(workout.getView().findViewById(R.id.ivLeaderBoard));
        final View board = AppHarness.current(main).getView();
        AppHarness.idleUntil(() -> ((RecyclerView) board.findViewById(R.id.recyclerIndividual)).getAdapter() != null);
        layout(main.getWindow().getDecorView());
        // Without the Facebook app's package installed, share shows an alert instead of sending.
        AppHarness.click(board.findViewById(R.id.imgShare));
        AlertDialog alert = AppHarness.latestAlert();
        assertEquals("Install Facebook App", shadowOf(alert).getMessage().toString());
        AppHarness.click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        // OK opens the store page for that package.
        assertEquals("market://details?id=com.facebook.katana", shadowOf(main).getNextStartedActivity().getDataString());

        // With it, the score card goes to the app as a picture, and its answer comes back here.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // With the package installed in the shadow package manager, sharing sends instead of
        // showing the alert.
        shadowOf(main.getPackageManager()).installPackage(facebook);
        // Back returns to the workout, whose rows load again.
        AppHarness.back(AppHarness.current(main));
        workout = (WorkoutFragment) AppHarness.current(main);
        final LinearLayout rows = (LinearLayout) workout.getView().findViewById(R.id.llDynamicFromServer);
        AppHarness.idleUntil(() -> rows.getChildCount() == 2);
        AppHarness.click(rows.getChildAt(0).findViewById(R.id.imgShare));
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("CLASSIC FINISHER", ((TextView) card.findViewById(R.id.txtFinisherHeader)).getText().toString());
        // The card text puts a heading, the count label and value, and the time on separate lines.
        assertEquals("My score \nBurpees 40\nTime 00:05:00", ((TextView) card.findViewById(R.id.txtDynamic)).getText().toString());
        // Layout gives the card's window a size, so a picture can be drawn from it.
        layout(card.getWindow().getDecorView());
        AppHarness.click(card.findViewById(R.id.rlShare));
        Intent share = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.katana", share.getPackage());
        // The picture is attached as EXTRA_STREAM; a single non-empty file means the card was
        // drawn.
        ArrayList<Uri> photos = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, photos.size());
        assertTrue(new File(photos.get(0).getPath()).length() > 0);
        // The reply carries a postId extra, and the success toast follows.
        shadowOf(main).receiveResult(share, Activity.RESULT_OK, new Intent().putExtra("postId", "1"));
        AppHarness.idle();
        assertEquals("Picture successfully shared", AppHarness.latestToast());

        // The leaderboard picture now goes to the app too.
        AppHarness.click(workout.getView().findViewById(R.id.ivLeaderBoard));
        final View again = AppHarness.current(main).getView();
        AppHarness.idleUntil(() -> ((RecyclerView) again.findViewById(R.id.recyclerIndividual)).getAdapter() != null);
        // The screen's own size: a picture of it fits the drawing cache.
        layout(main.getWindow().getDecorView(), 800);
        AppHarness.click(again.findViewById(R.id.imgShare));
        Intent picture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.katana", picture.getPackage());
        ArrayList<Uri> pictures = picture.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(pictures.get(0).getPath()).length() > 0);
    }

    @Test
    public void aRefusedFavouriteToggleOrAnOfflineTapClosesItsProgress() {
        MainActivity main = AppHarness.signIn();
        AppHarness.click(AppHarness.current(main).getView().findViewById(R.id.imgTrain));
        AppHarness.click(AppHarness.findText(AppHarness.current(main).getView(), "Leaderboards"));
        final RecyclerView cards = (RecyclerView) AppHarness.current(main).getView().findViewById(R.id.recyclerLeaderboard);
        AppHarness.idleUntil(() -> cards.getAdapter() != null);
        layout(main.getWindow().getDecorView());
        // The server refuses the toggle: the star stays as it was and the progress closes.
        LocalServer.get().fail("api/ToggleFavoriteList", 500);
        // The star is fetched before the click and read again after the failed toggle.
        View star = cards.getChildAt(0).findViewById(R.id.imgFavourite);
        AppHarness.click(star);
        // No dialog showing means the progress opened by the tap has closed.
        AppHarness.idleUntil(() -> !anyDialogShowing());
        assertEquals(R.drawable.ic_star_yellow, drawableOf(star));

        // The same on a finisher's own board.
        AppHarness.back(AppHarness.current(main));
        // Two backs leave the leaderboards and then the Train screen, so openWorkout starts from
        // home.
        AppHarness.back(AppHarness.current(main));
        AppHarness.click(openWorkout(main, "Burpee Blast").getView().findViewById(R.id.ivLeaderBoard));
        final View board = AppHarness.current(main).getView();
        AppHarness.idleUntil(() -> ((RecyclerView) board.findViewById(R.id.recyclerIndividual)).getAdapter() != null);
        // The toggle endpoint still fails, since fail was set after the last reset.
        AppHarness.click(board.findViewById(R.id.imgFavourite));
        AppHarness.idleUntil(() -> !anyDialogShowing());

        // Offline, the finisher's name only says so.
        shadowOf((android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Without an active network, the name tap shows the network message.
        AppHarness.click(board.findViewById(R.id.rlChallengeName));
        assertEquals(Util.networkMsg, AppHarness.latestToast());
        assertTrue(!anyDialogShowing());
    }
}
