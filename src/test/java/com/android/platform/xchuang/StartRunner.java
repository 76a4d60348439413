/*
 * A Robolectric test that starts the API server, launches the app's launcher activity twice and
 * saves an image of each screen it reaches. show builds an activity, lets the main looper run for
 * a while, draws the window and any newly shown dialog, then writes the PNG. next checks which
 * activity an intent targets before showing it. The shot counter and the last drawn dialog are
 * shared across these calls.
 */
package com.android.platform.xchuang;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-in server, launches the manifest's launcher
 * activity twice as a user would (first boot: the guide, then its button; next start: the splash,
 * which hands over to MainActivity) and draws each screen reached to target/start/N-Screen.png.
 * Run with `mvn -q test -Dtest=StartRunner`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    /**
     * A fixed screen size in pixels, used for every measure, layout and image.
     */
    private static final int W = 480, H = 800;
    private final File dir = new File("target/start");
    /**
     * Numbers the images in order, so the second launch's files sort after the first's.
     */
    private int shots;
    /**
     * Remembers the dialog already drawn, so a later screen doesn't draw it again while
     * ShadowDialog still reports it as the latest.
     */
    private Dialog drawn;

    @Test
    public void start() throws Exception {
        ApiServer.start();
        ApiServer.reset();
        dir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();

        // First boot: the launcher opens the guide, whose button leads into MainActivity
        Activity welcome = show(launch(app));
        // The first activity the launcher screen starts must be GuideActivity.
        Activity guide = next(shadowOf(welcome).getNextStartedActivity(), "GuideActivity");
        guide.findViewById(R.id.btn_guide_enter).performClick();
        // The activity started by the guide button is checked and drawn but not used further.
        next(shadowOf(guide).getNextStartedActivity(), "MainActivity");

        // Next start: the splash for its minimum time, then MainActivity
        Intent main = null;
        welcome = show(launch(app));
        // Polls for up to 10 seconds. Each round advances the looper clock by 100 ms and sleeps
        // 100 ms, so both delayed posts and real-time waits can pass.
        long end = System.currentTimeMillis() + 10000;
        while (main == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            main = shadowOf(welcome).getNextStartedActivity();
        }
        // Fails if the splash started no activity within that time.
        assertNotNull("the splash did not hand over", main);
        next(main, "MainActivity");
    }

    /** The launcher's intent, as the home screen sends it */
    private Intent launch(Application app) {
        // setPackage limits the query to this app's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one launcher activity must be declared, or the test fails here.
        assertEquals(1, found.size());
        launcher.setClassName(app, found.get(0).activityInfo.name);
        return launcher;
    }

    private Activity next(Intent intent, String expected) throws Exception {
        assertNotNull(intent);
        // Compares only the simple class name; the regex drops everything up to the last dot, so
        // .ui.activity.MainActivity becomes MainActivity.
        assertEquals(expected, intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        return show(intent);
    }

    @SuppressWarnings("unchecked")
    private Activity show(Intent intent) throws Exception {
        // Loads the class the intent names, so Robolectric can build it with that intent.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through creation to resumed, and visible attaches its window
        // so the decor view can be drawn.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup().visible();
        Activity activity = controller.get();
        // An activity that finished during setup returns with no image and takes no shot number.
        if (activity.isFinishing()) {
            // closed at once, nothing shown (the splash on first boot)
            return activity;
        }
        // let the screen's first server calls answer
        long end = System.currentTimeMillis() + 1500;
        // For 1.5 seconds of real time the main looper is drained every 20 ms, so replies posted
        // back to it are handled before drawing.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Each image is W by H, whatever the activity's own layout.
        Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        draw(activity.getWindow().getDecorView(), canvas, W, H);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog that has not been drawn before is added to this image.
        if (dialog != null && dialog != drawn && dialog.isShowing()) {
            drawn = dialog;
            // A translucent black wash dims the screen behind the dialog.
            canvas.drawColor(0x99000000);
            View d = dialog.getWindow().getDecorView();
            // AT_MOST lets the dialog take its own size, at most 60 px narrower than the screen
            // and no taller.
            d.measure(View.MeasureSpec.makeMeasureSpec(W - 60, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.AT_MOST));
            canvas.save();
            // Translating by half the spare space centres the dialog; a 300x200 dialog lands at
            // 90,300.
            canvas.translate((W - d.getMeasuredWidth()) / 2f, (H - d.getMeasuredHeight()) / 2f);
            draw(d, canvas, d.getMeasuredWidth(), d.getMeasuredHeight());
            canvas.restore();
        }
        // Pre-increment makes the first file's number 1, followed by the activity's simple class
        // name.
        String name = ++shots + "-" + cls.getSimpleName() + ".png";
        try (FileOutputStream o = new FileOutputStream(new File(dir, name))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("start: " + cls.getSimpleName() + " -> target/start/" + name);
        return activity;
    }

    private static void draw(View root, Canvas canvas, int w, int h) {
        // EXACTLY forces the root to the given size, and layout places it at the origin before it
        // draws onto the canvas.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        root.draw(canvas);
    }
}
