package com.syrafen.squad;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.syrafen.squad.activity.LogInActivity;
import com.syrafen.squad.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.LocalServer;

/**
 * Does the host's part for tests: the local server, the launcher, and waiting for the app's
 * background calls. Not a test itself.
 */
public final class AppHarness {

    public static final String EMAIL = "demo@squad.local";
    public static final String PASSWORD = "squad123";

    private AppHarness() {
    }

    /** The local server with fresh data; squad.server points at it. */
    public static LocalServer server() {
        LocalServer server = LocalServer.get();
        server.reset();
        return server;
    }

    /** Starts the launcher and returns it with the form filled in, not yet submitted. */
    public static LogInActivity launch(String email, String password) {
        server();
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtEmailAddress)).setText(email);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        return login;
    }

    /** Signs in as the demo user through the launcher and returns the MainActivity it starts. */
    public static MainActivity signIn() {
        final LogInActivity login = launch(EMAIL, PASSWORD);
        click(login.findViewById(R.id.rlLogIn));
        final Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        return startMain(started[0]);
    }

    public static MainActivity startMain(Intent intent) {
        // Robolectric's app has no native library folder, which Fresco's SoLoader reads on
        // Fresco.initialize; the library's test mode leaves the loading to the JVM.
        SoLoader.setInTestMode();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for up to 30 seconds (a first test on a cold JVM is slow). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 30 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static Fragment current(MainActivity main) {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Presses back as the device does: down and up on the focused view of the fragment. */
    public static void back(Fragment fragment) {
        View root = fragment.getView();
        View focused = root.findFocus() != null ? root.findFocus() : root;
        focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    public static View toolbarView(MainActivity main, int id) {
        return main.findViewById(R.id.toolbar).findViewById(id);
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The first TextView under root whose text contains the given text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
