/*
 * Drives the app from sign-in through Nourish to the daily meal list and a meal's detail screen
 * under Robolectric, checking what is shown against data held by a local stub server. The helpers
 * chain: openMealList taps through to the list and hands off to shownMealList, which waits until
 * the rows are laid out; openMeal then taps a row and waits for the detail's scroll view to show.
 * Some tests edit the server's live JSON or make an endpoint fail after sign-in, so the next
 * request the app makes sees the change; the order of those edits against the taps matters.
 */
package com.syrafen.squad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.fragment.NourishFragmentHome;
import com.syrafen.squad.fragment.SquadDailyMealDetailFragment;
import com.syrafen.squad.fragment.SquadDailyMealFragment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.LocalServer;

/** Nourish: the daily meal list and the meal detail screen. */
@RunWith(RobolectricTestRunner.class)
public class NourishTest {

    /** Lets the next frame run: lists lay out their rows on it. */
    private static void frame() {
        // Advances the paused main looper's clock by 20 ms and runs the tasks that fall due, so a
        // poll inside idleUntil can see rows that only appear after a layout pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Home -> Nourish -> daily goodness: returns the list once its rows are shown. */
    private static View openMealList(MainActivity main) {
        AppHarness.click(main.findViewById(R.id.imgNourish));
        // The Nourish home fragment must be current here; its daily goodness image opens the meal
        // list.
        AppHarness.click(AppHarness.current(main).getView().findViewById(R.id.iv_daily_goodness));
        return shownMealList(main);
    }

    /** The meal list, once its rows are shown. */
    private static View shownMealList(MainActivity main) {
        assertTrue(AppHarness.current(main) instanceof SquadDailyMealFragment);
        final View list = AppHarness.current(main).getView();
        // The list is filled after a server reply, so polling with a frame each time waits for
        // both the data and the layout. The first meal's name is the marker, so data without that
        // meal would never end the wait.
        AppHarness.idleUntil(() -> {
            frame();
            return AppHarness.findText(list, "Overnight oats") != null;
        });
        return list;
    }

    /** Taps the named meal's row and waits for the detail screen to be filled in. */
    private static View openMeal(MainActivity main, View list, String name) {
        // The row is the parent of the name's TextView, and a tap on the row opens the detail. If
        // no shown text equals the name, findText gives null and this throws.
        AppHarness.click((View) AppHarness.findText(list, name).getParent());
        assertTrue(AppHarness.current(main) instanceof SquadDailyMealDetailFragment);
        final View detail = AppHarness.current(main).getView();
        // The detail's scroll view stays hidden until the meal is loaded and bound, so its turning
        // visible marks the screen as filled in.
        AppHarness.idleUntil(() -> detail.findViewById(R.id.sv_main).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** The row holding the text: its position in the list. */
    private static int top(View list, String text) {
        View v = AppHarness.findText(list, text);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rvSquadDailyMeal);
        // Climbs from the text's view to the row that is a direct child of the RecyclerView, since
        // only such a view has an adapter position. Precondition: the text is on screen.
        while (v.getParent() != rv) {
            v = (View) v.getParent();
        }
        return rv.getChildAdapterPosition(v);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads textId inside child index of the LinearLayout listId; ingredient and method rows are
     * added there one per entry.
     */
    private static String row(View root, int listId, int index, int textId) {
        return text(((LinearLayout) root.findViewById(listId)).getChildAt(index), textId);
    }

    @Test
    public void mealListShowsPlanMealsUnderMonthHeaders() {
        View list = openMealList(AppHarness.signIn());
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rvSquadDailyMeal);
        // Two month sections: November (one meal) and December (two), meals in date order.
        assertEquals(5, rv.getAdapter().getItemCount());
        String[] expected = {"November 2026", "Monday 30th", "Overnight oats with berries",
                "December 2026", "Tuesday 1st", "Grilled salmon salad", "Wednesday 2nd", "Lentil and vegetable soup"};
        for (String s : expected) {
            assertNotNull(s, AppHarness.findText(list, s));
        }
        // A meal sits under its section's header, in date order.
        assertTrue(top(list, "November 2026") < top(list, "Monday 30th"));
        assertTrue(top(list, "Monday 30th") < top(list, "December 2026"));
        assertTrue(top(list, "December 2026") < top(list, "Tuesday 1st"));
        assertTrue(top(list, "Tuesday 1st") < top(list, "Wednesday 2nd"));
        assertNull(AppHarness.findText(list, "Chicken stir-fry"));
    }

    /** Native graphics, as RunApp uses: the photo is decoded as on a device. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mealDetailShowsTheMealWithMetricFirst() throws Exception {
        MainActivity main = AppHarness.signIn();
        View d = openMeal(main, openMealList(main), "Overnight oats with berries");
        assertEquals("Overnight oats with berries", text(d, R.id.tv_meal_name));
        assertEquals("30 Nov 2026", text(d, R.id.tv_meal_date));
        assertEquals("2", text(d, R.id.tv_meal_serves));
        assertEquals("10", text(d, R.id.tv_meal_prep_time));
        assertEquals("413", text(d, R.id.tv_meal_calories));
        // Calories are paired with kilojoules: 413 × 4.184 = 1727.99, shown as 1728.
        assertEquals("413cal (1728kJ)", text(d, R.id.tv_meal_ni_energy));
        assertEquals("18.50", text(d, R.id.tv_meal_ni_protein));
        assertEquals("9.00g", text(d, R.id.tv_meal_ni_fat_total));
        assertEquals("18%", text(d, R.id.tv_meal_nbi_protein_percent));
        assertEquals("241.00", text(d, R.id.tv_meal_nbi_carbs_calorie));
        assertEquals("Nutritional Information - A  C ", text(d, R.id.tv_meal_nutrition_header));
        assertEquals("Vegetarian, Pescatarian, No Red Meat, No Chicken, No Seafood", text(d, R.id.tv_meal_nbi_dietary_info));
        String[] ingredients = {"Rolled oats - 80 g ( 2.82 oz ) ", "Milk - 250 ml  ( 8.45 fl oz ) ",
                "Mixed berries - 120.50 g ( 4.25 oz ) ", "Cinnamon - 1 pinch", "Honey - as needed"};
        // One child per ingredient, in server order; a converted amount follows the metric one in
        // brackets.
        assertEquals(ingredients.length, ((LinearLayout) d.findViewById(R.id.ll_ingredients_details)).getChildCount());
        for (int i = 0; i < ingredients.length; i++) {
            assertEquals(ingredients[i], row(d, R.id.ll_ingredients_details, i, R.id.tv_meal_ingredient_name));
        }
        assertEquals(3, ((LinearLayout) d.findViewById(R.id.ll_method_details)).getChildCount());
        assertEquals("3", row(d, R.id.ll_method_details, 2, R.id.tv_method_num));
        assertEquals("Top with the berries, cinnamon and honey.", row(d, R.id.ll_method_details, 2, R.id.tv_method_detail));
        // The photo is the meal's, from the server.
        String photo = LocalServer.get().url() + "abbbc/photos/meals/overnight-oats.jpg";
        SimpleDraweeView image = (SimpleDraweeView) d.findViewById(R.id.iv_meal);
        // Compares the image request held by the drawee's controller with one built for the
        // expected URL, without waiting for a download.
        assertTrue(Fresco.newDraweeControllerBuilder().setUri(photo).build().isSameImageRequest(image.getController()));
        HttpURLConnection photoFile = (HttpURLConnection) new URL(photo).openConnection();
        // The file at that path is served as image/png though its name ends in .jpg; the wait
        // below shows it still ends up drawn in the drawee.
        assertEquals("image/png", photoFile.getContentType());
        photoFile.disconnect();
        // ... and, decoded, fills the photo slot.
        AppHarness.idleUntil(() -> image.getHierarchy().hasImage());
    }

    @Test
    public void unitPreferenceOneShowsTheConvertedAmountThenMetric() {
        MainActivity main = AppHarness.signIn();
        // The flag is matched whatever its case.
        JsonObject flag = LocalServer.get().data("userflags").getAsJsonObject().getAsJsonObject("flags")
                .getAsJsonArray("5001").get(0).getAsJsonObject();
        // Rewrites the first flag stored under 5001 in place before the detail opens, so the flags
        // request the detail makes returns a unit preference of 1.
        flag.addProperty("FlagCategory", "ui_preferences");
        flag.addProperty("FlagTitle", "Unit_Preference");
        flag.addProperty("Value", 1);
        View d = openMeal(main, openMealList(main), "Overnight oats with berries");
        // With preference 1 a convertible amount shows the converted measure first and grams in
        // brackets; milk shows ml alone and a pinch has nothing to convert.
        assertEquals("Rolled oats - 3/4 cup ( 80 g ) ", row(d, R.id.ll_ingredients_details, 0, R.id.tv_meal_ingredient_name));
        assertEquals("Milk - 250 ml", row(d, R.id.ll_ingredients_details, 1, R.id.tv_meal_ingredient_name));
        assertEquals("Cinnamon - 1 pinch", row(d, R.id.ll_ingredients_details, 3, R.id.tv_meal_ingredient_name));
    }

    @Test
    public void backAndCloseLeadFromDetailToListToNourish() {
        MainActivity main = AppHarness.signIn();
        View list = openMealList(main);
        openMeal(main, list, "Grilled salmon salad");
        // Back from the detail, and below the toolbar's right-hand button, each return to the
        // list; back from the list then reaches Nourish home.
        AppHarness.back(AppHarness.current(main));
        openMeal(main, shownMealList(main), "Grilled salmon salad");
        AppHarness.click(AppHarness.toolbarView(main, R.id.imgRightBack));
        shownMealList(main);
        AppHarness.back(AppHarness.current(main));
        assertTrue(AppHarness.current(main) instanceof NourishFragmentHome);
        AppHarness.click(AppHarness.current(main).getView().findViewById(R.id.iv_daily_goodness));
        // From the list, both the left and the right toolbar button lead straight back to Nourish
        // home.
        AppHarness.click(AppHarness.toolbarView(main, R.id.imgLeftBack));
        assertTrue(AppHarness.current(main) instanceof NourishFragmentHome);
        AppHarness.click(AppHarness.current(main).getView().findViewById(R.id.iv_daily_goodness));
        AppHarness.click(AppHarness.toolbarView(main, R.id.imgRightBack));
        assertTrue(AppHarness.current(main) instanceof NourishFragmentHome);
    }

    @Test
    public void aMealTheServerNoLongerHasLeavesTheDetailHidden() {
        MainActivity main = AppHarness.signIn();
        View list = openMealList(main);
        // The meal is withdrawn after the list was shown: the server answers Success false.
        JsonArray meals = LocalServer.get().data("meals").getAsJsonObject().getAsJsonArray("meals");
        // Removing the first meal from the server's array after the list was built leaves its row
        // on screen while the server no longer knows it.
        meals.remove(0);
        AppHarness.click((View) AppHarness.findText(list, "Overnight oats with berries").getParent());
        View d = AppHarness.current(main).getView();
        // The wait dialog closing marks the request as finished; the detail must then keep its
        // scroll view hidden.
        AppHarness.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, d.findViewById(R.id.sv_main).getVisibility());
    }

    @Test
    public void anExpiredSessionGetsTheServersMessageAndNoMeals() {
        MainActivity main = AppHarness.signIn();
        // Changing the session id stored for the first user makes the server reject the session
        // the app signed in with.
        LocalServer.get().data("users").getAsJsonObject().getAsJsonArray("users").get(0).getAsJsonObject()
                .addProperty("ABBBCOnlineUserSessionId", "9002");
        AppHarness.click(main.findViewById(R.id.imgNourish));
        AppHarness.click(AppHarness.current(main).getView().findViewById(R.id.iv_daily_goodness));
        // The toast carries the server's own message, and the list never gets an adapter because
        // no meals were bound.
        AppHarness.idleUntil(() -> "Invalid user session.".equals(AppHarness.latestToast()));
        RecyclerView rv = (RecyclerView) AppHarness.current(main).getView().findViewById(R.id.rvSquadDailyMeal);
        assertNull(rv.getAdapter());
    }

    @Test
    public void aMealWhoseUnitPreferenceCannotBeReadClosesItsWait() {
        MainActivity main = AppHarness.signIn();
        View list = openMealList(main);
        // The detail reads the user's flags before showing the meal; a 500 there must still close
        // the wait dialog and leave the detail hidden.
        LocalServer.get().fail("abbbc/api/values/GetUserFlags/5001", 500);
        AppHarness.click((View) AppHarness.findText(list, "Overnight oats with berries").getParent());
        View d = AppHarness.current(main).getView();
        AppHarness.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, d.findViewById(R.id.sv_main).getVisibility());
    }
}
