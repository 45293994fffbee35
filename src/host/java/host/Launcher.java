/*
 * Runs one Robolectric test from a plain main and turns its result into the exit code. The test
 * brings up the backend and routes the proxy to it before any activity exists. It then launches
 * the launcher activity, jumps the guide's pager to its third page and clicks the page in view.
 * Next it builds the activity that click started, prints its visible texts and draws it into
 * target/start.png.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app here: Robolectric plays the device. Starts the stand-in
 * backend, points the JVM's proxy at it, starts the manifest's launcher activity, walks the
 * first-run guide as a user would, then prints the screen's texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp-xhdpi")
public class Launcher {

    public static void main(String[] args) {
        // runClasses goes through the RobolectricTestRunner named by @RunWith, so the test gets
        // the emulated Android environment and the screen qualifiers from @Config.
        org.junit.runner.Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(0);
        backend.proxy();

        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        // The class is loaded by its manifest name; setup() takes it through create, start and
        // resume, so its views are laid out before they are searched.
        Activity guide = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        settle();

        // The guide's pager: go to its third page and tap it.
        android.support.v4.view.ViewPager pager = guide.findViewById(com.dortavo.cigoandroidlib.R.id.viewPager);
        pager.setCurrentItem(2, false);
        settle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The pager keeps neighbouring pages as children, and only the one whose left edge
            // matches the scroll position is on screen. With a 720 px pager and no page margin,
            // page 2 sits at 1440 and scrollX is 1440, giving 0.
            if (page.getLeft() - pager.getScrollX() == 0) {
                page.performClick();
            }
        }
        // Robolectric records started intents instead of opening them, so the next screen is built
        // by hand; if the click started nothing, this is null.
        Intent next = shadowOf(guide).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        settle();

        System.out.println("Screen: " + main.getClass().getName());
        printTexts(main.getWindow().getDecorView());
        View decor = main.getWindow().getDecorView();
        // At w360dp-h900dp-xhdpi the decor is 720 x 1800 px, and native graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        backend.stop();
    }

    /** Runs what the main looper has, and what background replies post to it, until all is quiet. */
    private static void settle() throws InterruptedException {
        // Thirty rounds of 100 ms give background threads about three seconds to post replies, and
        // each round runs whatever the main looper then has due.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and output follows depth-first child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
