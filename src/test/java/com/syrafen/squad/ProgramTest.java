/*
 * Walks the custom program wizard page by page, and the goal screens, under Robolectric on a fixed
 * screen size, checking what each page shows and what it saves into a local stub server's JSON.
 * Helpers build on each other: pageOne opens One and waits for body data, pageFive chains through
 * Two to Four with nextWhenLoaded, and pageSix waits for stored sessions. Tests read and edit
 * server data through program and sessions and make endpoints fail; a failure stays set until
 * replaced, so later requests in the same test meet it.
 */
package com.syrafen.squad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.fragment.CustomProgramPageFatLossFragment;
import com.syrafen.squad.fragment.CustomProgramPageFiveFragment;
import com.syrafen.squad.fragment.CustomProgramPageFourFragment;
import com.syrafen.squad.fragment.CustomProgramPageOneFragment;
import com.syrafen.squad.fragment.CustomProgramPageSevenFragment;
import com.syrafen.squad.fragment.CustomProgramPageSixFragment;
import com.syrafen.squad.fragment.CustomProgramPageThreeFragment;
import com.syrafen.squad.fragment.CustomProgramPageTwoFragment;
import com.syrafen.squad.fragment.GoalActionFragment;
import com.syrafen.squad.fragment.GoalsListFragment;
import com.syrafen.squad.fragment.HomeFragment;
import com.syrafen.squad.fragment.TrainFragment;
import com.syrafen.squad.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.LocalServer;

/** The custom program wizard (Train → Custom program) and the goal screens (Home → Achieve). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ProgramTest {
    /**
     * Background colour of a highlighted row; selected treats a row as chosen only when its
     * background is a ColorDrawable of exactly this colour.
     */
    private static final int SELECTED = Color.parseColor("#6CC7DB");
    private MainActivity activity;

    @Before
    public void setUp() {
        // Spinners report a choice once, after layout, as on a device (not also from setSelection).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        activity = AppHarness.signIn();
    }

    @After
    public void tearDown() {
        // Cleared so the setting does not carry into other test classes run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private JsonObject program(String part) {
        // Returns the live object the server answers from, so edits made through it change later
        // replies, and values the app saves can be read back from it.
        return LocalServer.get().data("program").getAsJsonObject().getAsJsonObject(part);
    }

    private Fragment openPage(Class<? extends Fragment> page) {
        // A page counts as open only when it is the current fragment and its view exists; both
        // come after the click returns.
        AppHarness.idleUntil(() -> page.isInstance(AppHarness.current(activity))
                && AppHarness.current(activity).getView() != null);
        return AppHarness.current(activity);
    }

    private Fragment pageOne() {
        AppHarness.click(AppHarness.current(activity).getView().findViewById(R.id.imgTrain));
        // Finds the Custom program entry on the fragment the Train tap made current.
        return openPageOne(AppHarness.findText(AppHarness.current(activity).getView(), "Custom program"));
    }

    /** Opens page One with the tap, then waits for the server's body data. */
    private Fragment openPageOne(View tap) {
        AppHarness.click(tap);
        Fragment one = openPage(CustomProgramPageOneFragment.class);
        EditText height = one.getView().findViewById(R.id.edtFootCms);
        // One fills the height field from the server, so while it is empty the body data has not
        // arrived.
        AppHarness.idleUntil(() -> height.getText().length() > 0);
        return one;
    }

    private void next(Fragment page) {
        AppHarness.click(page.getView().findViewById(R.id.imgNext));
    }

    private void previous(Fragment page) {
        AppHarness.click(page.getView().findViewById(R.id.imgPrevious));
    }

    /** The row (rlDynamicMain or llRoot) around the label with that text, once the page built it. */
    private View row(Fragment page, String label) {
        AppHarness.idleUntil(() -> AppHarness.findText(page.getView(), label) != null);
        // The label's parent is the row that takes the tap and carries the highlight background.
        return (View) AppHarness.findText(page.getView(), label).getParent();
    }

    /** Taps Next once the page has built its rows from the server (the label is one of them). */
    private Fragment nextWhenLoaded(Fragment page, String label, Class<? extends Fragment> nextPage) {
        // Waiting for a row first matters: Next before the options load is refused with Please
        // select an option, as pageTwoOffersNothingWhenTheServerRefusesTheSession shows.
        row(page, label);
        next(page);
        return openPage(nextPage);
    }

    private Fragment pageFive() {
        Fragment one = pageOne();
        next(one);
        Fragment two = openPage(CustomProgramPageTwoFragment.class);
        Fragment three = nextWhenLoaded(two, "Muscle Gain", CustomProgramPageThreeFragment.class);
        Fragment four = nextWhenLoaded(three, "I exercise", CustomProgramPageFourFragment.class);
        // Four is left at its stored equipment, so its Next needs no row wait.
        next(four);
        return openPage(CustomProgramPageFiveFragment.class);
    }

    private Fragment pageSix() {
        Fragment six = nextWhenLoaded(pageFive(), "3 Session/Week", CustomProgramPageSixFragment.class);
        // Wednesday's text comes from the stored session, so its filling in marks the sessions as
        // loaded.
        AppHarness.idleUntil(() -> text(six, R.id.txtWednesday).length() > 0);
        return six;
    }

    /** Adds a session on the page's day row through its dialog and returns the page it reloads. */
    private Fragment addSession(Fragment six, int dayRow, int kindRow, String title, int time, int amPm,
            String type, int duration) {
        AppHarness.click(six.getView().findViewById(dayRow));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping the kind row fills the type spinner from the server; more than one entry means
        // the types arrived.
        AppHarness.click(dialog.findViewById(kindRow));
        Spinner spType = dialog.findViewById(R.id.spSessionType);
        AppHarness.idleUntil(() -> spType.getAdapter() != null && spType.getAdapter().getCount() > 1);
        ((EditText) dialog.findViewById(R.id.edtSessionTitle)).setText(title);
        ((Spinner) dialog.findViewById(R.id.spTime)).setSelection(time);
        ((Spinner) dialog.findViewById(R.id.spAmPm)).setSelection(amPm);
        // Selects the last item whose text equals type; if none matches, the spinner keeps its
        // current selection.
        for (int i = 0; i < spType.getAdapter().getCount(); i++) {
            if (type.equals(spType.getAdapter().getItem(i))) {
                spType.setSelection(i);
            }
        }
        ((Spinner) dialog.findViewById(R.id.spDuration)).setSelection(duration);
        AppHarness.click(dialog.findViewById(R.id.rlSave));
        // Saving replaces Six with a fresh instance; requiring one that is not six stops the stale
        // page from passing. Callers must use the returned page from then on.
        AppHarness.idleUntil(() -> AppHarness.current(activity) != six
                && AppHarness.current(activity) instanceof CustomProgramPageSixFragment
                && AppHarness.current(activity).getView() != null);
        return AppHarness.current(activity);
    }

    private JsonArray sessions() {
        // Personal sessions stored under 5001 in save order; index 0 is the one present before the
        // test.
        return LocalServer.get().data("program").getAsJsonObject().getAsJsonObject("personalSessions")
                .getAsJsonArray("5001");
    }

    private static boolean selected(View row) {
        return row.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) row.getBackground()).getColor() == SELECTED;
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void pageOneShowsConvertsAndSavesBodyData() {
        Fragment one = pageOne();
        assertEquals("170.0", text(one, R.id.edtFootCms));
        assertEquals("68.0", text(one, R.id.edtPoundKg));
        assertEquals("22.5", text(one, R.id.edtFootfatPercentage));

        // Imperial: 170 cm is 5 ft 6.93 in, 68 kg is 149.78 lb; saving sends them back as cm and kg.
        ((Spinner) one.getView().findViewById(R.id.spUnitPref)).setSelection(1);
        // With real spinner selection the change is reported only once the looper runs, so the
        // fields convert on this idle.
        AppHarness.idle();
        // 170 cm ÷ 2.54 = 66.93 in, which is 5 ft and 6.93 in.
        assertEquals("5.0", text(one, R.id.edtFootCms));
        assertEquals("6.93", text(one, R.id.edtInch));
        assertEquals("149.78", text(one, R.id.edtPoundKg));
        ((EditText) one.getView().findViewById(R.id.edtInch)).setText("11");
        AppHarness.click(one.getView().findViewById(R.id.rlSave));
        Fragment two = openPage(CustomProgramPageTwoFragment.class);
        // 5 ft 11 in is 71 in, and 71 × 2.54 = 180.34 cm, stored as 180; the 149.78 lb shown comes
        // back as 68 kg.
        assertEquals(180, program("userData").getAsJsonObject("5001").get("Height").getAsInt());
        assertEquals(68, program("userData").getAsJsonObject("5001").get("Weight").getAsInt());

        // Back on page One in metric the inch row is hidden and does not block the save; the
        // weight is saved as shown.
        one = openPageOne(two.getView().findViewById(R.id.imgPrevious));
        assertEquals("180.0", text(one, R.id.edtFootCms));
        assertEquals("68.0", text(one, R.id.edtPoundKg));
        ((EditText) one.getView().findViewById(R.id.edtFootCms)).setText("175");
        ((EditText) one.getView().findViewById(R.id.edtFootfatPercentage)).setText("19");
        AppHarness.click(one.getView().findViewById(R.id.rlSave));
        two = openPage(CustomProgramPageTwoFragment.class);
        JsonObject stored = program("userData").getAsJsonObject("5001");
        assertEquals(175, stored.get("Height").getAsInt());
        assertEquals(68, stored.get("Weight").getAsInt());
        assertEquals(19.0, stored.get("BodyFatPercent").getAsDouble(), 0.001);

        // The server holds cm and kg: an imperial user sees them converted to ft, inch and lb.
        stored.addProperty("UnitPreference", 2);
        one = openPageOne(two.getView().findViewById(R.id.imgPrevious));
        assertEquals(View.VISIBLE, one.getView().findViewById(R.id.rlInch).getVisibility());
        assertEquals("5.0", text(one, R.id.edtFootCms));
        // 175 ÷ 2.54 = 68.90 in, that is 5 ft 8.9 in; the 68 kg weight shows as the same 149.78 lb
        // as before.
        assertEquals("8.9", text(one, R.id.edtInch));
        assertEquals("149.78", text(one, R.id.edtPoundKg));
    }

    @Test
    public void pageTwoSavesTheProgramAndFatLossSavesTheRange() {
        Fragment one = pageOne();
        next(one);
        Fragment two = openPage(CustomProgramPageTwoFragment.class);
        // Two highlights the program stored on the server; tapping a row outside the Fat Loss
        // options saves it and goes straight to Three.
        assertTrue(selected(row(two, "Muscle Gain")));
        AppHarness.click(row(two, "Improve Health and Fitness"));
        Fragment three = openPage(CustomProgramPageThreeFragment.class);
        assertEquals(4, program("currentProgram").getAsJsonObject("5001").get("ProgramId").getAsInt());

        previous(three);
        two = openPage(CustomProgramPageTwoFragment.class);
        assertTrue(selected(row(two, "Improve Health and Fitness")));
        assertTrue(!selected(row(two, "Muscle Gain")));
        AppHarness.click(row(two, "Fat Loss"));
        // A Fat Loss option opens the range page instead of Three, which names the option tapped.
        Fragment fatLoss = openPage(CustomProgramPageFatLossFragment.class);
        assertEquals("Fat Loss", text(fatLoss, R.id.txtSelectedOption));
        assertTrue(selected(row(fatLoss, "3-5kg")));
        AppHarness.click(row(fatLoss, "5-10kg"));
        three = openPage(CustomProgramPageThreeFragment.class);
        JsonObject stored = program("currentProgram").getAsJsonObject("5001");
        assertEquals(1, stored.get("ProgramId").getAsInt());
        // A range tap saves the program and the range together and goes on to Three; 5-10kg is
        // stored as range 3.
        assertEquals(3, stored.get("WeightLossRange").getAsInt());

        // Next on Fat Loss saves the program chosen on Two with the highlighted range.
        previous(three);
        two = openPage(CustomProgramPageTwoFragment.class);
        AppHarness.click(row(two, "Fat Loss and Toning"));
        fatLoss = openPage(CustomProgramPageFatLossFragment.class);
        assertTrue(selected(row(fatLoss, "5-10kg")));
        next(fatLoss);
        three = openPage(CustomProgramPageThreeFragment.class);
        stored = program("currentProgram").getAsJsonObject("5001");
        assertEquals(3, stored.get("ProgramId").getAsInt());
        assertEquals(3, stored.get("WeightLossRange").getAsInt());

        // The screen turns while a range is being saved: the answer comes to a page that is gone.
        previous(three);
        two = openPage(CustomProgramPageTwoFragment.class);
        AppHarness.click(row(two, "Fat Loss"));
        fatLoss = openPage(CustomProgramPageFatLossFragment.class);
        Dialog wait;
        synchronized (LocalServer.get()) {
            // The tap, the capture of its wait dialog and the recreate all run while this thread
            // holds the server object's monitor; the dialog is read before recreate so the wait
            // below watches the one this tap opened.
            AppHarness.click(row(fatLoss, "0-2kg"));
            wait = ShadowDialog.getLatestDialog();
            activity.recreate();
        }
        AppHarness.idleUntil(() -> !wait.isShowing());
        // The range tapped before the recreate is stored all the same, as 1.
        assertEquals(1, program("currentProgram").getAsJsonObject("5001").get("WeightLossRange").getAsInt());
    }

    @Test
    public void failedSavesKeepThePageAndSaySo() {
        // Stores program 1 before the wizard opens, so Two starts with that program highlighted.
        program("currentProgram").getAsJsonObject("5001").addProperty("ProgramId", 1);
        Fragment one = pageOne();
        next(one);
        Fragment two = openPage(CustomProgramPageTwoFragment.class);
        // This failure stays in force for that path until replaced; the range tap further down
        // still meets the 500.
        LocalServer.get().fail("abbbc/api/values/SaveSquadProgram", 500);
        AppHarness.click(row(two, "Muscle Gain"));
        AppHarness.idleUntil(() -> "Please try again".equals(AppHarness.latestToast()));
        assertTrue(AppHarness.current(activity) == two);
        // Next goes on with the option tapped, not with the stored Fat Loss.
        next(two);
        Fragment three = openPage(CustomProgramPageThreeFragment.class);

        // Status 0 here brings the Util.networkMsg toast rather than the Please try again that a
        // 500 brings.
        LocalServer.get().fail("abbbc/api/values/CreateUserExercisePlan", 0);
        AppHarness.click(row(three, "I am advanced"));
        AppHarness.idleUntil(() -> Util.networkMsg.equals(AppHarness.latestToast()));
        // The failed level save leaves no level chosen on Three, so Next is refused and Three
        // stays current.
        next(three);
        assertEquals("Please select an option", AppHarness.latestToast());
        assertTrue(AppHarness.current(activity) == three);

        previous(three);
        two = openPage(CustomProgramPageTwoFragment.class);
        AppHarness.click(row(two, "Fat Loss"));
        Fragment fatLoss = openPage(CustomProgramPageFatLossFragment.class);
        AppHarness.click(row(fatLoss, "5-10kg"));
        AppHarness.idleUntil(() -> "Please try again".equals(AppHarness.latestToast()));
        // Next on the range page saves again and now meets status 0; the page stays and the stored
        // program is still 1.
        LocalServer.get().fail("abbbc/api/values/SaveSquadProgram", 0);
        next(fatLoss);
        AppHarness.idleUntil(() -> Util.networkMsg.equals(AppHarness.latestToast()));
        assertTrue(AppHarness.current(activity) == fatLoss);
        assertEquals(1, program("currentProgram").getAsJsonObject("5001").get("ProgramId").getAsInt());
    }

    @Test
    public void pageFiveStaysWhenThePlanIsNotSavedOrNotLoaded() {
        Fragment five = pageFive();
        AppHarness.click(row(five, "5 Session/Week"));
        LocalServer.get().fail("abbbc/api/values/CreateUserExercisePlan", 500);
        next(five);
        AppHarness.idleUntil(() -> "Please try again".equals(AppHarness.latestToast()));
        assertTrue(AppHarness.current(activity) == five);
        // SessionCount keeps its stored 3 because the plan save failed.
        assertEquals(3, program("exercisePlan").getAsJsonObject("5001").get("SessionCount").getAsInt());

        // A plan that does not load leaves nothing to send.
        previous(five);
        Fragment four = openPage(CustomProgramPageFourFragment.class);
        // With the plan load failing, Five opens with no options; once its wait dialog closes,
        // Next has nothing to send.
        LocalServer.get().fail("abbbc/api/values/GetUserExercisePlan/5001", 500);
        next(four);
        Fragment empty = openPage(CustomProgramPageFiveFragment.class);
        Dialog wait = ShadowDialog.getLatestDialog();
        AppHarness.idleUntil(() -> !wait.isShowing());
        next(empty);
        assertEquals("Please select an option", AppHarness.latestToast());
        assertTrue(AppHarness.current(activity) == empty);

        // Four stays too when its equipment is not saved.
        previous(empty);
        four = openPage(CustomProgramPageFourFragment.class);
        // Four saves equipment on the tap through the flags path, which fails here, so the page
        // stays.
        LocalServer.get().fail("abbbc/api/values/AddUpateUserFlags", 500);
        AppHarness.click(row(four, "I have a gym membership"));
        AppHarness.idleUntil(() -> "Please try again".equals(AppHarness.latestToast()));
        assertTrue(AppHarness.current(activity) == four);
    }

    @Test
    public void pagesThreeToFiveSaveLevelEquipmentAndWeeklyCounts() {
        Fragment one = pageOne();
        next(one);
        Fragment two = openPage(CustomProgramPageTwoFragment.class);
        Fragment three = nextWhenLoaded(two, "Muscle Gain", CustomProgramPageThreeFragment.class);
        // Three highlights the fitness level the server holds; the tap saves a new rating and goes
        // on to Four.
        assertTrue(selected(row(three, "I exercise, but")));
        AppHarness.click(row(three, "I am advanced"));
        Fragment four = openPage(CustomProgramPageFourFragment.class);
        assertEquals(4, program("exercisePlan").getAsJsonObject("5001").get("FitnessRatingId").getAsInt());

        assertTrue(selected(row(four, "Bodyweight Only")));
        AppHarness.click(row(four, "I have a gym membership"));
        Fragment five = openPage(CustomProgramPageFiveFragment.class);
        // Collects the Value of each Equipment flag in stored order; 010 means only the second is
        // set, the one the gym membership tap saved.
        StringBuilder equipment = new StringBuilder();
        for (com.google.gson.JsonElement flag : LocalServer.get().data("userflags").getAsJsonObject()
                .getAsJsonObject("flags").getAsJsonArray("5001")) {
            if ("Equipment".equals(flag.getAsJsonObject().get("FlagCategory").getAsString())) {
                equipment.append(flag.getAsJsonObject().get("Value").getAsInt());
            }
        }
        assertEquals("010", equipment.toString());

        // Both counts start from the stored plan; taps only move the highlight, and Next saves
        // both with the rating kept.
        assertTrue(selected(row(five, "3 Session/Week")));
        assertTrue(selected(row(five, "2 FBW/Week")));
        AppHarness.click(row(five, "5 Session/Week"));
        AppHarness.click(row(five, "4 FBW/Week"));
        next(five);
        openPage(CustomProgramPageSixFragment.class);
        JsonObject plan = program("exercisePlan").getAsJsonObject("5001");
        assertEquals(5, plan.get("SessionCount").getAsInt());
        assertEquals(4, plan.get("FBWCount").getAsInt());
        assertEquals(4, plan.get("FitnessRatingId").getAsInt());
    }

    @Test
    public void pageSixAddsASessionAndSevenEndsAtTrain() {
        Fragment six = pageSix();
        assertEquals("Tennis with Sam", text(six, R.id.txtWednesday));
        assertEquals("", text(six, R.id.txtMonday));

        // 7:00 is spinner position 25 (after "Select"), AM is 1, 60 minutes is 4.
        six = addSession(six, R.id.rlMonday, R.id.rlSportSession, "Football club", 25, 1, "Football", 4);
        // The lambda needs an effectively final copy of the reloaded page.
        Fragment reloaded = six;
        AppHarness.idleUntil(() -> text(reloaded, R.id.txtMonday).equals("Football club"));
        // The added session follows the stored one: Monday is stored as day 0, position 25 with AM
        // as hour 7, and duration position 4 as 60 minutes.
        JsonObject added = sessions().get(1).getAsJsonObject();
        assertEquals(0, added.get("SessionDay").getAsInt());
        assertEquals(7, added.get("Hour").getAsInt());
        assertEquals("Football", added.get("NewSessionType").getAsString());
        assertEquals(60, added.get("Duration").getAsInt());

        next(six);
        Fragment seven = openPage(CustomProgramPageSevenFragment.class);
        // Seven confirms the save, and its Next returns to Train.
        assertNotNull(AppHarness.findText(seven.getView(), "Your program is saved."));
        next(seven);
        openPage(TrainFragment.class);
    }

    @Test
    public void previousOnEachPageReturnsToThePageBefore() {
        Fragment six = pageSix();
        next(six);
        Fragment seven = openPage(CustomProgramPageSevenFragment.class);
        Class<?>[] back = {CustomProgramPageSixFragment.class, CustomProgramPageFiveFragment.class,
                CustomProgramPageFourFragment.class, CustomProgramPageThreeFragment.class,
                CustomProgramPageTwoFragment.class, CustomProgramPageOneFragment.class, TrainFragment.class};
        // Each Previous is followed by a wait for a different fragment of the expected class, so a
        // page that reloads itself cannot pass; the chain ends on Train, where Custom program is
        // tapped again.
        Fragment page = seven;
        for (Class<?> before : back) {
            previous(page);
            Fragment from = page;
            AppHarness.idleUntil(() -> AppHarness.current(activity) != from
                    && before.isInstance(AppHarness.current(activity)));
            page = AppHarness.current(activity);
        }
        // Fat Loss's Previous goes to Two as well.
        Fragment one = openPageOne(AppHarness.findText(page.getView(), "Custom program"));
        next(one);
        Fragment two = openPage(CustomProgramPageTwoFragment.class);
        AppHarness.click(row(two, "Fat Loss and Toning"));
        Fragment fatLoss = openPage(CustomProgramPageFatLossFragment.class);
        assertEquals("Fat Loss and Toning", text(fatLoss, R.id.txtSelectedOption));
        previous(fatLoss);
        openPage(CustomProgramPageTwoFragment.class);
    }

    @Test
    public void achieveShowsGoalsAndAGoalOpensItsActions() {
        AppHarness.click(AppHarness.current(activity).getView().findViewById(R.id.imgAchieve));
        Fragment goals = openPage(GoalsListFragment.class);
        AppHarness.idleUntil(() -> AppHarness.findText(goals.getView(), "My Goals") != null);
        assertNotNull(AppHarness.findText(goals.getView(), "My Actions"));
        assertNotNull(AppHarness.findText(goals.getView(), "Oct 10"));
        assertNotNull(AppHarness.findText(goals.getView(), "DEMO INNER INNER"));

        // A goal's header folds its entries away and back.
        RecyclerView list = goals.getView().findViewById(R.id.recyclerMainGoalList);
        // Counts rows before folding; the drop by exactly one shows My Goals holds one entry in
        // this data.
        int rows = list.getAdapter().getItemCount();
        AppHarness.click(row(goals, "My Goals"));
        assertEquals(rows - 1, list.getAdapter().getItemCount());
        // Waits for the change animation to end before the next tap on the header.
        AppHarness.idleUntil(() -> !list.isAnimating());
        AppHarness.click(row(goals, "My Goals"));
        assertEquals(rows, list.getAdapter().getItemCount());
        AppHarness.idleUntil(() -> !list.isAnimating());

        TextView entry = AppHarness.findText(goals.getView(), "DEMO INNER");
        // The entry's text sits two levels below the view that takes the tap.
        AppHarness.click((View) entry.getParent().getParent());
        Fragment action = openPage(GoalActionFragment.class);
        TextView category = action.getView().findViewById(R.id.txtCategory);
        Spinner spCategory = action.getView().findViewById(R.id.spCategory);
        AppHarness.idleUntil(() -> category.getVisibility() == View.VISIBLE);
        assertEquals("Fitness", category.getText().toString());
        assertEquals(View.GONE, spCategory.getVisibility());
        // Tapping the category text swaps it for the spinner; choosing position 2 swaps back and
        // shows Mindset.
        AppHarness.click(category);
        assertEquals(View.VISIBLE, spCategory.getVisibility());
        assertEquals(View.GONE, category.getVisibility());
        spCategory.setSelection(2);
        AppHarness.idleUntil(() -> category.getVisibility() == View.VISIBLE);
        assertEquals("Mindset", category.getText().toString());
        assertEquals(View.GONE, spCategory.getVisibility());

        // Back goes from the action to the goals list, and from the list to Home.
        AppHarness.back(action);
        Fragment list2 = openPage(GoalsListFragment.class);
        AppHarness.back(list2);
        openPage(HomeFragment.class);
    }

    @Test
    public void pageFiveKeepsTheTappedCountWhenItsGroupIsFoldedAndOpened() {
        Fragment six = pageSix();
        previous(six);
        Fragment five = openPage(CustomProgramPageFiveFragment.class);
        RecyclerView list = five.getView().findViewById(R.id.recyclerWeeklySessions);
        AppHarness.click(row(five, "5 Session/Week"));
        // Folding and reopening Weekly Sessions rebinds its rows; the checks show the tapped 5
        // stays highlighted rather than the stored 3.
        AppHarness.click(row(five, "Weekly Sessions"));
        AppHarness.idleUntil(() -> !list.isAnimating());
        AppHarness.click(row(five, "Weekly Sessions"));
        AppHarness.idleUntil(() -> !list.isAnimating() && AppHarness.findText(list, "5 Session/Week") != null);
        assertTrue(selected(row(five, "5 Session/Week")));
        assertTrue(!selected(row(five, "3 Session/Week")));
    }

    @Test
    public void pageSixKeepsSevenAmAndSevenPmApart() {
        Fragment six = pageSix();
        six = addSession(six, R.id.rlFriday, R.id.rlGymClassSession, "Early yoga", 25, 1, "Yoga", 4);
        // Same day and time position, AM against PM: position 25 gives hour 7 with AM and 19 with
        // PM, so two sessions are stored.
        six = addSession(six, R.id.rlFriday, R.id.rlGymClassSession, "Evening spin", 25, 2, "Spin", 2);
        Fragment reloaded = six;
        AppHarness.idleUntil(() -> text(reloaded, R.id.txtFriday).equals("Evening spin"));
        assertEquals(3, sessions().size());
        assertEquals(7, sessions().get(1).getAsJsonObject().get("Hour").getAsInt());
        assertEquals(19, sessions().get(2).getAsJsonObject().get("Hour").getAsInt());
        // The same day and time again replaces that session.
        six = addSession(six, R.id.rlFriday, R.id.rlGymClassSession, "Late pilates", 25, 2, "Pilates", 2);
        assertEquals(3, sessions().size());
        assertEquals("Late pilates", sessions().get(2).getAsJsonObject().get("SessionTitle").getAsString());

        // A type picked for sports does not count once gym classes come back with no types.
        AppHarness.click(six.getView().findViewById(R.id.rlSunday));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner spType = dialog.findViewById(R.id.spSessionType);
        AppHarness.click(dialog.findViewById(R.id.rlSportSession));
        AppHarness.idleUntil(() -> spType.getAdapter() != null && spType.getAdapter().getCount() > 1);
        // A sport type is chosen at position 2; emptying the server's gym class list then makes
        // the gym class tap load no types.
        spType.setSelection(2);
        LocalServer.get().data("program").getAsJsonObject().add("gymClasses", new JsonArray());
        AppHarness.click(dialog.findViewById(R.id.rlGymClassSession));
        // An empty adapter shows the gym class reply was bound, so the earlier sport choice is
        // gone.
        AppHarness.idleUntil(() -> spType.getAdapter().getCount() == 0);
        ((EditText) dialog.findViewById(R.id.edtSessionTitle)).setText("Spin");
        ((Spinner) dialog.findViewById(R.id.spTime)).setSelection(25);
        ((Spinner) dialog.findViewById(R.id.spAmPm)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.spDuration)).setSelection(4);
        AppHarness.click(dialog.findViewById(R.id.rlSave));
        // Save is refused with this toast because no gym class type is selected.
        assertEquals("Please select session type", AppHarness.latestToast());
    }

    @Test
    public void pageTwoOffersNothingWhenTheServerRefusesTheSession() {
        Fragment one = pageOne();
        // Replacing the session id stored for the first user after One has loaded makes the server
        // refuse the requests Two makes.
        LocalServer.get().data("users").getAsJsonObject().getAsJsonArray("users").get(0).getAsJsonObject()
                .addProperty("ABBBCOnlineUserSessionId", "expired");
        next(one);
        Fragment two = openPage(CustomProgramPageTwoFragment.class);
        Dialog wait = ShadowDialog.getLatestDialog();
        AppHarness.idleUntil(() -> !wait.isShowing());
        // With its request refused, Two builds no option rows, so Next has no choice to send and
        // Two stays current.
        assertEquals(null, AppHarness.findText(two.getView(), "Muscle Gain"));
        next(two);
        assertEquals("Please select an option", AppHarness.latestToast());
        assertTrue(AppHarness.current(activity) instanceof CustomProgramPageTwoFragment);
    }
}
