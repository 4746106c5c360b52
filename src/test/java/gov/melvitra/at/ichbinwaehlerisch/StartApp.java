/*
 * Drives the app from launch to its first real screen as a single JUnit test and reports what that
 * screen shows. The @BeforeClass step sets quiz.server.url before Robolectric creates the
 * application. The test then waits for GovApplication's connection check, runs SplashActivity,
 * follows at most one started activity, and walks the view trees of the screen and of each shown
 * dialog through print. Finally it draws the window into a bitmap. QuizServer is shared static
 * state, so the test stops it at the end.
 */
package gov.melvitra.at.ichbinwaehlerisch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gov.melvitra.at.ichbinwaehlerisch.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.QuizServer;

/**
 * The start (README): runs the stand-in server (unless -Dstart.server=off) and the launcher
 * activity on Robolectric to the home screen or the connection dialog, prints what the screen
 * shows and saves target/start.png. Its name keeps it out of the test run; run it on request: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Runs before the application is made, so that its connection check finds the server. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Any value other than "off", including no property at all, starts the server.
        if (!"off".equals(System.getProperty("start.server"))) {
            // QuizServer.start returns the url the app must reach, and it is published as a system
            // property before the application exists.
            System.setProperty("quiz.server.url", QuizServer.start());
        }
    }

    @Test
    public void start() throws Exception {
        // Polls every 100 ms with no time limit, so the run waits as long as the check keeps
        // going.
        while (GovApplication.isConnectionCheckRunning()) {
            Thread.sleep(100);
        }
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor advances Robolectric's clock by four seconds, running any delayed work the
        // splash screen posted within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only one hop is followed: if the second activity starts a third, the report still shows
        // the second.
        if (next != null) {
            // The class is loaded by name from the intent's component, and the same intent is
            // passed in, so its extras reach the new activity.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // idle runs only the work already due without advancing the clock, unlike the
            // four-second idleFor above.
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        // The cast requires the shown activity to be an AppCompatActivity; any other type throws
        // ClassCastException here.
        for (Fragment fragment : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            // A DialogFragment whose dialog is null has nothing on screen and is skipped.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                System.out.println("Dialog: " + fragment.getClass().getSimpleName());
                print(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), "  ");
            }
        }
        View root = activity.getWindow().getDecorView();
        // The window is measured and laid out by hand at exactly 480 by 800 pixels so that it has
        // a size to draw. The bitmap uses the same numbers, so changing one without the other
        // crops or pads the picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // FileOutputStream does not create directories, so target must already exist.
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        // This runs only when every step above succeeded; an earlier exception leaves the server
        // running.
        QuizServer.stop();
    }

    /**
     * Depth-first walk that prints the text of non-empty TextViews. The indent is passed on
     * unchanged, so nesting is not shown. A view that is not VISIBLE hides its whole subtree,
     * because the method returns before visiting the children.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
