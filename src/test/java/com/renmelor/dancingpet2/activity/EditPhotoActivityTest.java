/*
 * Robolectric tests drive the photo editor end to end. A 200x300 PNG is written to the cache and
 * passed by path in the launch intent. Each test waits until the activity has built its dance
 * input, then clicks tabs, touches views or calls the dance and cut-out methods directly. Pictures
 * are checked by sampling pixels with a per-channel tolerance, at positions worked out from the
 * 1028 px square the photo is fitted into. The controller and the static frame count live across a
 * test's steps and are reset in tearDown, and most UI steps need the main looper idled before
 * their results show.
 */
package com.renmelor.dancingpet2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.google.android.material.tabs.TabLayout;
import com.renmelor.dancingpet2.R;
import com.renmelor.dancingpet2.host.MediaStoreProvider;
import com.renmelor.dancingpet2.media.BitmapUtils;
import com.renmelor.dancingpet2.media.FileUtils;
import com.renmelor.dancingpet2.util.AdConfig;
import com.renmelor.dancingpet2.util.AppConstants;
import com.renmelor.dancingpet2.widget.CropperView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoActivityTest {

    /**
     * Packed colour painted over the whole test photo before the pet is drawn, and later used to
     * tell ground from body.
     */
    private static final int GROUND = 0xFF004000;
    /**
     * Set by open; tearDown only drives the lifecycle down when a test got that far.
     */
    private ActivityController<EditPhotoActivity> controller;
    private EditPhotoActivity activity;

    @After
    public void tearDown() {
        // framesCount is static, so the export test's value of 4 would otherwise carry into later
        // tests in the same process.
        AdConfig.framesCount = 60;
        if (controller != null) {
            // Pause, stop and destroy are chained in the order the activity lifecycle requires.
            controller.pause().stop().destroy();
        }
    }

    /**
     * A 200x300 photo: a dark ground, a magenta body and a white head left of the middle (colours
     * whose red and blue match, as the host's pixel bytes may come in either order).
     */
    private static File writePhoto(String name) throws IOException {
        // The body spans x 20..180, y 150..280, and the head spans x 40..120, y 60..150, so the
        // head's centre at x 80 sits left of the photo's centre at x 100.
        Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(GROUND);
        Paint paint = new Paint();
        paint.setColor(Color.MAGENTA);
        canvas.drawRect(20, 150, 180, 280, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(40, 60, 120, 150, paint);
        return writePng(name, photo);
    }

    private static File writePng(String name, Bitmap bitmap) throws IOException {
        // The cache dir is also where the load test reads pet.png back by path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so decoded pixels keep the drawn
            // colours exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private EditPhotoActivity open(File photo) {
        // The path travels as the EXTRA_PATH string extra; setup() runs create, start and resume,
        // so the activity is showing before the test acts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPhotoActivity.class)
                .putExtra(AppConstants.EXTRA_PATH, photo.getAbsolutePath());
        controller = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    private EditPhotoActivity openLoaded() throws Exception {
        open(writePhoto("pet.png"));
        // Loading has not finished when setup returns, so this polls until danceInput has been
        // set.
        waitFor(() -> activity.danceInput != null);
        return activity;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 30 s, idling the looper 20 ms and sleeping 20 ms of real time each pass
        // so that background work can post back. A final idle flushes what the last pass posted,
        // and the closing assert fails the test if the deadline came first.
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue(condition.call());
    }

    /** Runs what is due on the main looper, frames included. */
    private static void idle() {
        // idleFor moves the paused looper's clock ahead by 20 ms, so delayed posts due in that
        // span, such as animation frames, run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private CropperView view(int id) {
        return activity.findViewById(id);
    }

    private TabLayout tabs(int id) {
        return activity.findViewById(id);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.toolbarTitle)).getText().toString();
    }

    /**
     * Clicking the tab's own view goes through the TabLayout's selection listeners as a user tap
     * would; the idle then runs the work they posted.
     */
    private static void click(TabLayout tabs, int position) {
        tabs.getTabAt(position).view.performClick();
        idle();
    }

    private static void assertColor(int expected, int actual, int tolerance) {
        // Compares the blue, green and red bytes (shifts 0, 8 and 16), each within the tolerance,
        // and ignores alpha. For example, expected 0xFF004000 and actual 0xFF063C02 pass at
        // tolerance 8, because the bytes differ by 2, 4 and 6.
        for (int shift = 0; shift <= 16; shift += 8) {
            int e = (expected >> shift) & 0xff, a = (actual >> shift) & 0xff;
            assertTrue(String.format("expected #%08X, got #%08X", expected, actual), Math.abs(e - a) <= tolerance);
        }
    }

    private static int drawableColor(int res) {
        // The decoded resource's centre pixel stands for the drawable's colour in the comparisons
        // that follow.
        Bitmap b = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), res);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void loadShowsThePhotoSquareOnABlurredCopyOfItself() throws Exception {
        openLoaded();
        Bitmap shown = view(R.id.image_dance).getBitmapSrc();
        // The shown bitmap is a 1028 px square whatever the photo's aspect ratio.
        assertEquals(1028, shown.getWidth());
        assertEquals(1028, shown.getHeight());
        // 200x300 becomes 685x1028, centred 171 px from the left: the photo itself is sharp there.
        Bitmap photo = BitmapUtils.resize(BitmapFactory.decodeFile(activity.getCacheDir() + "/pet.png"), 1028, 685);
        // Fitting 300 px of height into 1028 gives 200 × 1028 / 300 = 685 px of width. That leaves
        // 343 spare columns, 171 of them on the left, so photo column 343 lands at 514, the
        // square's centre.
        assertColor(photo.getPixel(343, 800), shown.getPixel(171 + 343, 800), 8);
        assertColor(photo.getPixel(20, 20), shown.getPixel(171 + 20, 20), 8);
        // Left of it, the square crop scaled to 1028 turns from ground to magenta at x 103; blurred,
        // both sides of that edge are a mix of the two.
        Bitmap sharp = Bitmap.createScaledBitmap(BitmapUtils.cropSquare(photo), 1028, 1028, false);
        assertColor(GROUND, sharp.getPixel(90, 800), 8);
        assertColor(Color.MAGENTA, sharp.getPixel(116, 800), 8);
        // Both samples sit 13 px either side of the edge at x 103. A sharp edge would leave red at
        // 0 on the ground side and 255 on the magenta side; the blur must pull both toward each
        // other, to within 60.
        int left = shown.getPixel(90, 800), right = shown.getPixel(116, 800);
        assertTrue(Color.red(left) > 40 && Color.red(right) < 215 && Math.abs(Color.red(left) - Color.red(right)) < 60);
        // The toolbar carries the dance screen's title once loading ends, which marks dance mode.
        assertEquals(activity.getString(R.string.dance_activity_name), title());
    }

    @Test
    public void unreadablePhotoShowsErrorAndCloses() throws Exception {
        // Readable bytes under a .jpg name, so only the decoding fails, not the file lookup.
        File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.jpg");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not a picture".getBytes());
        }
        open(bad);
        // The error is only reported after the asynchronous load, so this waits for finish instead
        // of checking at once.
        waitFor(() -> activity.isFinishing());
        assertEquals("Error open file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void danceTabsToggleTheMotionAndAllOffBringsTheStillBack() throws Exception {
        openLoaded();
        CropperView dance = view(R.id.image_dance);
        // Copied so later comparisons run against a fixed snapshot rather than whatever bitmap the
        // view holds by then.
        final Bitmap still = dance.getBitmapSrc().copy(Bitmap.Config.ARGB_8888, false);
        // The head's first tab toggles the vertical nod: frames from dance() replace the still.
        click(tabs(R.id.tabsHeadDance), 0);
        // A toggle shows only once frames are posted, hence waiting rather than asserting right
        // after the click.
        waitFor(() -> !dance.getBitmapSrc().sameAs(still));
        // Off again: the still returns.
        click(tabs(R.id.tabsHeadDance), 0);
        waitFor(() -> dance.getBitmapSrc().sameAs(still));
        // The body tab alone makes it move as well.
        click(tabs(R.id.tabsBodyDance), 0);
        waitFor(() -> !dance.getBitmapSrc().sameAs(still));
        click(tabs(R.id.tabsBodyDance), 0);
        waitFor(() -> dance.getBitmapSrc().sameAs(still));
    }

    /** Edit mode, then the main tab at index (0 background, 1 sticker, 2 text, 3 filters, 4 tools). */
    private void editTab(int index) {
        // The edit button switches from dance mode to edit mode; the tools menu then selects the
        // panel.
        activity.findViewById(R.id.imageEdit).performClick();
        idle();
        click(tabs(R.id.tabsToolsMenu), index);
    }

    @Test
    public void toolsFlipTheEditedPhotoAndFillUndoesAZoom() throws Exception {
        openLoaded();
        editTab(4);
        assertEquals(activity.getString(R.string.edit_activity_name), title());
        // The download button is shown in edit mode.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.downloadPhoto).getVisibility());
        CropperView crop = view(R.id.image_crop);
        Bitmap before = crop.getBitmapSrc();
        // Tools tab 2 mirrors the picture left to right. Column x before lands at 1027 - x after,
        // so 200 goes to 827 and the centre column 514 goes to 513.
        click(tabs(R.id.tabsTools), 2);
        Bitmap after = crop.getBitmapSrc();
        for (int x : new int[]{200, 400, 514, 800}) {
            assertEquals(before.getPixel(x, 300), after.getPixel(1027 - x, 300));
        }
        // The fitted matrix is captured before zooming, so fill can be checked to restore its
        // scale (index 0) and x translation (index 2).
        float[] fill = new float[9];
        crop.getMatrix().getValues(fill);
        Matrix zoom = new Matrix(crop.getMatrix());
        zoom.postScale(2, 2);
        crop.setMatrix(zoom);
        // Tools tab 0 is fill; it must bring back the fitted values despite the 2x post-scale.
        click(tabs(R.id.tabsTools), 0);
        float[] values = new float[9];
        crop.getMatrix().getValues(values);
        assertEquals(fill[0], values[0], 1e-4);
        assertEquals(fill[2], values[2], 1e-3);
    }

    @Test
    public void backgroundTabsCutThePetOutOverTheBackgroundAndFiltersRecolourIt() throws Exception {
        // The home screen asks for the storage permissions at start; the user allows them.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The request MainActivity made on creation is read back, granted in the shadow
        // application and answered as the system dialog would, all before the editor opens.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        shadowOf(home.getApplication()).grantPermissions(request.requestedPermissions);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        openLoaded();
        editTab(0);
        CropperView crop = view(R.id.image_crop);
        TabLayout bgTabs = tabs(R.id.tabsBG);
        // Background tab 2 uses bg_club. Its colour must appear both where the photo had ground,
        // at (201, 100), which maps back to about (9, 29) in the 200x300 photo, and in the strip
        // left of x 171.
        click(bgTabs, 2);
        int club = drawableColor(R.drawable.bg_club);
        Bitmap shown = crop.getBitmapSrc();
        // The ground inside the photo and the strips beside it show the background; the pet stays.
        assertColor(club, shown.getPixel(171 + 30, 100), 12);
        assertColor(club, shown.getPixel(40, 514), 12);
        // The scale is 1028 / 300 ≈ 3.43, so (441, 350) maps back to about (79, 102), inside the
        // head, and (514, 850) to about (100, 248), inside the body.
        assertColor(Color.MAGENTA, shown.getPixel(514, 850), 12);
        assertColor(Color.WHITE, shown.getPixel(171 + 270, 350), 12);

        // Filters apply over the cut-out: grayscale, then back to none.
        click(tabs(R.id.tabsToolsMenu), 3);
        TabLayout filters = tabs(R.id.tabsFilters);
        // Filter tab 2 reads SEPIA through the tab's custom view, which confirms the tab order the
        // clicks below rely on.
        assertEquals(activity.getString(R.string.SEPIA), ((TextView) filters.getTabAt(2).getCustomView().findViewById(R.id.nav_label)).getText());
        click(filters, 1);
        int gray = crop.getBitmapSrc().getPixel(514, 850);
        // Tab 1 must give channels within 3 of each other with red above 30, so the pixel is gray
        // and not black; tab 0 brings back the magenta.
        assertTrue(Math.abs(Color.red(gray) - Color.green(gray)) < 3 && Math.abs(Color.green(gray) - Color.blue(gray)) < 3);
        assertTrue(Color.red(gray) > 30);
        click(filters, 0);
        assertColor(Color.MAGENTA, crop.getBitmapSrc().getPixel(514, 850), 12);

        // The last tab picks a photo; the picked one becomes the background.
        click(tabs(R.id.tabsToolsMenu), 0);
        click(bgTabs, bgTabs.getTabCount() - 1);
        // The picker is started for a result, with the request code also sent as a "requestCode"
        // extra.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.renmelor.dancingpet2.activity.PickImageActivity", pick.getComponent().getClassName());
        assertEquals(AdConfig.REQUEST_PICK_IMAGE, pick.getIntExtra("requestCode", 0));
        Bitmap green = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        File picked = writePng("picked.png", green);
        // Returning RESULT_PICKED_IMAGE with a path makes the 40x40 green file the background,
        // stretched into the strips, while the cut-out pet stays magenta.
        shadowOf(activity).receiveResult(pick, AdConfig.RESULT_PICKED_IMAGE, new Intent().putExtra(AppConstants.EXTRA_PATH, picked.getAbsolutePath()));
        assertColor(Color.GREEN, crop.getBitmapSrc().getPixel(40, 514), 12);
        assertColor(Color.MAGENTA, crop.getBitmapSrc().getPixel(514, 850), 12);
    }

    private static void touch(View target, int action, float x, float y) {
        // Down time, event time and meta state are 0; the event comes from the obtain pool, so it
        // is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View target, float x, float y) {
        touch(target, MotionEvent.ACTION_DOWN, x, y);
        touch(target, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void stickersAreAddedFromTheChosenSetMovedBroughtToFrontRemovedAndBakedOnBack() throws Exception {
        openLoaded();
        editTab(1);
        // rlMainSticker is the layer that stickers are added to; viewSticker is the chooser panel
        // that is shown over it.
        ViewGroup layer = activity.findViewById(R.id.rlMainSticker);
        GridView grid = activity.findViewById(R.id.gridSticker);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewSticker).getVisibility());
        // The second set's third sticker: the grid shows face_sticker3 and the layer gets the same.
        click(tabs(R.id.tabsSticker), 1);
        assertEquals(R.drawable.face_sticker3, grid.getAdapter().getItem(2));
        // The shadow fires the grid's item listener for position 2, which hides the chooser and
        // adds the sticker as the layer's first child.
        shadowOf(grid).performItemClick(2);
        assertEquals(View.GONE, activity.findViewById(R.id.viewSticker).getVisibility());
        View face = layer.getChildAt(0);
        // Idling lets the new child finish layout before the layer is drawn.
        idle();
        // Placed in the middle at half the layer's side; dragged up and left by 60 px.
        assertColor(drawableColor(R.drawable.face_sticker3), snapshot(layer).getPixel(160, 160), 12);
        // The sticker starts centred at (160, 160) in the 320 px layer with a 160 px side.
        // Dragging from its centre moves it by (-60, -60), so it is now centred at (100, 100) and
        // spans 20..180.
        touch(layer, MotionEvent.ACTION_DOWN, 160, 160);
        touch(layer, MotionEvent.ACTION_MOVE, 100, 100);
        touch(layer, MotionEvent.ACTION_UP, 100, 100);
        assertColor(drawableColor(R.drawable.face_sticker3), snapshot(layer).getPixel(100, 100), 12);

        // The first set's 32nd entry is emoticon_new32, in the grid and on the layer.
        click(tabs(R.id.tabsToolsMenu), 1);
        click(tabs(R.id.tabsSticker), 0);
        assertEquals(R.drawable.emoticon_new32, grid.getAdapter().getItem(31));
        shadowOf(grid).performItemClick(31);
        // The second sticker is appended as child 1 and drawn over the face. Centred at 160 with a
        // 160 px side, it spans 80..240, so (200, 200) shows it.
        View emoticon = layer.getChildAt(1);
        idle();
        assertColor(drawableColor(R.drawable.emoticon_new32), snapshot(layer).getPixel(200, 200), 12);

        // Tapping the face focuses it; its top-right handle brings it to the front.
        tap(layer, 40, 40);
        // The tap at (40, 40) hits only the face and focuses it. (180, 20) is the face frame's
        // top-right corner, and after that tap the face is child 1, the last one drawn.
        tap(layer, 180, 20);
        assertEquals(face, layer.getChildAt(1));
        assertEquals(emoticon, layer.getChildAt(0));

        // Back bakes the layer into the dance's target and returns to dance mode.
        activity.onBackPressed();
        idle();
        assertEquals(activity.getString(R.string.dance_activity_name), title());
        // danceTarget holds a 1028x1028 picture. Layer point (100, 100) scales by 1028 / 320 to
        // (321, 321), where the face is. (1000, 1000) comes from layer point 311, outside both
        // stickers, so it stays transparent.
        Bitmap target = BitmapUtils.fromBytes(activity.danceTarget, 1028, 1028);
        assertColor(drawableColor(R.drawable.face_sticker3), target.getPixel(100 * 1028 / 320, 100 * 1028 / 320), 12);
        assertEquals(0, Color.alpha(target.getPixel(1000, 1000)));

        // Its top-left handle removes it.
        activity.findViewById(R.id.imageEdit).performClick();
        idle();
        // The face is focused again first; then its top-left corner at (20, 20) deletes it,
        // leaving only the emoticon.
        tap(layer, 40, 40);
        tap(layer, 20, 20);
        assertEquals(1, layer.getChildCount());
        assertEquals(emoticon, layer.getChildAt(0));
    }

    private static Bitmap snapshot(View view) {
        // The view is drawn at its laid-out size onto a fresh ARGB bitmap, so pixels nothing
        // paints keep alpha 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void textDialogRefusesEmptyTextThenMakesAStyledTextSticker() throws Exception {
        openLoaded();
        editTab(2);
        // The text tab opens the dialog immediately.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText text = dialog.findViewById(R.id.tatootext);
        // OK pressed with an empty field shows the toast and leaves the dialog open.
        dialog.findViewById(R.id.llokbutton).performClick();
        assertEquals("Please write text.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        text.setText("Hi");
        idle();
        RecyclerView fonts = dialog.findViewById(R.id.recyclerFont);
        // There is one list row per entry in the fontcategory array.
        assertEquals(activity.getResources().getStringArray(R.array.fontcategory).length, fonts.getAdapter().getItemCount());
        Typeface before = text.getTypeface();
        // A real tap on the font's name: the row's text view takes the click, the list sees the tap.
        View font = fonts.getChildAt(1);
        // Centre of row 1 in the list's coordinates. A down and an up 50 ms apart, sent to the
        // list itself, make a tap that follows the same path as a finger rather than a
        // performClick on the row.
        float fontX = font.getLeft() + font.getWidth() / 2f;
        float fontY = font.getTop() + font.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        fonts.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fontX, fontY, 0));
        fonts.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, fontX, fontY, 0));
        idle();
        assertTrue(text.getTypeface() != before);
        ((SeekBar) dialog.findViewById(R.id.seekbarbrightness)).setProgress(40);
        // Progress 40 is applied as sp, so the size in pixels is 40 × scaledDensity, for example
        // 80 at a scaledDensity of 2.
        assertEquals(40 * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
        dialog.findViewById(R.id.textstypebold).performClick();
        assertTrue(text.getTypeface().isBold());
        dialog.findViewById(R.id.imgtextcolor).performClick();
        idle();
        // The colour button opens an AlertDialog whose view is a ColorPickerView; its first child
        // swatch yields red once the positive button confirms it.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView swatches = (ColorPickerView) shadowOf(picker).getView();
        swatches.getChildAt(0).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.RED, text.getCurrentTextColor());

        ViewGroup layer = activity.findViewById(R.id.rlMainSticker);
        // With text set, OK dismisses the dialog and adds exactly one child, the styled text.
        dialog.findViewById(R.id.llokbutton).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, layer.getChildCount());
        // The sticker is the dialog's preview: red text on nothing.
        Bitmap shown = snapshot(layer);
        boolean red = false;
        // Inside the sticker's frame, clear of its corner handles.
        for (int y = 140; y < 180 && !red; y++) {
            for (int x = 100; x < 220 && !red; x++) {
                int c = shown.getPixel(x, y);
                red = Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
            }
        }
        assertTrue(red);
        // The corner pixel (2, 2) stays clear, so the sticker adds no background of its own.
        assertEquals(0, Color.alpha(shown.getPixel(2, 2)));
    }

    @Test
    public void exportRendersTheFramesIntoTheWorkFolderAndOpensTheVideoMaker() throws Exception {
        openLoaded();
        // Lowered so that the nodding export writes only 4 frames; tearDown restores it.
        AdConfig.framesCount = 4;
        File work = new File(FileUtils.getWorkDirPath(activity));
        // Nothing moves: one still frame.
        activity.findViewById(R.id.toolbarSave).performClick();
        // The export ends by starting VideoMakerActivity. peek leaves the intent queued so the
        // following get can take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.renmelor.dancingpet2.activity.VideoMakerActivity", next.getComponent().getClassName());
        // With no dance tab on, only 0.jpg is written.
        assertEquals(1, work.list().length);
        Bitmap still = BitmapFactory.decodeFile(new File(work, "0.jpg").getAbsolutePath());
        assertEquals(1028, still.getWidth());
        // JPEG is lossy, hence the wider tolerance of 16.
        assertColor(Color.MAGENTA, still.getPixel(514, 850), 16);

        // With the head nodding, framesCount frames: the first is the still pose, the others move.
        click(tabs(R.id.tabsHeadDance), 0);
        activity.findViewById(R.id.toolbarSave).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Frames are named 0.jpg to 3.jpg. A count of 4 means the earlier single 0.jpg was
        // replaced, not added to.
        assertEquals(4, work.list().length);
        Bitmap first = BitmapFactory.decodeFile(new File(work, "0.jpg").getAbsolutePath());
        Bitmap middle = BitmapFactory.decodeFile(new File(work, "2.jpg").getAbsolutePath());
        // Frame 0 decodes to exactly the still from the first export, while frame 2 has moved.
        assertTrue(first.sameAs(still));
        assertFalse(middle.sameAs(still));
    }

    @Test
    public void nativeCutOutStretchesTheBackgroundAndModesTurnPhotoAndMaskTogether() throws Exception {
        openLoaded();
        // A 2x1 background, green then blue, stretched over the square.
        Bitmap bgBitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        // A 2x1 background: green on the left pixel and blue on the right.
        bgBitmap.setPixel(0, 0, Color.GREEN);
        bgBitmap.setPixel(1, 0, Color.BLUE);
        byte[] bg = BitmapUtils.toBytes(bgBitmap);
        // replaceBG(bg, 1, 2, mode) returns a 1028x1028 picture, here with the two pixels
        // stretched into a green left half and a blue right half, as sampled at x 40 and x 990.
        Bitmap plain = BitmapUtils.fromBytes(activity.replaceBG(bg, 1, 2, 0), 1028, 1028);
        assertColor(Color.GREEN, plain.getPixel(40, 514), 8);
        assertColor(Color.BLUE, plain.getPixel(990, 514), 8);
        // The photo's ground at (201, 100) lies in the left half, so it turns green too.
        assertColor(Color.GREEN, plain.getPixel(171 + 30, 100), 16);
        assertColor(Color.MAGENTA, plain.getPixel(514, 850), 12);
        assertColor(Color.WHITE, plain.getPixel(171 + 270, 350), 12);

        // Points on the pet. 1 turns right: (x, y) goes to (1027 - y, x); 2 turns it back.
        int[][] points = {{514, 850}, {171 + 270, 350}, {300, 600}};
        // Mode 1: for example, the body point (514, 850) goes to (177, 514).
        Bitmap right = BitmapUtils.fromBytes(activity.replaceBG(bg, 1, 2, 1), 1028, 1028);
        for (int[] p : points) {
            assertColor(plain.getPixel(p[0], p[1]), right.getPixel(1027 - p[1], p[0]), 4);
        }
        // Mode 2 after mode 1 gives back the plain picture pixel for pixel, so the rotation
        // carries over between calls.
        assertTrue(plain.sameAs(BitmapUtils.fromBytes(activity.replaceBG(bg, 1, 2, 2), 1028, 1028)));
        // 3 flips vertically, 4 horizontally, also through transformCurImage.
        Bitmap flipV = BitmapUtils.fromBytes(activity.replaceBG(bg, 1, 2, 3), 1028, 1028);
        // Each mode builds on the state earlier calls left. After mode 3's vertical flip,
        // transformCurImage(3) flips back and (4) adds a horizontal flip, which mode 0 then
        // returns as it stands.
        activity.transformCurImage(3);
        activity.transformCurImage(4);
        Bitmap flipH = BitmapUtils.fromBytes(activity.replaceBG(bg, 1, 2, 0), 1028, 1028);
        for (int[] p : points) {
            // For example, (300, 600) is at (300, 427) after flipV and at (727, 600) after flipH.
            assertColor(plain.getPixel(p[0], p[1]), flipV.getPixel(p[0], 1027 - p[1]), 4);
            assertColor(plain.getPixel(p[0], p[1]), flipH.getPixel(1027 - p[0], p[1]), 4);
        }
    }

    @Test
    public void danceFramesAreTheStillPoseAtTimeZeroAndMoveOnlyTheAnimatedParts() throws Exception {
        openLoaded();
        // danceInput is the squared photo and danceTarget is the overlay; nothing has been added
        // to the overlay yet.
        byte[] input = activity.danceInput;
        byte[] blank = activity.danceTarget;
        // The arguments are the input and its size, the overlay and its size, two actions where -1
        // means off, and a time. At time 0, or with both actions off, the frame equals the input
        // byte for byte.
        assertTrue(Arrays.equals(input, activity.danceFixTime(input, 1028, 1028, blank, 1028, 1028, 0, 0, 0f)));
        assertTrue(Arrays.equals(input, activity.danceFixTime(input, 1028, 1028, blank, 1028, 1028, -1, -1, 0.5f)));
        // Head actions 0 and 1 alone, and body action 0 alone, must each change the frame at time
        // 0.5.
        for (int[] action : new int[][]{{0, -1}, {1, -1}, {-1, 0}}) {
            byte[] moved = activity.danceFixTime(input, 1028, 1028, blank, 1028, 1028, action[0], action[1], 0.5f);
            // Pixels take 4 bytes in rows of 1028, so pixel (10, 10) starts at byte (10 × 1028 +
            // 10) × 4 = 41160. That pixel is far from the pet and keeps its first byte.
            assertFalse(Arrays.equals(input, moved));
            // Far from the pet nothing moves.
            assertEquals(input[(10 * 1028 + 10) * 4], moved[(10 * 1028 + 10) * 4]);
        }
        // The head alone moves the head, not the bottom of the body.
        Bitmap nod = BitmapUtils.fromBytes(activity.danceFixTime(input, 1028, 1028, blank, 1028, 1028, 0, -1, 0.5f), 1028, 1028);
        Bitmap still = BitmapUtils.fromBytes(input, 1028, 1028);
        // y 940 maps back to about 274 in the photo, inside the body's lower edge at 280, which
        // the head action leaves in place.
        assertEquals(still.getPixel(514, 940), nod.getPixel(514, 940));
        // The target layer is drawn over every frame.
        Bitmap layer = Bitmap.createBitmap(1028, 1028, Bitmap.Config.ARGB_8888);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(layer).drawRect(0, 0, 100, 100, blue);
        Bitmap over = BitmapUtils.fromBytes(activity.danceFixTime(input, 1028, 1028, BitmapUtils.toBytes(layer), 1028, 1028, 0, 0, 0.25f), 1028, 1028);
        // The overlay's opaque blue square over 0..100 shows unchanged in the frame at time 0.25.
        assertEquals(Color.BLUE, over.getPixel(50, 50));
    }

    @Test
    public void downloadSavesTheEditedPictureIntoTheGalleryFolder() throws Exception {
        // Registers the test media provider under the "media" authority, so the download's insert
        // lands in a file on disk.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        openLoaded();
        editTab(0);
        click(tabs(R.id.tabsBG), 2);
        CropperView crop = view(R.id.image_crop);
        // A 20 px drag to the left pans the photo inside the crop view.
        touch(crop, MotionEvent.ACTION_DOWN, 160, 160);
        touch(crop, MotionEvent.ACTION_MOVE, 140, 160);
        touch(crop, MotionEvent.ACTION_UP, 140, 160);
        idle();
        // The media store keeps the file under the storage root at the relative path given.
        File gallery = new File(Environment.getExternalStorageDirectory(), FileUtils.getOutputDirPath());
        // The wait ends only when the folder holds exactly one file that has bytes written.
        activity.findViewById(R.id.downloadPhoto).performClick();
        waitFor(() -> gallery.list() != null && gallery.list().length == 1 && new File(gallery, gallery.list()[0]).length() > 0);
        File saved = gallery.listFiles()[0];
        // The name must be eight digits, an underscore, six digits and .jpg.
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpg"));
        // A picture of the edit frame: 320 px square here, with the background and the pet.
        Bitmap picture = BitmapFactory.decodeFile(saved.getAbsolutePath());
        // The saved picture is 320 px, the edit frame's size, and not the 1028 px square.
        assertEquals(320, picture.getWidth());
        int club = drawableColor(R.drawable.bg_club);
        // (12, 160) lies in the background strip and (160, 265) on the body.
        assertColor(club, picture.getPixel(12, 160), 16);
        assertColor(Color.MAGENTA, picture.getPixel(160, 265), 16);
        // The photo was panned, and no grid line is left at the thirds of the picture.
        for (int third : new int[]{106, 213}) {
            assertColor(club, picture.getPixel(third, 30), 16);
            assertColor(club, picture.getPixel(12, third), 16);
        }
    }
}
