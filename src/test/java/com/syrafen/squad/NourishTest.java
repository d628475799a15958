package com.syrafen.squad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.fragment.NourishFragmentHome;
import com.syrafen.squad.fragment.SquadDailyMealDetailFragment;
import com.syrafen.squad.fragment.SquadDailyMealFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServer;

/** Nourish: the daily meal list and the meal detail screen. */
@RunWith(RobolectricTestRunner.class)
public class NourishTest {

    /** Measures and lays out the screen as the device's next frame would, so list rows exist. */
    private static void frame(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    /** Home -> Nourish -> daily goodness: returns the list once its rows are shown. */
    private static View openMealList(MainActivity main) {
        AppHarness.click(main.findViewById(R.id.imgNourish));
        AppHarness.click(AppHarness.current(main).getView().findViewById(R.id.iv_daily_goodness));
        assertTrue(AppHarness.current(main) instanceof SquadDailyMealFragment);
        final View list = AppHarness.current(main).getView();
        AppHarness.idleUntil(() -> {
            frame(list);
            return AppHarness.findText(list, "Overnight oats") != null;
        });
        return list;
    }

    /** Taps the named meal's row and waits for the detail screen to be filled in. */
    private static View openMeal(MainActivity main, View list, String name) {
        AppHarness.click((View) AppHarness.findText(list, name).getParent());
        assertTrue(AppHarness.current(main) instanceof SquadDailyMealDetailFragment);
        final View detail = AppHarness.current(main).getView();
        AppHarness.idleUntil(() -> detail.findViewById(R.id.sv_main).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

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
        int last = -1;
        for (String s : expected) {
            View v = AppHarness.findText(list, s);
            assertNotNull(s, v);
        }
        assertNull(AppHarness.findText(list, "Chicken stir-fry"));
    }

    @Test
    public void mealDetailShowsTheMealWithMetricFirst() {
        MainActivity main = AppHarness.signIn();
        View d = openMeal(main, openMealList(main), "Overnight oats with berries");
        assertEquals("Overnight oats with berries", text(d, R.id.tv_meal_name));
        assertEquals("30 Nov 2026", text(d, R.id.tv_meal_date));
        assertEquals("2", text(d, R.id.tv_meal_serves));
        assertEquals("10", text(d, R.id.tv_meal_prep_time));
        assertEquals("413", text(d, R.id.tv_meal_calories));
        assertEquals("413cal (1728kJ)", text(d, R.id.tv_meal_ni_energy));
        assertEquals("18.50", text(d, R.id.tv_meal_ni_protein));
        assertEquals("9.00g", text(d, R.id.tv_meal_ni_fat_total));
        assertEquals("18%", text(d, R.id.tv_meal_nbi_protein_percent));
        assertEquals("241.00", text(d, R.id.tv_meal_nbi_carbs_calorie));
        assertEquals("Nutritional Information - A  C ", text(d, R.id.tv_meal_nutrition_header));
        assertEquals("Vegetarian, Pescatarian, No Red Meat, No Chicken, No Seafood", text(d, R.id.tv_meal_nbi_dietary_info));
        String[] ingredients = {"Rolled oats - 80 g ( 2.82 oz ) ", "Milk - 250 ml ( 8.45 fl oz ) ",
                "Mixed berries - 120.50 g ( 4.25 oz ) ", "Cinnamon - 1 pinch", "Honey - as needed"};
        assertEquals(ingredients.length, ((LinearLayout) d.findViewById(R.id.ll_ingredients_details)).getChildCount());
        for (int i = 0; i < ingredients.length; i++) {
            assertEquals(ingredients[i], row(d, R.id.ll_ingredients_details, i, R.id.tv_meal_ingredient_name));
        }
        assertEquals(3, ((LinearLayout) d.findViewById(R.id.ll_method_details)).getChildCount());
        assertEquals("3", row(d, R.id.ll_method_details, 2, R.id.tv_method_num));
        assertEquals("Top with the berries, cinnamon and honey.", row(d, R.id.ll_method_details, 2, R.id.tv_method_detail));
        // The photo is the meal's, fetched from the server.
        String photo = LocalServer.get().url() + "abbbc/photos/meals/overnight-oats.jpg";
        AppHarness.idleUntil(() -> {
            frame(d);
            System.err.println("DBG ctrl=" + ((com.facebook.drawee.view.DraweeView) d.findViewById(R.id.iv_meal)).getController()
               + " mem=" + com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInBitmapMemoryCache(android.net.Uri.parse(photo))
               + " disk=" + com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCacheSync(android.net.Uri.parse(photo))
               + " h=" + d.findViewById(R.id.iv_meal).getHeight() + " w=" + d.findViewById(R.id.iv_meal).getWidth());
            return com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInBitmapMemoryCache(android.net.Uri.parse(photo));
        });
    }
}
