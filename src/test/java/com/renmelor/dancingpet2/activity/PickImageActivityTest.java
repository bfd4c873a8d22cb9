/*
 * Robolectric tests for the image picker over a fake external storage. setUp writes two JPEGs into
 * DCIM/Camera and an empty file into Pictures/Broken, and start registers the test media provider
 * so the picker lists them as two albums. Tests open an album by its shown name and click a photo.
 * The copy at the temp image path is then passed to the editor, or returned as a result when a
 * requestCode extra came in. Loading is asynchronous, so each step polls the main looper until the
 * grid's adapter and children change.
 */
package com.renmelor.dancingpet2.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmelor.dancingpet2.R;
import com.renmelor.dancingpet2.host.MediaStoreProvider;
import com.renmelor.dancingpet2.media.FileUtils;
import com.renmelor.dancingpet2.picker.adapter.AlbumAdapter;
import com.renmelor.dancingpet2.picker.adapter.PhotoAdapter;
import com.renmelor.dancingpet2.util.AdConfig;
import com.renmelor.dancingpet2.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PickImageActivityTest {

    /**
     * The editor is matched by its class name as a string.
     */
    private static final String EDITOR = "com.renmelor.dancingpet2.activity.EditPhotoActivity";
    private File catPhoto;

    /** Camera: cat.jpg (newest) and dog.jpg; Broken: an empty empty.jpg. */
    @Before
    public void setUp() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // cat is modified at 3000 s and dog at 2000 s, so cat is the newest photo and is listed
        // first.
        catPhoto = jpeg(new File(root, "DCIM/Camera/cat.jpg"), 80, 60, Color.RED, 3000);
        jpeg(new File(root, "DCIM/Camera/dog.jpg"), 40, 40, Color.GREEN, 2000);
        File empty = new File(root, "Pictures/Broken/empty.jpg");
        empty.getParentFile().mkdirs();
        empty.createNewFile();
        // 1000_000 ms is 1000 s, older than both camera photos; setLastModified takes milliseconds
        // here, unlike jpeg's seconds argument.
        empty.setLastModified(1000_000);
    }

    private static File jpeg(File file, int w, int h, int color, long modifiedSeconds) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Seconds are turned into the milliseconds setLastModified expects, so 3000 becomes
        // 3,000,000.
        file.setLastModified(modifiedSeconds * 1000);
        return file;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 10 s and fails with "timed out" as soon as the deadline passes with the
        // condition still false. A last idle runs what the final pass posted.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private PickImageActivity start(Intent intent) throws Exception {
        // The provider is registered before the activity is built, so its first media query finds
        // it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        final PickImageActivity activity = Robolectric.buildActivity(PickImageActivity.class, intent).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Loading is done once the album list shows two rows, Camera and Broken.
        waitFor(() -> grid.getAdapter() instanceof AlbumAdapter && grid.getChildCount() == 2);
        return activity;
    }

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    private static void openAlbum(Activity activity, String name) throws Exception {
        final RecyclerView grid = grid(activity);
        waitFor(() -> grid.getAdapter() instanceof AlbumAdapter && grid.getChildCount() > 0);
        // Clicks every visible row whose albumName text equals name. With no match the albums stay
        // shown, and the wait below then times out.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (((TextView) item.findViewById(R.id.albumName)).getText().toString().equals(name)) {
                item.performClick();
            }
        }
        waitFor(() -> grid.getAdapter() instanceof PhotoAdapter && grid.getChildCount() > 0);
    }

    private static Intent waitForStarted(final Activity activity) throws Exception {
        // A one-element array holds the intent taken while polling, since the lambda cannot assign
        // a local variable.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void pickingAPhotoFromAnAlbumOpensTheEditorOnACopy() throws Exception {
        PickImageActivity activity = start(new Intent());
        // The Camera row comes first and counts 2, as it holds the newest photo.
        assertEquals("DCIM/Camera newest first", "2",
                ((TextView) grid(activity).getChildAt(0).findViewById(R.id.albumCount)).getText().toString());
        openAlbum(activity, "Camera");
        // Child 0 in Camera is cat, the newer of the two.
        grid(activity).getChildAt(0).performClick();

        Intent editor = waitForStarted(activity);
        assertEquals(EDITOR, editor.getComponent().getClassName());
        String path = editor.getStringExtra(AppConstants.EXTRA_PATH);
        assertEquals(FileUtils.getTempImagePath(activity), path);
        // The editor gets a byte-for-byte copy at the temp path, and the picker stays open behind
        // it.
        assertArrayEquals(Files.readAllBytes(catPhoto.toPath()), Files.readAllBytes(new File(path).toPath()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resultModeReturnsTheCopysPathWithThePickedImageCode() throws Exception {
        // With a requestCode extra, picking returns a result instead of starting the editor.
        final PickImageActivity activity = start(new Intent().putExtra("requestCode", AdConfig.REQUEST_PICK_IMAGE));
        openAlbum(activity, "Camera");
        // Child 1 is dog, whose 40 px width below shows the copy is of that file.
        grid(activity).getChildAt(1).performClick();

        waitFor(activity::isFinishing);
        assertEquals(AdConfig.RESULT_PICKED_IMAGE, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra(AppConstants.EXTRA_PATH);
        assertEquals(FileUtils.getTempImagePath(activity), path);
        assertEquals(40, BitmapFactory.decodeFile(path).getWidth());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backGoesFromAPhotoGridToTheAlbumsThenClosesTheScreen() throws Exception {
        PickImageActivity activity = start(new Intent());
        openAlbum(activity, "Broken");
        // The first back goes from photos to the two-row album list; the second closes the screen.
        activity.findViewById(R.id.toolbarBack).performClick();
        assertTrue(grid(activity).getAdapter() instanceof AlbumAdapter);
        assertEquals(2, grid(activity).getAdapter().getItemCount());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.toolbarBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyFileIsRefusedWithTheMessage() throws Exception {
        PickImageActivity activity = start(new Intent());
        openAlbum(activity, "Broken");
        // A zero-length file gets the not-available toast and starts nothing.
        grid(activity).getChildAt(0).performClick();
        assertEquals(activity.getString(R.string.strImageNotAvailable), ShadowToast.getTextOfLatestToast());

        // Waits 200 ms and idles, so a delayed start of the editor would still be caught.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theCameraButtonTakesAPhotoAndOpensItInTheEditor() throws Exception {
        PickImageActivity picker = start(new Intent());
        picker.findViewById(R.id.btnCamera).performClick();
        Intent camera = shadowOf(picker).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());

        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        // CameraActivity starts ACTION_IMAGE_CAPTURE for a result as soon as it is set up, passing
        // an EXTRA_OUTPUT uri.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera app writes its photo to the file that the given uri grants.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The 64x32 blue photo is written through the content resolver to the given uri, as a
        // camera app would.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result data is null, so the photo can only be read from the uri the activity handed
        // out.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertNotNull(editor);
        assertEquals(EDITOR, editor.getComponent().getClassName());
        Bitmap opened = BitmapFactory.decodeFile(editor.getStringExtra(AppConstants.EXTRA_PATH));
        assertEquals(64, opened.getWidth());
        assertEquals(32, opened.getHeight());
        // The editor opens the 64x32 photo, and the camera screen finishes.
        assertTrue(activity.isFinishing());
    }
}
