/*
 * Drives the Train area's session, exercise and circuit libraries end to end under Robolectric.
 * Each test signs in through AppHarness, walks from the home screen to a Train hub row with
 * openTrainRow, waits for the list adapter and reads row texts back with rows. Searches go through
 * search or searchAndWait. Filter dialogs are found with filterDialog, and their multi-select
 * spinners are filled with tick. Expected names and orders are the data the LocalServer instance
 * serves; some tests hold that server object's monitor or edit its data to shape the answers.
 */
package com.syrafen.squad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.activity.ShowVideoActivity;
import com.syrafen.squad.fragment.CircuitListFromListFragment;
import com.syrafen.squad.fragment.FragmentDetailsCircuitListFromCircuitList;
import com.syrafen.squad.fragment.SessionListFragment;
import com.syrafen.squad.fragment.SessionOverviewFragment;
import com.syrafen.squad.fragment.TrainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Train libraries: session search and its filter, the exercise library and its filter, circuits.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    // ---- helpers ----

    /** Signs in, opens Train and taps the hub row with that label. */
    static Fragment openTrainRow(MainActivity main, String label) {
        // The hub is reached from whatever fragment is current, so the signed-in screen must
        // expose imgTrain. The returned fragment is the one the tapped row opened, not the hub
        // itself.
        AppHarness.click(AppHarness.current(main).getView().findViewById(R.id.imgTrain));
        Fragment hub = AppHarness.current(main);
        assertTrue(hub instanceof TrainFragment);
        // findText finds the row by its visible label, so renaming a hub row's text breaks every
        // test that passes that label.
        AppHarness.click(AppHarness.findText(hub.getView(), label));
        return AppHarness.current(main);
    }

    /** Lays the list out tall enough for every row and returns each row's text of that id. */
    static List<String> rows(RecyclerView rv, int textId) {
        // RecyclerView only creates children for rows that fit in its laid-out height. A fixed
        // 1080 by 20000 pixel layout gives each item of these short lists a child, so
        // getChildCount matches the rows read below. Rows beyond that height would be missing from
        // the result.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Children are read in on-screen order, which is the order the returned list keeps.
            // The cast fails if textId does not name a TextView in the row layout.
            out.add(((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    static void awaitList(RecyclerView rv) {
        // Returns as soon as any adapter is attached. When a list is already showing, this returns
        // at once, and the new rows depend on the idle done inside search.
        AppHarness.idleUntil(() -> rv.getAdapter() != null);
    }

    static void search(EditText edt, String text) {
        // The search is started by delivering IME_ACTION_SEARCH to the field, as the keyboard's
        // search key would. The harness then idles before returning.
        edt.setText(text);
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHarness.idle();
    }

    /** Opens a MultiSpinner's dialog, ticks the named items and closes it with OK. */
    static void tick(Spinner spinner, String... items) {
        AppHarness.click(spinner);
        // latestAlert takes the most recently shown AlertDialog, so no other alert may open
        // between the spinner click and this line.
        AlertDialog dialog = AppHarness.latestAlert();
        List<String> wanted = Arrays.asList(items);
        // Items are matched by their adapter item's toString, so a name must equal the option text
        // exactly. Names with no matching option are ignored. Each matching row gets exactly one
        // click; for example, ticking "squat" and "yoga" clicks those two rows and no others.
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if (wanted.contains(dialog.getListView().getAdapter().getItem(i).toString())) {
                shadowOf(dialog.getListView()).performItemClick(i);
            }
        }
        AppHarness.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    static View filterDialog(MainActivity main) {
        // The filter dialog is looked up by the fragment tag "FILTER", and the test fails here if
        // the screen did not add it under that tag. Callers look up the dialog's controls on the
        // returned content view.
        DialogFragment f = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("FILTER");
        assertNotNull(f);
        return f.getView();
    }

    // ---- session search ----

    @Test
    public void sessionsTabsAndSearch() {
        // The expected names and their order below come from the server's session data, so
        // changing that data changes these lists.
        MainActivity main = AppHarness.signIn();
        View screen = openTrainRow(main, "Sessions").getView();
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rvSessionList);
        EditText edtSearch = (EditText) screen.findViewById(R.id.edtSearch);
        awaitList(rv);
        assertEquals(Arrays.asList("Lower Body Burn", "Upper Body Strength", "Core Flow", "Full Body Blast",
                "Morning Yoga"), rows(rv, R.id.txtSessionName));
        // Row 0's details line joins duration, category, body part and equipment, separated by " |
        // ".
        assertEquals("30 mins | HIIT | Lower body | Equipment needed", rows(rv, R.id.txtSessionDetails).get(0));

        // Matching ignores case: "body" keeps "Lower Body Burn", "Upper Body Strength" and "Full
        // Body Blast", and drops "Core Flow" and "Morning Yoga".
        search(edtSearch, "body");
        awaitList(rv);
        assertEquals(Arrays.asList("Lower Body Burn", "Upper Body Strength", "Full Body Blast"),
                rows(rv, R.id.txtSessionName));

        // rlMySessionList switches to the user's own sessions, and a later search runs inside that
        // tab only. For example, "quick" keeps "My Quick Core" but not "My Leg Day".
        AppHarness.click(screen.findViewById(R.id.rlMySessionList));
        awaitList(rv);
        assertEquals(Arrays.asList("My Leg Day", "My Quick Core"), rows(rv, R.id.txtSessionName));

        search(edtSearch, "quick");
        awaitList(rv);
        assertEquals(Arrays.asList("My Quick Core"), rows(rv, R.id.txtSessionName));

        // A blank search reloads the selected tab.
        search(edtSearch, "");
        awaitList(rv);
        assertEquals(Arrays.asList("My Leg Day", "My Quick Core"), rows(rv, R.id.txtSessionName));

        // A row opens that session's overview.
        AppHarness.click(rv.getChildAt(1).findViewById(R.id.llRoot));
        Fragment overview = AppHarness.current(main);
        assertTrue(overview instanceof SessionOverviewFragment);
        assertEquals("302", overview.getArguments().getString("exerciseId"));
        assertEquals("My Quick Core", ((TextView) overview.getView().findViewById(R.id.txtSessionTitle)).getText().toString());
        // Its back key and its toolbar's back return to the Sessions list.
        AppHarness.back(overview);
        assertTrue(AppHarness.current(main) instanceof SessionListFragment);
        RecyclerView list = (RecyclerView) AppHarness.current(main).getView().findViewById(R.id.rvSessionList);
        awaitList(list);
        // The result is discarded; the call only lays the list out so that getChildAt(0) exists.
        rows(list, R.id.txtSessionName);
        AppHarness.click(list.getChildAt(0).findViewById(R.id.llRoot));
        AppHarness.click(AppHarness.toolbarView(main, R.id.imgRightBack));
        assertTrue(AppHarness.current(main) instanceof SessionListFragment);
    }

    @Test
    public void turningTheDeviceWhileSessionsLoadDropsTheOldRequest() {
        MainActivity main = AppHarness.signIn();
        RecyclerView old;
        Dialog wait;
        // The server answers only once the device has turned.
        synchronized (stubserver.LocalServer.get()) {
            old = (RecyclerView) openTrainRow(main, "Sessions").getView().findViewById(R.id.rvSessionList);
            // The latest dialog right after opening Sessions is the loading dialog of that first
            // request. It must already be closed once the activity has been recreated.
            wait = ShadowDialog.getLatestDialog();
            main.recreate();
            AppHarness.idle();
            assertTrue(!wait.isShowing());
        }
        // The turned screen loads its own list; no late answer fills the old one.
        AppHarness.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, old.getAdapter());
    }

    @Test
    public void sessionFilterListsOnlyMatchingSessions() {
        MainActivity main = AppHarness.signIn();
        View screen = openTrainRow(main, "Sessions").getView();
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rvSessionList);
        awaitList(rv);

        // Lower body, equipment yes, the tag squat, the third duration entry, HIIT and the
        // rbSessionAbbbc option are all set together. Of the five sessions, only "Lower Body Burn"
        // is then listed.
        AppHarness.click(screen.findViewById(R.id.rlAdvanceSearch));
        View dialog = filterDialog(main);
        ((CheckBox) dialog.findViewById(R.id.chkLowerBody)).setChecked(true);
        ((RadioButton) dialog.findViewById(R.id.rbEquipmentYes)).setChecked(true);
        // The spinner is ticked through its own dialog, while the plain spinner below is set
        // directly by position. Position 2 is its third entry.
        tick((Spinner) dialog.findViewById(R.id.spIncludeTags), "squat");
        ((Spinner) dialog.findViewById(R.id.spDuration)).setSelection(2);
        ((CheckBox) dialog.findViewById(R.id.chkHiit)).setChecked(true);
        ((RadioButton) dialog.findViewById(R.id.rbSessionAbbbc)).setChecked(true);
        AppHarness.click(dialog.findViewById(R.id.btnApply));
        awaitList(rv);
        assertEquals(Arrays.asList("Lower Body Burn"), rows(rv, R.id.txtSessionName));
    }

    @Test
    public void sessionFilterWithoutBodyPartsOrCategoryKeepsOwnSessionsAndDropsExcludedTags() {
        MainActivity main = AppHarness.signIn();
        View screen = openTrainRow(main, "Sessions").getView();
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rvSessionList);
        awaitList(rv);

        AppHarness.click(screen.findViewById(R.id.rlAdvanceSearch));
        View dialog = filterDialog(main);
        // Only excluded tags are set, with no body part or category. The result mixes library
        // sessions with the user's own "My Quick Core". The other four sessions ("Lower Body
        // Burn", "Full Body Blast", "Morning Yoga" and "My Leg Day") are absent.
        tick((Spinner) dialog.findViewById(R.id.spExcludeTags), "squat", "yoga");
        AppHarness.click(dialog.findViewById(R.id.btnApply));
        awaitList(rv);
        assertEquals(Arrays.asList("Upper Body Strength", "Core Flow", "My Quick Core"),
                rows(rv, R.id.txtSessionName));
    }

    // ---- exercise library ----

    static void searchAndWait(RecyclerView rv, EditText edt, String text) {
        // The current adapter is captured before searching, and the wait is for a different
        // adapter object. This relies on each search attaching a new adapter; a search that reused
        // the old one would never satisfy the condition.
        RecyclerView.Adapter<?> old = rv.getAdapter();
        search(edt, text);
        AppHarness.idleUntil(() -> rv.getAdapter() != old);
    }

    static List<Integer> imageVisibility(RecyclerView rv) {
        // Called only to lay the list out so that every row has a child. The method then returns
        // one rlHideImage visibility per row, in row order.
        rows(rv, R.id.txtVideoName);
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(rv.getChildAt(i).findViewById(R.id.rlHideImage).getVisibility());
        }
        return out;
    }

    @Test
    public void exerciseLibraryListsSearchesAndHidesImages() {
        MainActivity main = AppHarness.signIn();
        View screen = openTrainRow(main, "Exercise library").getView();
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.recyclerVideo);
        EditText edtSearch = (EditText) screen.findViewById(R.id.edtSearch);
        TextView label = (TextView) screen.findViewById(R.id.txtHideShowImages);
        awaitList(rv);
        // Nine exercises come back unfiltered, with "Goblet Squat" first. The wait lets the first
        // row's image load and turn visible before any search.
        assertEquals(9, rows(rv, R.id.txtVideoName).size());
        assertEquals("Goblet Squat", rows(rv, R.id.txtVideoName).get(0));
        View firstRow = rv.getChildAt(0);
        AppHarness.idleUntil(() -> firstRow.findViewById(R.id.imgVideo).getVisibility() == View.VISIBLE);

        searchAndWait(rv, edtSearch, "squat");
        assertEquals(Arrays.asList("Goblet Squat", "Kettlebell Squat", "Air Squat"), rows(rv, R.id.txtVideoName));

        // Tapping rlHideImage switches the label to "SHOW IMAGES" and sets each row's image area
        // to GONE, not INVISIBLE. A second tap switches both back.
        AppHarness.click(screen.findViewById(R.id.rlHideImage));
        assertEquals("SHOW IMAGES", label.getText().toString());
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE), imageVisibility(rv));

        // New rows follow the label.
        searchAndWait(rv, edtSearch, "lunge");
        assertEquals(Arrays.asList("Reverse Lunge", "Dumbbell Lunge"), rows(rv, R.id.txtVideoName));
        assertEquals(Arrays.asList(View.GONE, View.GONE), imageVisibility(rv));

        AppHarness.click(screen.findViewById(R.id.rlHideImage));
        assertEquals("HIDE IMAGES", label.getText().toString());
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), imageVisibility(rv));

        // A search that finds nothing shows an empty list.
        search(edtSearch, "rowing");
        // Here the wait is on the "No videos found" toast instead of a new adapter. The list then
        // has no children.
        AppHarness.idleUntil(() -> "No videos found".equals(AppHarness.latestToast()));
        assertEquals(0, rows(rv, R.id.txtVideoName).size());
    }

    @Test
    public void exerciseRowPlaysShowsAlternativesAndOpensThem() {
        MainActivity main = AppHarness.signIn();
        View screen = openTrainRow(main, "Exercise library").getView();
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.recyclerVideo);
        awaitList(rv);
        // rows is called only to lay the list out. Row 1 is the second exercise, "Kettlebell
        // Squat".
        rows(rv, R.id.txtVideoName);
        View row = rv.getChildAt(1);
        assertEquals("Kettlebell Squat", ((TextView) row.findViewById(R.id.txtVideoName)).getText().toString());

        // The row plays its video inline and lists equipment, substitutes and body-weight alternatives.
        AppHarness.click(row.findViewById(R.id.rlVideo));
        VideoView video = (VideoView) row.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        String videoUrl = stubserver.LocalServer.get().url() + "abbbc/media/exercises/kettlebell-squat.mp4";
        assertEquals(videoUrl, shadowOf(video).getVideoURIString());
        assertNotNull(AppHarness.findText(row.findViewById(R.id.llDynamicEquipment), "Kettlebell"));
        assertNotNull(AppHarness.findText(row.findViewById(R.id.llDynamicBodyWeightAlt), "Air Squat"));
        TextView substitute = AppHarness.findText(row.findViewById(R.id.llDynamicEquipmentAlt), "Goblet Squat");
        assertNotNull(substitute);

        // Full screen opens ShowVideoActivity with the video once it is ready.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        AppHarness.click(row.findViewById(R.id.imgFullScreen));
        // The started intent is taken from the shadow and given to a ShowVideoActivity built by
        // Robolectric, so the player screen gets its video from that intent alone.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowVideoActivity.class.getName(), started.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<ShowVideoActivity> player =
                Robolectric.buildActivity(ShowVideoActivity.class, started).setup();
        assertEquals(videoUrl, shadowOf((VideoView) player.get().findViewById(R.id.video_view)).getVideoURIString());
        // Made again after a rotation, with its saved state, it plays the same video.
        player.recreate();
        assertEquals(videoUrl, shadowOf((VideoView) player.get().findViewById(R.id.video_view)).getVideoURIString());

        // The left button swaps the video for the still image, and the right button goes back.
        AppHarness.click(row.findViewById(R.id.rlLeftBack));
        ImageView still = (ImageView) row.findViewById(R.id.imgExercise);
        assertEquals(View.VISIBLE, still.getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.rlRightBack).getVisibility());
        AppHarness.idleUntil(() -> still.getDrawable() != null);
        AppHarness.click(row.findViewById(R.id.rlRightBack));
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, still.getVisibility());

        // The image opens enlarged.
        AppHarness.click(row.findViewById(R.id.imgVideo));
        // imgVideo opens a zoom dialog whose image turns visible with a drawable once it has
        // loaded. The dialog is dismissed before the substitute is tapped.
        Dialog zoom = ShadowDialog.getLatestDialog();
        ImageView enlarged = (ImageView) zoom.findViewById(R.id.imgZoomImage);
        AppHarness.idleUntil(() -> enlarged.getVisibility() == View.VISIBLE && enlarged.getDrawable() != null);
        zoom.dismiss();

        // A substitute opens that exercise's dialog from the server.
        AppHarness.click(substitute);
        // Tapping the substitute "Goblet Squat" asks the server for that exercise. The wait polls
        // until the latest dialog holds txtExerciseName. That dialog then shows the goblet squat's
        // own video, its equipment "Dumbbell", its substitute "Kettlebell" and an image.
        AppHarness.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtExerciseName) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Goblet Squat", ((TextView) dialog.findViewById(R.id.txtExerciseName)).getText().toString());
        assertEquals(stubserver.LocalServer.get().url() + "abbbc/media/exercises/goblet-squat.mp4",
                shadowOf((VideoView) dialog.findViewById(R.id.vidExercise)).getVideoURIString());
        assertNotNull(AppHarness.findText(dialog.findViewById(R.id.llDynamicEquipment), "Dumbbell"));
        assertNotNull(AppHarness.findText(dialog.findViewById(R.id.llDynamicEquipmentAlt), "Kettlebell"));
        assertNotNull(((ImageView) dialog.findViewById(R.id.imgExercise)).getDrawable());
    }

    @Test
    public void exerciseFilterListsOnlyMatchingExercises() {
        MainActivity main = AppHarness.signIn();
        View screen = openTrainRow(main, "Exercise library").getView();
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.recyclerVideo);
        awaitList(rv);
        // The adapter is saved because the filtered list arrives as a new adapter. Waiting for a
        // different object keeps the test from reading the unfiltered rows.
        RecyclerView.Adapter<?> old = rv.getAdapter();

        AppHarness.click(screen.findViewById(R.id.rlAdvanceSearch));
        View dialog = filterDialog(main);
        tick((Spinner) dialog.findViewById(R.id.spTags), "glutes");
        tick((Spinner) dialog.findViewById(R.id.spEquipments), "Dumbbell");
        ((RadioButton) dialog.findViewById(R.id.rbExerciseEquipmentYes)).setChecked(true);
        AppHarness.click(dialog.findViewById(R.id.btnApply));
        AppHarness.idleUntil(() -> rv.getAdapter() != old);
        // The tag glutes, the equipment Dumbbell and equipment yes together keep "Goblet Squat"
        // and "Dumbbell Lunge", in that order.
        assertEquals(Arrays.asList("Goblet Squat", "Dumbbell Lunge"), rows(rv, R.id.txtVideoName));
    }

    // ---- circuits ----

    @Test
    public void circuitsListAndDetails() {
        MainActivity main = AppHarness.signIn();
        View screen = openTrainRow(main, "Circuits").getView();
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rvCircuitList);
        awaitList(rv);
        // The circuit names are read from txtExerciseName in each row.
        assertEquals(Arrays.asList("Leg Burner", "Core Crusher", "Push Power"), rows(rv, R.id.txtExerciseName));

        AppHarness.click(rv.getChildAt(0).findViewById(R.id.rlRoot));
        Fragment details = AppHarness.current(main);
        assertTrue(details instanceof FragmentDetailsCircuitListFromCircuitList);
        android.widget.LinearLayout ll = (android.widget.LinearLayout) details.getView().findViewById(R.id.llExercises);
        // The exercises are added as child views of a LinearLayout rather than a RecyclerView, so
        // the wait counts children until all three are in. Each name is prefixed with its number,
        // as in "1. ", and the second row's rep goal is "10 Reps Each Side".
        AppHarness.idleUntil(() -> ll.getChildCount() == 3);
        assertEquals("1. Goblet Squat", ((TextView) ll.getChildAt(0).findViewById(R.id.txtExerciseName)).getText().toString());
        assertEquals("10 Reps Each Side", ((TextView) ll.getChildAt(1).findViewById(R.id.txtRepGoal)).getText().toString());
        assertEquals("Leg Burner", ((TextView) details.getView().findViewById(R.id.txtCircuitName)).getText().toString());

        // Back returns to the circuit list.
        AppHarness.back(details);
        // back on the details returns to CircuitListFromListFragment, the list it was opened from.
        assertTrue(AppHarness.current(main) instanceof CircuitListFromListFragment);
    }

    @Test
    public void circuitThatIsGoneShowsNotFound() {
        MainActivity main = AppHarness.signIn();
        View screen = openTrainRow(main, "Circuits").getView();
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rvCircuitList);
        awaitList(rv);
        // The list is laid out before the data change, so row 0 still shows the first circuit.
        // That circuit is then removed from the server's "circuits" array, so the details request
        // for it finds nothing.
        rows(rv, R.id.txtExerciseName);
        stubserver.LocalServer.get().data("circuits").getAsJsonObject().getAsJsonArray("circuits").remove(0);

        AppHarness.click(rv.getChildAt(0).findViewById(R.id.rlRoot));
        // The details screen shows the "Circuit not found" toast and leaves llExercises with no
        // children.
        AppHarness.idleUntil(() -> "Circuit not found".equals(AppHarness.latestToast()));
        android.widget.LinearLayout ll = (android.widget.LinearLayout) AppHarness.current(main).getView().findViewById(R.id.llExercises);
        assertEquals(0, ll.getChildCount());
    }
}
