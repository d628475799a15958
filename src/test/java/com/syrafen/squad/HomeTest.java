/*
 * Robolectric tests that sign in, land on the home screen and drive its tiles through AppHarness
 * on one MainActivity per test. After each click or back press they check which fragment is
 * current, what the toolbar header says, or which alert appears for tiles that are not open yet.
 * The first test also checks that the presenter list loaded for Home is saved in shared
 * preferences under the PRESENTERLIST key. It then checks that a later return to Home leaves that
 * saved value as it is.
 */
package com.syrafen.squad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.fragment.ConnectFragment;
import com.syrafen.squad.fragment.HomeFragment;
import com.syrafen.squad.fragment.LearnFragment;
import com.syrafen.squad.fragment.NourishFragmentHome;
import com.syrafen.squad.fragment.TrainFragment;
import com.syrafen.squad.util.SharedPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The seven Home tiles, each of which must be visible once sign-in has shown Home.
     */
    private static final int[] TILES = {R.id.imgConnect, R.id.imgLearn, R.id.imgTrain, R.id.imgAchieve,
            R.id.imgNourish, R.id.imgAppreciate, R.id.imgTrack};

    @Test
    public void homeShowsItsTilesAndStoresThePresenterListOnce() throws Exception {
        MainActivity main = AppHarness.signIn();
        View home = AppHarness.current(main).getView();
        for (int id : TILES) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        SharedPreference prefs = new SharedPreference(main);
        // The list is written some time after the fetch, so the test idles until the key is
        // non-empty. Reading it earlier would return the default "", and the JSONObject
        // constructor would throw on it.
        AppHarness.idleUntil(() -> !prefs.read("PRESENTERLIST", "").isEmpty());
        JSONObject presenters = new JSONObject(prefs.read("PRESENTERLIST", ""));
        assertEquals("Coach Ava", presenters.getJSONArray("Events").getJSONObject(0).getString("EventName"));

        // A second Home keeps the stored list and fetches nothing.
        prefs.write("PRESENTERLIST", "", "{\"Events\":[]}");
        // Opening Train and pressing back brings Home up again. If Home fetched once more, it
        // would overwrite the placeholder written above, and the final assertion would fail.
        AppHarness.click(home.findViewById(R.id.imgTrain));
        AppHarness.back(AppHarness.current(main));
        assertTrue(AppHarness.current(main) instanceof HomeFragment);
        assertEquals("{\"Events\":[]}", prefs.read("PRESENTERLIST", ""));
    }

    @Test
    public void hubsOpenAndTheirBackReturnsHome() {
        MainActivity main = AppHarness.signIn();
        // tiles, hubs and titles are parallel arrays: index i gives the tile to click, the
        // fragment class it must open and the header text it must show.
        int[] tiles = {R.id.imgConnect, R.id.imgLearn, R.id.imgTrain};
        Class<?>[] hubs = {ConnectFragment.class, LearnFragment.class, TrainFragment.class};
        String[] titles = {"CONNECT", "LEARN", "TRAIN"};
        for (int i = 0; i < tiles.length; i++) {
            AppHarness.click(AppHarness.current(main).getView().findViewById(tiles[i]));
            Fragment hub = AppHarness.current(main);
            assertEquals(hubs[i], hub.getClass());
            assertEquals(titles[i], ((TextView) AppHarness.toolbarView(main, R.id.txtPageHeader)).getText().toString());
            // Connect is left through the toolbar's left back icon, while Learn and Train use the
            // back press, so both ways back to Home are covered.
            if (i == 0) {
                AppHarness.click(AppHarness.toolbarView(main, R.id.imgLeftBack));
            } else {
                AppHarness.back(hub);
            }
            assertTrue(AppHarness.current(main) instanceof HomeFragment);
        }
    }

    @Test
    public void appreciateAndTrackAreComingSoon() {
        MainActivity main = AppHarness.signIn();
        // Neither tile navigates: each shows the same alert. Dismissing it leaves Home current, so
        // the next tile can be found on Home's view.
        for (int id : new int[]{R.id.imgAppreciate, R.id.imgTrack}) {
            AppHarness.click(AppHarness.current(main).getView().findViewById(id));
            assertTrue(AppHarness.latestAlert().isShowing());
            assertEquals("Coming on March 20.", ((TextView) AppHarness.latestAlert().findViewById(android.R.id.message)).getText().toString());
            AppHarness.latestAlert().dismiss();
            assertTrue(AppHarness.current(main) instanceof HomeFragment);
        }
    }

    @Test
    public void nourishTilesAndItsWayBack() {
        MainActivity main = AppHarness.signIn();
        AppHarness.click(AppHarness.current(main).getView().findViewById(R.id.imgNourish));
        Fragment nourish = AppHarness.current(main);
        assertTrue(nourish instanceof NourishFragmentHome);
        // Each of the four Nourish sub-tiles shows the coming-soon alert, which is dismissed
        // before the next click.
        for (int id : new int[]{R.id.imgMyCustomNutrition, R.id.imgShoppingList, R.id.imgBlankList, R.id.imgSuppliments}) {
            AppHarness.click(nourish.getView().findViewById(id));
            assertEquals("Coming on March 20.", ((TextView) AppHarness.latestAlert().findViewById(android.R.id.message)).getText().toString());
            AppHarness.latestAlert().dismiss();
        }
        // On Nourish the toolbar back icon is the right-hand one. The tile is then reopened so
        // that the back press is checked as well.
        AppHarness.click(AppHarness.toolbarView(main, R.id.imgRightBack));
        assertTrue(AppHarness.current(main) instanceof HomeFragment);
        AppHarness.click(AppHarness.current(main).getView().findViewById(R.id.imgNourish));
        AppHarness.back(AppHarness.current(main));
        assertTrue(AppHarness.current(main) instanceof HomeFragment);
    }
}
