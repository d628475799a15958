package com.syrafen.squad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.fragment.FragmentDetailsCircuitListFromCircuitList;
import com.syrafen.squad.fragment.TrainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        AppHarness.click(AppHarness.current(main).getView().findViewById(R.id.imgTrain));
        Fragment hub = AppHarness.current(main);
        assertTrue(hub instanceof TrainFragment);
        AppHarness.click(AppHarness.findText(hub.getView(), label));
        return AppHarness.current(main);
    }

    /** Lays the list out tall enough for every row and returns each row's text of that id. */
    static List<String> rows(RecyclerView rv, int textId) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    static void awaitList(RecyclerView rv) {
        AppHarness.idleUntil(() -> rv.getAdapter() != null);
    }

    static void search(EditText edt, String text) {
        edt.setText(text);
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHarness.idle();
    }

    /** Opens a MultiSpinner's dialog, ticks the named items and closes it with OK. */
    static void tick(Spinner spinner, String... items) {
        AppHarness.click(spinner);
        AlertDialog dialog = AppHarness.latestAlert();
        List<String> wanted = Arrays.asList(items);
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if (wanted.contains(dialog.getListView().getAdapter().getItem(i).toString())) {
                shadowOf(dialog.getListView()).performItemClick(i);
            }
        }
        AppHarness.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    static View filterDialog(MainActivity main) {
        DialogFragment f = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("FILTER");
        assertNotNull(f);
        return f.getView();
    }

    // ---- session search ----

    @Test
    public void sessionsTabsAndSearch() {
        MainActivity main = AppHarness.signIn();
        View screen = openTrainRow(main, "Sessions").getView();
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rvSessionList);
        EditText edtSearch = (EditText) screen.findViewById(R.id.edtSearch);
        awaitList(rv);
        assertEquals(Arrays.asList("Lower Body Burn", "Upper Body Strength", "Core Flow", "Full Body Blast",
                "Morning Yoga"), rows(rv, R.id.txtSessionName));
        assertEquals("30 mins | HIIT | Lower body | Equipment needed", rows(rv, R.id.txtSessionDetails).get(0));

        search(edtSearch, "body");
        awaitList(rv);
        assertEquals(Arrays.asList("Lower Body Burn", "Upper Body Strength", "Full Body Blast"),
                rows(rv, R.id.txtSessionName));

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
    }

    @Test
    public void sessionFilterListsOnlyMatchingSessions() {
        MainActivity main = AppHarness.signIn();
        View screen = openTrainRow(main, "Sessions").getView();
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rvSessionList);
        awaitList(rv);

        AppHarness.click(screen.findViewById(R.id.rlAdvanceSearch));
        View dialog = filterDialog(main);
        ((CheckBox) dialog.findViewById(R.id.chkLowerBody)).setChecked(true);
        ((RadioButton) dialog.findViewById(R.id.rbEquipmentYes)).setChecked(true);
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
        tick((Spinner) dialog.findViewById(R.id.spExcludeTags), "squat", "yoga");
        AppHarness.click(dialog.findViewById(R.id.btnApply));
        awaitList(rv);
        assertEquals(Arrays.asList("Upper Body Strength", "Core Flow", "My Quick Core"),
                rows(rv, R.id.txtSessionName));
    }

    // ---- circuits ----

    @Test
    public void circuitsListAndDetails() {
        MainActivity main = AppHarness.signIn();
        View screen = openTrainRow(main, "Circuits").getView();
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rvCircuitList);
        awaitList(rv);
        assertEquals(Arrays.asList("Leg Burner", "Core Crusher", "Push Power"), rows(rv, R.id.txtExerciseName));

        AppHarness.click(rv.getChildAt(0).findViewById(R.id.rlRoot));
        Fragment details = AppHarness.current(main);
        assertTrue(details instanceof FragmentDetailsCircuitListFromCircuitList);
        android.widget.LinearLayout ll = (android.widget.LinearLayout) details.getView().findViewById(R.id.llExercises);
        AppHarness.idleUntil(() -> ll.getChildCount() == 3);
        assertEquals("1. Goblet Squat", ((TextView) ll.getChildAt(0).findViewById(R.id.txtExerciseName)).getText().toString());
        assertEquals("10 Reps Each Side", ((TextView) ll.getChildAt(1).findViewById(R.id.txtRepGoal)).getText().toString());
        assertEquals("Leg Burner", ((TextView) details.getView().findViewById(R.id.txtCircuitName)).getText().toString());
    }

    @Test
    public void circuitThatIsGoneShowsNotFound() {
        MainActivity main = AppHarness.signIn();
        View screen = openTrainRow(main, "Circuits").getView();
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rvCircuitList);
        awaitList(rv);
        rows(rv, R.id.txtExerciseName);
        stubserver.LocalServer.get().data("circuits").getAsJsonObject().getAsJsonArray("circuits").remove(0);

        AppHarness.click(rv.getChildAt(0).findViewById(R.id.rlRoot));
        AppHarness.idleUntil(() -> "Circuit not found".equals(AppHarness.latestToast()));
        android.widget.LinearLayout ll = (android.widget.LinearLayout) AppHarness.current(main).getView().findViewById(R.id.llExercises);
        assertEquals(0, ll.getChildCount());
    }
}
