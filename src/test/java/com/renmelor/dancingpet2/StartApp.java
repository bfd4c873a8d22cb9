/*
 * Polls each activity's shadow for the intent it started and rebuilds that intent's target under
 * Robolectric, so the screens open in the order a user would reach them. Each screen is brought
 * up, given time to settle and drawn from its decor view into a bitmap.
 */
package com.renmelor.dancingpet2;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renmelor.dancingpet2.host.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Starts the app on Robolectric as its host: launches the manifest's launcher activity, lets the
 * splash reach the home screen, opens each home button's screen, and writes a PNG of every screen
 * into target/screens/. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Answers the "media" authority, which MediaStore uses, from MediaStoreProvider, so
        // screens that query the media store get results under the test runner.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Throws if the manifest declares no launcher activity; otherwise the first match is used.
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity splash = show(Class.forName(launcher.activityInfo.name), main, "1-splash");
        // Whatever the splash starts first is taken as the home screen.
        Activity home = show(nextStarted(splash), "2-home");
        for (int id : new int[]{R.id.btnCreate, R.id.btnStudio}) {
            // Home stays alive, and nextStarted consumes each started intent, so the second
            // button's intent is read on its own.
            home.findViewById(id).performClick();
            Intent next = nextStarted(home);
            // A short class name of the form ".activity.X" becomes "X", so that screen is saved as
            // 3-X.png.
            show(Class.forName(next.getComponent().getClassName()), next, "3-" + next.getComponent().getShortClassName().replace(".activity.", ""));
        }
    }

    public static Intent nextStarted(Activity from) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        Intent next;
        // Gives up after about 10 seconds; each round runs pending main-thread work and sleeps so
        // background threads can make progress.
        while ((next = Shadows.shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Fails the test when the activity started nothing before the deadline.
        assertNotNull("no screen was opened", next);
        return next;
    }

    private Activity show(Intent intent, String name) throws Exception {
        return show(Class.forName(intent.getComponent().getClassName()), intent, name);
    }

    @SuppressWarnings("unchecked")
    private Activity show(Class<?> type, Intent intent, String name) throws IOException, InterruptedException {
        // setup drives the activity through create, start and resume and makes it visible, so its
        // views are laid out before drawing.
        Activity activity = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
        for (int i = 0; i < 10; i++) {
            // Lets background loading (the picker's photos, the studio's videos) reach the screen.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so the folder is created under the directory the tests run in.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }
}
