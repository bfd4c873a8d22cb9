/*
 * Drives the studio screen that lists saved videos, and checks its order, rows, thumbnails,
 * opening, sharing, deleting and the create button. Each test writes clips with fixed modification
 * times and then calls `openStudio`. That call waits until the background scan has filled the grid
 * or shown the empty layout. `row` lays the grid out so rows exist as view holders. The overflow
 * menu is a popup window, so `shownMenu` finds it by walking every window root.
 */
package com.renmelor.dancingpet2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renmelor.dancingpet2.R;
import com.renmelor.dancingpet2.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StudioVideoActivityTest {

    @Before
    public void setUp() throws Exception {
        TestVideos.freshFileProviderRoots();
    }

    /** Opens the studio and waits for its scan to end in the grid or the empty layout. */
    private static StudioVideoActivity openStudio() throws Exception {
        final StudioVideoActivity activity = Robolectric.buildActivity(StudioVideoActivity.class).setup().get();
        // The scan finishes off the main thread. Each poll runs the main looper, so the result the
        // scan posts can set the adapter or show the empty layout.
        TestVideos.waitUntil(() -> grid(activity).getAdapter() != null
                || activity.findViewById(R.id.ll_no_video).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static RecyclerView grid(StudioVideoActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /** The row at adapter position i, laid out. */
    private static View row(StudioVideoActivity activity, int i) {
        RecyclerView grid = grid(activity);
        // A RecyclerView makes no view holders until it has been measured and laid out. The fixed
        // 480 by 1600 size gives room for the rows these tests use, so
        // findViewHolderForAdapterPosition does not return null for them.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 1600);
        return grid.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list of the overflow menu popup that is showing. */
    private static ListView shownMenu() {
        // Popup menus sit in their own window, so every window root is searched. A list is used
        // only if its window is shown, which skips menus that were opened earlier and then closed.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            ListView list = findMenuList(window);
            if (list != null && window.isShown()) {
                return list;
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first ListView backed by a MenuAdapter, or null when the
     * tree has none.
     */
    private static ListView findMenuList(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() instanceof MenuAdapter) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findMenuList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static File saved(String name, String color, int seconds, long modified) throws Exception {
        File video = TestVideos.make(name, color, seconds);
        // The studio orders by modification time, so fixed times make the expected order certain.
        video.setLastModified(modified);
        return video;
    }

    @Test
    public void listsTheVideosNewestFirstWithTitleAndLengthSkippingUnreadableOnes() throws Exception {
        // The only file is not a video, so the empty layout shows and the grid is gone. Unreadable
        // files are therefore left out of the list.
        try (FileOutputStream out = new FileOutputStream(new File(TestVideos.outputDir(), "broken.mp4"))) {
            out.write("not a video".getBytes());
        }
        StudioVideoActivity unreadable = openStudio();
        assertEquals(View.VISIBLE, unreadable.findViewById(R.id.ll_no_video).getVisibility());
        assertEquals(View.GONE, grid(unreadable).getVisibility());

        // Newest first by time gives 1.7e12 "newer", then 1.65e12 "middle", then 1.6e12 "older",
        // which differs from both name order and length order.
        saved("older.mp4", "red", 2, 1_600_000_000_000L);
        saved("newer.mp4", "blue", 65, 1_700_000_000_000L);
        saved("middle.mp4", "green", 1, 1_650_000_000_000L);
        StudioVideoActivity activity = openStudio();
        assertEquals(3, grid(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no_video).getVisibility());
        // The title is the file name without ".mp4", and the length is minutes:seconds, so 65 s
        // shows as "1:05".
        String[][] expected = {{"newer", "1:05"}, {"middle", "0:01"}, {"older", "0:02"}};
        for (int i = 0; i < expected.length; i++) {
            View row = row(activity, i);
            assertEquals(expected[i][0], text(row, R.id.title));
            assertEquals(expected[i][1], text(row, R.id.count));
        }
        // The thumbnail is the video's own frame: the newest video is blue.
        final ImageView thumbnail = row(activity, 0).findViewById(R.id.thumbnail);
        // The thumbnail loads in the background, so the looper is polled until a drawable is set.
        TestVideos.waitUntil(() -> thumbnail.getDrawable() != null);
        // The drawable is drawn into an 8 by 8 bitmap and its centre pixel is tested. The bounds
        // allow for colour drift from video encoding while still telling blue apart from red or
        // green.
        Bitmap shown = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        thumbnail.getDrawable().setBounds(0, 0, 8, 8);
        thumbnail.getDrawable().draw(new Canvas(shown));
        int c = shown.getPixel(4, 4);
        assertTrue(Color.blue(c) > 150 && Color.red(c) < 80 && Color.green(c) < 80);
    }

    @Test
    public void tappingAVideoOpensThePreviewOnIt() throws Exception {
        saved("first.mp4", "red", 1, 1_600_000_000_000L);
        File newest = saved("second.mp4", "blue", 1, 1_700_000_000_000L);
        StudioVideoActivity activity = openStudio();
        // Row 0 is the newest video, so the preview must get second.mp4's absolute path.
        row(activity, 0).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(newest.getAbsolutePath(), preview.getStringExtra(AppConstants.EXTRA_PATH));
    }

    @Test
    public void overflowMenuSharesThroughTheChooserOrDeletesAfterConfirming() throws Exception {
        File older = saved("older.mp4", "red", 1, 1_600_000_000_000L);
        File newer = saved("newer.mp4", "blue", 1, 1_700_000_000_000L);
        StudioVideoActivity activity = openStudio();

        // Row 1 is the older video, so sharing must send older.mp4.
        row(activity, 1).findViewById(R.id.overflow).performClick();
        ListView menu = shownMenu();
        // Share shows; delete is hidden above API 29 (the tests run on 35) but stays in the menu.
        assertEquals(1, menu.getAdapter().getCount());
        // Position 0 is the only visible entry, the share item.
        menu.performItemClick(null, 0, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/older.mp4"));

        // The delete item is not visible, so it is run through the menu's own
        // performIdentifierAction with its id.
        row(activity, 0).findViewById(R.id.overflow).performClick();
        ((MenuAdapter) shownMenu().getAdapter()).getAdapterMenu().performIdentifierAction(R.id.delete_menu, 0);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels: the file stays and the list still holds two rows.
        confirm.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(newer.exists());
        assertEquals(2, grid(activity).getAdapter().getItemCount());

        // Confirming deletes the file and removes its row. The remaining older video moves to row
        // 0, and the empty layout stays hidden.
        row(activity, 0).findViewById(R.id.overflow).performClick();
        ((MenuAdapter) shownMenu().getAdapter()).getAdapterMenu().performIdentifierAction(R.id.delete_menu, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(newer.exists());
        assertEquals(1, grid(activity).getAdapter().getItemCount());
        assertEquals("older", text(row(activity, 0), R.id.title));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no_video).getVisibility());

        // Deleting the last video empties the list, so the empty layout shows.
        row(activity, 0).findViewById(R.id.overflow).performClick();
        ((MenuAdapter) shownMenu().getAdapter()).getAdapterMenu().performIdentifierAction(R.id.delete_menu, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(older.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_video).getVisibility());
    }

    @Test
    public void createOpensThePickerAndClosesTheStudio() throws Exception {
        StudioVideoActivity activity = openStudio();
        // The create button opens the picker and finishes the studio.
        activity.findViewById(R.id.btn_create).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.renmelor.dancingpet2.activity.PickImageActivity", pick.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
