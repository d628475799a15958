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

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import stubserver.LocalServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

    /** Home -> Train -> Challenges -> the named finisher of the first type. */
    static WorkoutFragment openWorkout(MainActivity main, String finisher) {
        AppHarness.click(AppHarness.current(main).getView().findViewById(R.id.imgTrain));
        AppHarness.click(AppHarness.findText(AppHarness.current(main).getView(), "Challenges"));
        assertTrue(AppHarness.current(main) instanceof ChallengeListFragment);
        final View list = AppHarness.current(main).getView();
        AppHarness.idleUntil(() -> AppHarness.findText(list, finisher) != null);
        AppHarness.click(AppHarness.findText(list, finisher));
        final WorkoutFragment workout = (WorkoutFragment) AppHarness.current(main);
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
        assertEquals(2, exercises.getChildCount());
        View second = exercises.getChildAt(1);
        assertEquals("2", ((TextView) second.findViewById(R.id.txtCounter)).getText().toString());
        assertEquals("Jump Squat", ((TextView) second.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("REPS = 20", ((TextView) second.findViewById(R.id.txtExerciseVal)).getText().toString());

        // Inline: the exercise's own video plays in its row.
        AppHarness.click(second.findViewById(R.id.imgPlay));
        VideoView video = (VideoView) second.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        String link = AppHarness.server().url() + "Content/Exercise/jump_squat.mp4";
        assertEquals(link, shadowOf(video).getVideoURIString());
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(View.VISIBLE, second.findViewById(R.id.imgFullScreen).getVisibility());

        // Full screen plays the same link.
        AppHarness.click(second.findViewById(R.id.imgFullScreen));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(link, intent.getStringExtra("VIDEO_URL"));

    }

    /** The values of the demo user's score rows on screen, as "count/time" per row. */
    static List<String> rows(LinearLayout container) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            rows.add(((EditText) row.findViewById(R.id.edtCount)).getText() + "/" + ((EditText) row.findViewById(R.id.edtTime)).getText());
        }
        return rows;
    }

    /** The tagged score field ("1" count, "2" time, "3" reps) of a form. */
    static EditText field(View form, String tag) {
        return (EditText) form.findViewWithTag(tag);
    }

    /** The server's stored scores of the demo user for a finisher. */
    static List<JsonObject> stored(int finisherId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : LocalServer.get().data("scores").getAsJsonObject().getAsJsonArray("scores")) {
            JsonObject o = e.getAsJsonObject();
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
        AppHarness.idleUntil(() -> fromServer.getChildCount() == 2);
        // Stored order is the pending 35 first; approved first puts the approved 40 on top.
        assertEquals("[40/00:05:00, 35/00:05:30]", rows(fromServer).toString());
        ((android.widget.Spinner) v.findViewById(R.id.spFilter)).setSelection(1);
        AppHarness.idle();
        assertEquals("[35/00:05:30, 40/00:05:00]", rows(fromServer).toString());
        ((android.widget.Spinner) v.findViewById(R.id.spFilter)).setSelection(0);
        AppHarness.idle();
        assertEquals("[40/00:05:00, 35/00:05:30]", rows(fromServer).toString());

        // The stopwatch: the looper is not idled while it runs, as it ticks on every pass.
        TextView timer = (TextView) v.findViewById(R.id.txtTimer);
        TextView startStop = (TextView) v.findViewById(R.id.txtStartStop);
        v.findViewById(R.id.rlStartStop).performClick();
        assertEquals("Stop", startStop.getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
        for (int i = 0; i < 50 && !timer.getText().toString().equals("01:05"); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("01:05", timer.getText().toString());
        v.findViewById(R.id.rlStartStop).performClick();
        assertEquals("Start", startStop.getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        AppHarness.idle();
        assertEquals("01:05", timer.getText().toString());
        AppHarness.click(v.findViewById(R.id.rlReset));
        assertEquals("00:00", timer.getText().toString());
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
        View first = added.getChildAt(0);
        ((EditText) first.findViewById(R.id.txtDate)).setText("2026-12-15");
        field(first, "1").setText("42");
        AppHarness.click(v.findViewById(R.id.rlAddScore));
        assertEquals("Please enter value.", AppHarness.latestToast());
        assertEquals(1, added.getChildCount());
        field(first, "2").setText("00:04:50");
        AppHarness.click(v.findViewById(R.id.rlAddScore));
        assertEquals(2, added.getChildCount());

        // Second new score with a video picked from the gallery.
        View second = added.getChildAt(1);
        ((EditText) second.findViewById(R.id.txtDate)).setText("2026-12-16");
        field(second, "1").setText("44");
        field(second, "2").setText("00:04:30");
        Util.galleryPermission = true;
        AppHarness.click(second.findViewById(R.id.rlVideo));
        AppHarness.click(android.app.Dialog.class.cast(org.robolectric.shadows.ShadowDialog.getLatestDialog()).findViewById(R.id.rlGal));
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        File video = new File(main.getCacheDir(), "VID_1.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("not really a film".getBytes("UTF-8"));
        }
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        AppHarness.idle();
        assertEquals(video.getPath(), ((EditText) second.findViewById(R.id.edtVideo)).getText().toString());

        AppHarness.click(v.findViewById(R.id.rlSave));
        AppHarness.idleUntil(() -> "Successfully uploaded".equals(AppHarness.latestToast()));
        final WorkoutFragment reloaded = (WorkoutFragment) AppHarness.current(main);
        final LinearLayout rows = (LinearLayout) reloaded.getView().findViewById(R.id.llDynamicFromServer);
        AppHarness.idleUntil(() -> rows.getChildCount() == 4);
        assertEquals("[40/00:05:00, 35/00:05:30, 42/00:04:50, 44/00:04:30]", rows(rows).toString());

        // Stored: the approved row kept its approval and video, the new video was uploaded.
        List<JsonObject> scores = stored(11);
        assertEquals(4, scores.size());
        assertEquals(1, scores.get(0).get("Status").getAsInt());
        assertEquals("score_501.mp4", scores.get(0).get("VideoFileName").getAsString());
        assertTrue(scores.get(2).get("VideoFileName").isJsonNull());
        String uploaded = scores.get(3).get("VideoFileName").getAsString();
        assertEquals("score_" + scores.get(3).get("Id").getAsString() + ".mp4", uploaded);

        // The saved video plays from the server.
        View withVideo = rows.getChildAt(3);
        assertEquals(View.VISIBLE, withVideo.findViewById(R.id.imgVideoPlay).getVisibility());
        AppHarness.click(withVideo.findViewById(R.id.imgVideoPlay));
        String url = shadowOf(main).getNextStartedActivity().getStringExtra("VIDEO_URL");
        assertTrue(url, url.endsWith("Content/Video/" + uploaded));

        // Editing: the approved row stays locked, a pending one opens.
        AppHarness.click(rows.getChildAt(0).findViewById(R.id.imgEdit));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.rlDate).getVisibility());
        AppHarness.click(rows.getChildAt(1).findViewById(R.id.imgEdit));
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.rlDate).getVisibility());

        // Delete the first row, then the row that is first now: each click removes its own row.
        AppHarness.click(rows.getChildAt(0).findViewById(R.id.imgDelete));
        AppHarness.click(rows.getChildAt(0).findViewById(R.id.imgDelete));
        assertEquals("[42/00:04:50, 44/00:04:30]", rows(rows).toString());
        AppHarness.click(reloaded.getView().findViewById(R.id.rlSave));
        AppHarness.idleUntil(() -> stored(11).size() == 2);
    }
}
