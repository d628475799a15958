/*
 * Checks sign-in through LogInActivity. A good sign-in stores the server's user, session, flag and
 * forum values plus the typed email and password in SharedPreference, and lands on HomeFragment. A
 * wrong password keeps the form open and stores no "ABBBCOnlineUserId". Empty fields are reported
 * by toast, email first. Stored credentials sign in without a tap and start MainActivity with a
 * "FROMLOGIN" extra.
 */
package com.syrafen.squad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.syrafen.squad.activity.LogInActivity;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.fragment.HomeFragment;
import com.syrafen.squad.util.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void signInStoresTheServerValuesAndOpensHome() {
        MainActivity main = AppHarness.signIn();
        SharedPreference prefs = new SharedPreference(main);
        // The expected values are the ones the server returns for AppHarness.EMAIL. The flags are
        // stored as the strings "FALSE", not as booleans.
        assertEquals("7101", prefs.read("UserSessionID", ""));
        assertEquals("101", prefs.read("UserID", ""));
        assertEquals("FALSE", prefs.read("HasLife", ""));
        assertEquals("FALSE", prefs.read("HasBootyTrial", ""));
        assertEquals("FALSE", prefs.read("HasAbsTrial", ""));
        assertEquals("FALSE", prefs.read("HasLifeTrial", ""));
        assertEquals("https://forum.squad.local/world", prefs.read("FbWorldForumUrl", ""));
        assertEquals("https://forum.squad.local/city", prefs.read("FbCityForumUrl", ""));
        assertEquals("https://forum.squad.local/suburb", prefs.read("FbSuburbForumUrl", ""));
        assertEquals("5001", prefs.read("ABBBCOnlineUserId", ""));
        assertEquals("9001", prefs.read("ABBBCOnlineUserSessionId", ""));
        assertEquals(AppHarness.EMAIL, prefs.read("USEREMAIL", ""));
        assertEquals(AppHarness.PASSWORD, prefs.read("USERPASSWORD", ""));
        assertTrue(AppHarness.current(main) instanceof HomeFragment);
    }

    @Test
    public void wrongPasswordStaysOnTheForm() {
        final LogInActivity login = AppHarness.launch(AppHarness.EMAIL, "wrong");
        AppHarness.click(login.findViewById(R.id.rlLogIn));
        // The wait is on the toast because the rejection comes back from the server. The activity
        // must then still be running, with nothing stored under "ABBBCOnlineUserId".
        AppHarness.idleUntil(() -> "Enter valid email or password".equals(AppHarness.latestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", new SharedPreference(login).read("ABBBCOnlineUserId", ""));
    }

    @Test
    public void emptyFieldsAreAskedFor() {
        LogInActivity login = AppHarness.launch("", "x");
        AppHarness.click(login.findViewById(R.id.rlLogIn));
        // These toasts are checked right after the click with no wait, so the empty-field checks
        // run on the click itself. Email is checked before password: an empty email with password
        // "x" gives the email toast, and a filled email with an empty password gives the password
        // toast.
        assertEquals("Enter Email Address", AppHarness.latestToast());
        ((EditText) login.findViewById(R.id.edtEmailAddress)).setText(AppHarness.EMAIL);
        ((EditText) login.findViewById(R.id.edtPassword)).setText("");
        AppHarness.click(login.findViewById(R.id.rlLogIn));
        assertEquals("Enter Password", AppHarness.latestToast());
    }

    @Test
    public void storedUserSignsInByItself() {
        // The server is set up before the activity is built. The three stored keys are enough for
        // LogInActivity to prefill the email and sign in without a tap.
        AppHarness.server();
        SharedPreference prefs = new SharedPreference(RuntimeEnvironment.getApplication());
        prefs.write("ABBBCOnlineUserId", "", "5001");
        prefs.write("USEREMAIL", "", AppHarness.EMAIL);
        prefs.write("USERPASSWORD", "", AppHarness.PASSWORD);
        final LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        assertEquals(AppHarness.EMAIL, ((EditText) login.findViewById(R.id.edtEmailAddress)).getText().toString());
        final Intent[] started = new Intent[1];
        // A lambda cannot assign a local variable, so the started intent is captured through a
        // one-element array. Polling stops at the first started activity.
        AppHarness.idleUntil(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        assertNotNull(started[0].getStringExtra("FROMLOGIN"));
    }
}
