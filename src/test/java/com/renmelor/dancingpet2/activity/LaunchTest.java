/*
 * Follows the launch path: the splash screen starts MainActivity and finishes itself, and the home
 * screen's two buttons start the picker and the video studio. StartApp.nextStarted supplies the
 * intent each activity started, and that intent is used to build the next activity so the chain
 * runs in order.
 */
package com.renmelor.dancingpet2.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.renmelor.dancingpet2.R;
import com.renmelor.dancingpet2.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashReachesHomeAndEachHomeButtonOpensItsScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent home = StartApp.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(true, splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // On creation, the home screen asks for read and then write external storage, in that
        // order.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Each click is checked against the intent started right after it, so clicks and reads
        // must alternate.
        main.findViewById(R.id.btnCreate).performClick();
        assertEquals(PickImageActivity.class.getName(), StartApp.nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.btnStudio).performClick();
        assertEquals(StudioVideoActivity.class.getName(), StartApp.nextStarted(main).getComponent().getClassName());
    }
}
