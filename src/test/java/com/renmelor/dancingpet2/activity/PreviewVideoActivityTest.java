/*
 * Drives the video preview screen through Robolectric and checks playback, sharing, navigation and
 * the rating prompt. Each test writes a real clip with TestVideos and opens the activity on its
 * path through `open`. It then clicks views and reads the intents the activity started from its
 * shadow. Playback tests move the main looper's clock and compare the player's position with it.
 * The rating test opens the screen three times in a row, so it relies on the choice made at one
 * open being seen at the next.
 */
package com.renmelor.dancingpet2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renmelor.dancingpet2.R;
import com.renmelor.dancingpet2.util.AppConstants;
import com.renmelor.dancingpet2.videoplayer.UniversalVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PreviewVideoActivityTest {

    /**
     * Parallel to APPS: the button at index i must share to the package at index i, so the two
     * arrays have to keep the same order.
     */
    private static final int[] APP_BUTTONS = {R.id.btnShareFace, R.id.btnShareInsta, R.id.btnShareWhatsapp, R.id.btnShareYoutube};
    private static final String[] APPS = {AppConstants.FACEBOOK, AppConstants.INSTAGRAM, AppConstants.WHATSAPP, AppConstants.YOUTUBE};
    /**
     * Every share intent must carry exactly this text as EXTRA_TEXT, whether it goes straight to
     * an app or through the chooser.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.renmelor.dancingpet2";

    @Before
    public void setUp() throws Exception {
        // Share URIs come from FileProvider, so its cached roots are dropped so they resolve
        // against this test's storage folders.
        TestVideos.freshFileProviderRoots();
    }

    /**
     * With a null path no EXTRA_PATH is put, which is how the no-video case is opened. setup()
     * runs the activity through create, start and resume, so the player is already prepared when
     * this returns.
     */
    private static ActivityController<PreviewVideoActivity> open(String path) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PreviewVideoActivity.class);
        if (path != null) {
            intent.putExtra(AppConstants.EXTRA_PATH, path);
        }
        return Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup();
    }

    @Test
    public void playsPausesOnLeavingGoesOnFromThereOnReturnAndBackReleasesAndCloses() throws Exception {
        File video = TestVideos.make("play.mp4", "red", 3);
        ActivityController<PreviewVideoActivity> controller = open(video.getPath());
        PreviewVideoActivity activity = controller.get();
        UniversalVideoView player = activity.findViewById(R.id.videoView);
        // Runs the work the activity posted while starting, so the player is playing before it is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(player.isPlaying());
        // The clip was made 3 seconds long, so the player reports 3000 ms.
        assertEquals(3000, player.getDuration());
        int started = player.getCurrentPosition();
        // Moving the looper clock by 1200 ms must move the position by exactly 1200: from a start
        // of 0 it reads 1200.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        int playing = player.getCurrentPosition();
        assertEquals(started + 1200, playing);

        // Pausing the activity pauses the player. The 500 ms that pass next must leave the
        // position unchanged, which shows the player is stopped rather than just slowed.
        controller.pause();
        assertFalse(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(playing, player.getCurrentPosition());
        // Resuming continues from the paused position instead of restarting at 0.
        controller.resume();
        ShadowLooper.idleMainLooper();
        assertTrue(player.isPlaying());
        assertEquals(playing, player.getCurrentPosition());

        // The back button releases the player, so its duration drops to 0, and finishes the
        // screen.
        activity.findViewById(R.id.imageBack).performClick();
        assertFalse(player.isPlaying());
        assertEquals(0, player.getDuration());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachAppButtonSharesTheVideoToItsAppWithTheStoreLink() throws Exception {
        File video = TestVideos.make("share.mp4", "blue", 1);
        PreviewVideoActivity activity = open(video.getPath()).get();
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        for (String app : APPS) {
            ComponentName share = new ComponentName(app, app + ".ShareActivity");
            pm.addActivityIfNotPresent(share);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("video/*");
            pm.addIntentFilterForActivity(share, filter);
        }
        for (int i = 0; i < APPS.length; i++) {
            activity.findViewById(APP_BUTTONS[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop reads
            // only the intent its own click started.
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(APPS[i], sent.getComponent().getPackageName());
            assertEquals("video/mp4", sent.getType());
            Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream is a content URI from the app's FileProvider whose path ends in the
            // shared file's name.
            assertEquals("com.renmelor.dancingpet2.fileProvider", stream.getAuthority());
            assertTrue(stream.getPath().endsWith("/share.mp4"));
            assertEquals(STORE_LINK, sent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void eachAppButtonOpensItsStorePageWhenTheAppIsMissing() throws Exception {
        File video = TestVideos.make("share.mp4", "blue", 1);
        PreviewVideoActivity activity = open(video.getPath()).get();
        // No package is registered here, so each button falls back to a market URI built from its
        // package name.
        for (int i = 0; i < APPS.length; i++) {
            activity.findViewById(APP_BUTTONS[i]).performClick();
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + APPS[i], store.getDataString());
        }
    }

    @Test
    public void moreButtonSharesThroughTheChooser() throws Exception {
        File video = TestVideos.make("share.mp4", "blue", 1);
        PreviewVideoActivity activity = open(video.getPath()).get();
        // The more button wraps the same send intent in a chooser, so the send intent is read from
        // EXTRA_INTENT.
        activity.findViewById(R.id.btnShareMore).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("video/mp4", sent.getType());
        assertTrue(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/share.mp4"));
        assertEquals(STORE_LINK, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutAPathNoShareButtonDoesAnything() {
        // Opened without a path, none of the five share buttons may start anything, and the player
        // never starts.
        PreviewVideoActivity activity = open(null).get();
        for (int id : new int[]{R.id.btnShareFace, R.id.btnShareInsta, R.id.btnShareWhatsapp, R.id.btnShareYoutube, R.id.btnShareMore}) {
            activity.findViewById(id).performClick();
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(((UniversalVideoView) activity.findViewById(R.id.videoView)).isPlaying());
    }

    @Test
    public void homeReturnsToMainActivityClearingTheScreensAbove() throws Exception {
        PreviewVideoActivity activity = open(TestVideos.make("home.mp4", "green", 1).getPath()).get();
        activity.findViewById(R.id.imageHome).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Only the CLEAR_TOP bit is checked, so other flags on the intent do not fail the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratePromptShowsOnEachPreviewUntilAChoiceStopsIt() throws Exception {
        String path = TestVideos.make("rate.mp4", "yellow", 1).getPath();
        // The prompt comes up on every open until a choice stops it. A neutral press leaves it on,
        // so the second open shows a new dialog.
        open(path);
        MaterialDialog first = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        first.getActionButton(DialogAction.NEUTRAL).performClick();

        open(path);
        MaterialDialog second = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        // A negative press stops the prompt. The third open then shows no dialog, so the latest
        // dialog is still the second one.
        second.getActionButton(DialogAction.NEGATIVE).performClick();

        open(path);
        assertSame(second, ShadowDialog.getLatestDialog());
    }
}
