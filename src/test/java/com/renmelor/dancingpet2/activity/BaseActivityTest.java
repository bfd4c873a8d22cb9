/*
 * Runs BaseActivity under Robolectric and checks two behaviours: executeTask runs each callback's
 * work off the main thread and then its completion on it, keeping the order of submission, and
 * choosing the rate action in the rate dialog opens the store page and records that the prompt
 * should not be shown again.
 */
package com.renmelor.dancingpet2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renmelor.dancingpet2.helper.FileProcessCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private BaseActivity start() {
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void executeTaskRunsWorkOffTheMainThreadThenFinishesOnItInOrder() throws Exception {
        BaseActivity activity = start();
        // Callbacks append from a background thread and from the main thread, so the list must be
        // synchronized.
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        // Counts down once for each onPostExecute, two in all.
        final CountDownLatch done = new CountDownLatch(2);
        for (final String name : new String[]{"first", "second"}) {
            activity.executeTask(new FileProcessCallback() {
                @Override
                public void doInBackground(boolean isSuccess) {
                    // Tags each event with the thread it ran on.
                    events.add(name + (Looper.myLooper() == Looper.getMainLooper() ? ":main" : ":background"));
                }

                @Override
                public void onPostExecute() {
                    events.add(name + (Looper.myLooper() == Looper.getMainLooper() ? ":main" : ":background"));
                    done.countDown();
                }
            });
        }
        long deadline = System.currentTimeMillis() + 10000;
        // The main looper must be idled by hand so posted completions run; short waits in between
        // let the background work proceed, for up to 10 seconds.
        while (done.getCount() > 0 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            done.await(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, done.getCount());
        // The first submitted task's background work must be the first event of all.
        assertEquals("first:background", events.get(0));
        assertTrue(events.indexOf("first:main") < events.indexOf("second:main"));
        assertTrue(events.indexOf("second:background") < events.indexOf("second:main"));
        // Exactly four events means each callback method ran once per task.
        assertEquals(4, events.size());
    }

    @Test
    public void rateChoiceOpensTheStorePageAndStopsThePrompt() {
        BaseActivity activity = start();
        // On fresh preferences the prompt is expected to appear, and the newest dialog shown is
        // taken to be it.
        activity.showRateDialogIfNeeded();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        android.content.Intent market = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        // The store link must carry the app's own package name.
        assertEquals("market://details?id=com.renmelor.dancingpet2", market.getDataString());
        // The default given is true, so reading false proves the choice wrote the flag.
        assertFalse(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("isShowRate", true));
    }
}
