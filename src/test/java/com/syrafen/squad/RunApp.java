/*
 * Drives the app end to end under Robolectric with native graphics. It launches sign-in with
 * credentials taken from system properties and taps the log-in control. It then waits until the
 * activity finishes or a toast appears, and starts the main activity from the intent that sign-in
 * launched. Each stage is drawn to a PNG, so a passing or failing run leaves screenshots behind.
 */
package com.syrafen.squad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.syrafen.squad.activity.LogInActivity;
import com.syrafen.squad.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: the local server on 127.0.0.1, the launcher, sign-in with
 * -Demail/-Dpassword (default: the demo user), and a PNG of each screen under target/screens/.
 * Run with: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void start() throws Exception {
        final LogInActivity login = AppHarness.launch(System.getProperty("email", AppHarness.EMAIL),
                System.getProperty("password", AppHarness.PASSWORD));
        save(login, "1-sign-in");
        AppHarness.click(login.findViewById(R.id.rlLogIn));
        // Either outcome ends the wait: the activity finishing means sign-in went through, and a
        // toast means it was refused.
        AppHarness.idleUntil(() -> login.isFinishing() || AppHarness.latestToast() != null);
        if (!login.isFinishing()) {
            save(login, "2-sign-in-failed");
            throw new AssertionError("sign-in failed: " + AppHarness.latestToast());
        }
        MainActivity main = AppHarness.startMain(shadowOf(login).getNextStartedActivity());
        save(main, "2-home");
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A fixed exact 480x800 measure and layout gives the decor view bounds to draw into, since
        // no real window lays it out; the bitmap matches those bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored, because when the folder already exists it returns false
        // and the write still works.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + new File(dir, name + ".png").getAbsolutePath());
    }
}
