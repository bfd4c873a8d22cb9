/*
 * Drives the video maker screen from the frames in its work folder to a saved video. It starts
 * with the length dialog and then the speed dialog, which build a slide video with ffmpeg in the
 * background. Tests answer those dialogs, pick themes, effects or a song, and then save. The
 * results are checked by running ffprobe and ffmpeg on the produced files: stream lengths, and
 * colours at chosen pixels. The helpers share the `activity` field, so `start` must run before any
 * of them. `await` pumps the main looper, so results posted by background jobs arrive on the
 * screen.
 */
package com.renmelor.dancingpet2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.renmelor.dancingpet2.R;
import com.renmelor.dancingpet2.host.MediaStoreProvider;
import com.renmelor.dancingpet2.media.FileUtils;
import com.renmelor.dancingpet2.music.MusicPlayer;
import com.renmelor.dancingpet2.util.AppConstants;
import com.renmelor.dancingpet2.videoplayer.UniversalVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The video maker from the exported frames to the saved video, with themes, effects and music. */
@RunWith(RobolectricTestRunner.class)
public class VideoMakerActivityTest {

    private Application app;
    private VideoMakerActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Calls to the "media" authority in the test are served by MediaStoreProvider, which is
        // where saving a video lands.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    // ---- helpers ----

    private void writeFrames(int... colors) throws Exception {
        for (int i = 0; i < colors.length; i++) {
            // Each colour becomes a 48 by 48 JPEG named 0.jpg, 1.jpg and so on. Quality 95 keeps a
            // solid colour close to its value.
            Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(new File(FileUtils.getWorkDirPath(app), i + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
    }

    /** Opens the screen; its first-run dialogs (length, then speed) come up. */
    private void start() {
        activity = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
        // Set right after setup and before the dialogs are answered, so the slide video is built
        // at 64 pixels and encodes quickly.
        activity.videoResolution = 64;
    }

    private MaterialDialog dialog() {
        // Runs posted work first, so a dialog that was just queued is the one returned.
        ShadowLooper.idleMainLooper();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void press(DialogAction action) {
        dialog().getActionButton(action).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks a list entry of the dialog on screen, then OK. */
    private void choose(String entry) {
        MaterialDialog d = dialog();
        // The row is clicked as well as the index set, and the list has to be laid out before its
        // view holders exist. The entry is looked up by its text, so the entry names must match
        // the dialog's items.
        d.setSelectedIndex(d.getItems().indexOf(entry));
        RecyclerView list = d.getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 400, 1600);
        list.findViewHolderForAdapterPosition(d.getItems().indexOf(entry)).itemView.performClick();
        press(DialogAction.POSITIVE);
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        // Allows 60 s, since ffmpeg jobs run in the background. The last idle delivers whatever
        // the finished job posted.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private UniversalVideoView videoView() {
        return activity.findViewById(R.id.videoView);
    }

    /** Waits until the slide video of the given length plays. */
    private void awaitSlideVideo(long lengthMs) throws InterruptedException {
        // The length counts as reached when the player's duration is within 300 ms of it, which
        // allows for encoder rounding.
        await("slide video", () -> Math.abs(videoView().getDuration() - lengthMs) < 300);
        assertTrue(slideVideo().isFile());
    }

    private File slideVideo() {
        return new File(FileUtils.getVideoDirPath(app), "slide_video_tmp.mp4");
    }

    private static String run(String... command) throws Exception {
        // Returns the merged output on exit code 0 and null otherwise. Closing stdin keeps the
        // tool from waiting on input.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        p.getOutputStream().close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.getInputStream().transferTo(out);
        return p.waitFor() == 0 ? out.toString() : null;
    }

    /** Stream kind ("video", "audio") to its length in ms, read by ffprobe; empty if unreadable. */
    private static Map<String, Long> streams(File file) throws Exception {
        Map<String, Long> map = new HashMap<>();
        // With csv=p=0 ffprobe prints one "type,seconds" line per stream, so "video,5.000000" maps
        // "video" to 5000.
        String out = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,duration",
                "-of", "csv=p=0", file.getPath());
        if (out != null) {
            for (String line : out.trim().split("\n")) {
                String[] parts = line.trim().split(",");
                map.put(parts[0], Math.round(Double.parseDouble(parts[1]) * 1000));
            }
        }
        return map;
    }

    /** The colour at (x, y) of the video's first picture. */
    private static int pixel(File video, int x, int y) throws Exception {
        // Writes only the first frame to a temporary PNG and reads that pixel from it.
        File png = File.createTempFile("frame", ".png");
        assertNotNull(run("ffmpeg", "-v", "error", "-y", "-i", video.getPath(), "-frames:v", "1", png.getPath()));
        return BitmapFactory.decodeFile(png.getPath()).getPixel(x, y);
    }

    private static void assertColor(int expected, int actual) {
        // Sums the absolute channel differences and allows under 60, which covers JPEG and YUV
        // drift. For example, expected (20,160,60) against (24,150,66) sums to 20 and passes.
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("expected %08x, was %08x", expected, actual), diff < 60);
    }

    /** Where the media store put a saved video. */
    private static File savedVideo(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), FileUtils.getAltOutputDirPath()), name);
    }

    /** Saves under the given name and waits for the preview to open; returns the path it opens. */
    private String save(String name) throws InterruptedException {
        // Types the name, confirms, then polls until the preview is started, and returns the path
        // handed to it.
        activity.findViewById(R.id.toolbarSave).performClick();
        MaterialDialog d = dialog();
        d.getInputEditText().setText(name);
        press(DialogAction.POSITIVE);
        Intent[] preview = new Intent[1];
        // A one-element array lets the lambda store the intent. Each poll consumes a started
        // intent, so the last one read is kept.
        await("preview", () -> (preview[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(PreviewVideoActivity.class.getName(), preview[0].getComponent().getClassName());
        return preview[0].getStringExtra(AppConstants.EXTRA_PATH);
    }

    private static File song(String name, int seconds) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        dir.mkdirs();
        File file = new File(dir, name + ".mp3");
        // Title and artist tags are written so the music list can show the song under its title.
        assertNotNull(run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-metadata", "title=" + name, "-metadata", "artist=Test Band", file.getPath()));
        return file;
    }

    /** Waits until the video with the chosen song has its sound, and returns that file. */
    private File awaitSoundtrack() throws Exception {
        // Polls until ffprobe sees an audio stream. A file that is half written or missing counts
        // as not ready instead of failing.
        File withSound = new File(FileUtils.getVideoDirPath(app), ".audio_video_tmp.mp4");
        await("music", () -> {
            try {
                return streams(withSound).containsKey("audio");
            } catch (Exception e) {
                return false;
            }
        });
        return withSound;
    }

    /**
     * Taps the add button where it shows on the Music tab, goes through the music list as a user
     * does and uses the song of the given title.
     */
    private void chooseSong(String title) {
        ((TabLayout) activity.findViewById(R.id.tabsToolsMenu)).getTabAt(1).select();
        // Idles so the Music tab's views are laid out before the button's position is read.
        ShadowLooper.idleMainLooper();
        View add = activity.findViewById(R.id.btnMusicChange);
        // Sends a down and then an up event at the button's centre in window coordinates through
        // the decor view. The tap then goes where it shows on screen, as it would for a user, not
        // through performClick.
        int[] at = new int[2];
        add.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, at[0] + add.getWidth() / 2f, at[1] + add.getHeight() / 2f, 0);
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
        // The music list is opened for a result, so the request holds the intent to build it with.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MusicActivity.class.getName(), request.intent.getComponent().getClassName());
        ActivityController<MusicActivity> music = Robolectric.buildActivity(MusicActivity.class, request.intent).setup();
        RecyclerView list = music.get().findViewById(R.id.recycler_allSongs);
        list.measure(0, 0);
        // Lays the list out so every song row has a view holder.
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (title.equals(((TextView) row.findViewById(R.id.inflate_allsong_textsongname)).getText().toString())) {
                // Listen first: the button plays, then pauses the song.
                row.findViewById(R.id.btn_play).performClick();
                assertEquals(title, MusicPlayer.getInstance().getCurrentTrack().getTitle());
                assertFalse(MusicPlayer.getInstance().isPaused());
                row.findViewById(R.id.btn_play).performClick();
                assertTrue(MusicPlayer.getInstance().isPaused());
                // A third press plays again before applying, so the check below confirms that
                // leaving the list stops playback.
                row.findViewById(R.id.btn_play).performClick();
                row.findViewById(R.id.btnApply).performClick();
            }
        }
        // Applying finishes the music screen. The main screen's started intents are cleared so
        // later awaits do not read a stale one. The result is then handed back by hand, and the
        // chosen title must show.
        assertTrue(music.get().isFinishing());
        shadowOf(activity).clearNextStartedActivities();
        music.pause().stop().destroy();
        assertTrue("leaving the list stops the music", MusicPlayer.getInstance().isPaused());
        ShadowActivity shadow = shadowOf(music.get());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(activity).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(title, ((TextView) activity.findViewById(R.id.txt_playesongname)).getText().toString());
    }

    @Test
    public void framesBecomeASlideVideoOfTheChosenLengthAndTheTimeButtonRebuildsIt() throws Exception {
        // Three frames with both dialogs accepted use the default 5 s length and x1.5 speed. The
        // slides are written to the image folder, which is counted below.
        writeFrames(Color.RED, Color.GREEN, Color.BLUE);
        start();
        press(DialogAction.POSITIVE);   // length: default 5 sec
        press(DialogAction.POSITIVE);   // speed: default x1.5
        awaitSlideVideo(5000);
        assertEquals(5000, streams(slideVideo()).get("video"), 300);
        // 5 s at x1.5 over 3 frames gives 22 slides.
        assertEquals(22, new File(FileUtils.getImageDirPath(app)).list().length);

        activity.findViewById(R.id.btnTime).performClick();
        // The time button asks for the length again, and choosing 2 s rebuilds the video at 2000
        // ms.
        choose("2 sec");
        assertEquals("2 sec", ((TextView) activity.findViewById(R.id.tvTime)).getText().toString());
        awaitSlideVideo(2000);
        assertEquals(2000, streams(slideVideo()).get("video"), 300);
    }

    @Test
    public void aSingleFrameIsHeldForTheWholeLengthWhenBothDialogsAreCancelled() throws Exception {
        writeFrames(Color.rgb(20, 160, 60));
        start();
        // Cancelling both dialogs still gives the 5 s default. With one frame, one slide is
        // written, and its colour fills the centre pixel within the tolerance.
        press(DialogAction.NEGATIVE);
        press(DialogAction.NEGATIVE);
        awaitSlideVideo(5000);
        assertEquals(1, new File(FileUtils.getImageDirPath(app)).list().length);
        assertColor(Color.rgb(20, 160, 60), pixel(slideVideo(), 32, 32));
    }

    @Test
    public void aThemeIsBurnedInAndSavedUnderTheTypedNameThenAnEffectThenNoneSavesUnderATimestamp() throws Exception {
        writeFrames(Color.BLUE, Color.BLUE);
        start();
        // Set before the dialogs are answered, so the slide video is built at the art's size.
        activity.videoResolution = 720;   // the size of the theme and effect art
        press(DialogAction.POSITIVE);
        press(DialogAction.POSITIVE);
        awaitSlideVideo(5000);

        RecyclerView frames = activity.findViewById(R.id.recycler_frame_video);
        // Frame entry 3 is expected to use theme_frame03, so its top-left pixel is taken as the
        // colour the saved corner must show.
        frames.findViewHolderForAdapterPosition(3).itemView.performClick();
        ImageView border = activity.findViewById(R.id.iv_video_border);
        File overlay = new File(FileUtils.getVideoDirPath(app), ".imageborder.png");
        // The overlay is ready once the border view has a bitmap and the overlay PNG has been
        // written.
        await("theme bitmap", () -> border.getDrawable() instanceof BitmapDrawable && overlay.isFile());
        int theme = BitmapFactory.decodeResource(app.getResources(), R.drawable.theme_frame03).getPixel(0, 0);

        // Spaces in " My Pet " are dropped, so the file is saved as MyPet.mp4. The point (60, 60)
        // must still show the frame's blue through the theme.
        String opened = save(" My Pet ");
        File saved = savedVideo("MyPet.mp4");
        assertTrue(saved.isFile());
        assertTrue(new File(opened).isFile());
        assertEquals(5000, streams(saved).get("video"), 300);
        assertColor(theme, pixel(saved, 2, 2));
        assertColor(Color.BLUE, pixel(saved, 60, 60));

        // An effect from its tab replaces the theme: its disc lands in the same corner as on screen.
        ((TabLayout) activity.findViewById(R.id.tabsToolsMenu)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        RecyclerView effects = activity.findViewById(R.id.recycler_filter_video);
        Bitmap effect = BitmapFactory.decodeResource(app.getResources(), R.drawable.effect_theme3);
        effects.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Waits until the overlay's pixel at (630, 630) matches the effect art, meaning the effect
        // has replaced the theme.
        await("effect bitmap", () -> ((BitmapDrawable) border.getDrawable()).getBitmap().getPixel(630, 630) == effect.getPixel(630, 630));
        save("Effect");
        File effectSaved = savedVideo("Effect.mp4");
        // The saved video shows the effect at the same pixel, while the centre (360, 360) stays
        // blue.
        assertColor(effect.getPixel(630, 630), pixel(effectSaved, 630, 630));
        assertColor(Color.BLUE, pixel(effectSaved, 360, 360));

        // The first entry clears the effect; an empty name saves under the time.
        effects.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Entry 0 clears the effect. An empty name saves under a time stamp of 8 digits, an
        // underscore and 6 digits, and exactly one such file must exist, with an untouched blue
        // corner.
        save("");
        File[] timed = savedVideo("").listFiles((dir, name) -> name.matches("\\d{8}_\\d{6}\\.mp4"));
        assertEquals(1, timed.length);
        assertColor(Color.BLUE, pixel(timed[0], 2, 2));
    }

    @Test
    public void aFailingFfmpegRunIsReportedAsFailure() throws Exception {
        // Both frames hold bytes that are not a picture, so the ffmpeg run fails. The screen must
        // report it with a toast and leave the player stopped.
        File work = new File(FileUtils.getWorkDirPath(app));
        for (int i = 0; i < 2; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(work, i + ".jpg"))) {
                out.write("not a picture".getBytes());
            }
        }
        start();
        press(DialogAction.POSITIVE);
        press(DialogAction.POSITIVE);
        await("failure toast", () -> "Create slide video failure".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(videoView().isPlaying());
    }

    @Test
    public void aShortSongIsLoopedToTheVideoLengthAndSavedWithIt() throws Exception {
        // A 1 s song under a 5 s video is looped, so the saved audio lasts as long as the video
        // within 300 ms.
        song("Rex's Tune", 1);
        writeFrames(Color.RED, Color.GREEN);
        start();
        press(DialogAction.POSITIVE);
        press(DialogAction.POSITIVE);
        awaitSlideVideo(5000);

        chooseSong("Rex's Tune");
        awaitSoundtrack();
        save("withSong");
        Map<String, Long> saved = streams(savedVideo("withSong.mp4"));
        assertEquals(5000, saved.get("video"), 300);
        assertEquals(saved.get("video"), saved.get("audio"), 300);
    }

    @Test
    public void aLongerSongIsMuxedAsItIsAndDeleteGoesBackToTheSilentVideo() throws Exception {
        song("Long Tune", 4);
        writeFrames(Color.RED, Color.GREEN);
        start();
        // The first-run length dialog is answered with 2 s here, before the speed dialog.
        choose("2 sec");
        press(DialogAction.NEGATIVE);   // speed: cancelled, default x1.5
        awaitSlideVideo(2000);

        chooseSong("Long Tune");
        File withSound = awaitSoundtrack();
        // A song longer than the video needs no loop, so no merge list file is written, and the
        // audio is cut to the 2000 ms video.
        assertFalse(new File(FileUtils.getVideoDirPath(app), AppConstants.MERGE_LIST_FILE).exists());
        assertEquals(2000, streams(withSound).get("audio"), 300);

        // Deleting the music removes the video with sound and clears the song name, so the next
        // save has no audio stream.
        activity.findViewById(R.id.btnDeleteMusic).performClick();
        assertFalse(withSound.exists());
        assertEquals("", ((TextView) activity.findViewById(R.id.txt_playesongname)).getText().toString());
        save("silent");
        assertFalse(streams(savedVideo("silent.mp4")).containsKey("audio"));
    }
}
