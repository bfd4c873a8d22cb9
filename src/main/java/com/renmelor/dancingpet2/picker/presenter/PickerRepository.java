/*
 * Each load starts a new thread that queries the media store, groups the results by folder if
 * asked, and posts them to the main looper. Only the newest load counts: current holds its thread,
 * and the posted runnable delivers only while current still points at that thread. A newer load
 * replaces current and cancel clears it, so stale results are dropped, though the old thread still
 * runs to its end.
 */
package com.renmelor.dancingpet2.picker.presenter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.renmelor.dancingpet2.picker.model.Album;
import com.renmelor.dancingpet2.picker.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from the media store on a background thread, newest first, and groups
 * them into albums by folder. Results come back on the main thread.
 */
public class PickerRepository {

    public interface Callback {
        void onLoaded(List<MediaItem> items, List<Album> albums);

        void onError(Throwable t);
    }

    private final Context context;
    /**
     * Bound to the main looper, so callbacks arrive on the main thread whichever thread called
     * load.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The load whose result is still wanted; cancel clears it. */
    private volatile Thread current;

    public PickerRepository(Context context) {
        // Holds the application context, so a running thread keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    public void load(final boolean groupAlbums, final Callback callback) {
        final Thread worker = new Thread() {
            @Override
            public void run() {
                // Captured so the posted runnable can compare this thread with current.
                final Thread self = this;
                Throwable error = null;
                List<MediaItem> items = null;
                List<Album> albums = null;
                try {
                    // Only RuntimeExceptions are caught, such as the NullPointerException from a
                    // null cursor or a SecurityException when reading is not allowed; they become
                    // onError.
                    items = queryImages();
                    albums = groupAlbums ? groupByFolder(items) : new ArrayList<Album>();
                } catch (RuntimeException e) {
                    error = e;
                }
                final Throwable fError = error;
                final List<MediaItem> fItems = items;
                final List<Album> fAlbums = albums;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The check and the clear run on the main thread, so the matching load
                        // delivers exactly once.
                        if (current != self) return;
                        current = null;
                        if (fError != null) callback.onError(fError);
                        else callback.onLoaded(fItems, fAlbums);
                    }
                });
            }
        };
        // Set before start, so a thread that finishes quickly still finds itself in current.
        current = worker;
        worker.start();
    }

    public void cancel() {
        current = null;
    }

    /** A missing media store gives a null cursor, which fails here as a NullPointerException. */
    private List<MediaItem> queryImages() {
        // Indexes used below: 0 DATA path, 1 TITLE, 2 DATE_ADDED; newest first.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATE_ADDED};
        List<MediaItem> items = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor.moveToNext()) {
                // The arguments are date added, title and path, in that order, and then false.
                items.add(new MediaItem(cursor.getLong(2), cursor.getString(1), cursor.getString(0), false));
            }
        }
        return items;
    }

    private static List<Album> groupByFolder(List<MediaItem> items) {
        // LinkedHashMap keeps first-seen order, so albums come out ordered by their newest photo
        // and photos stay newest first. Example: /a/1.jpg, /b/2.jpg, /a/3.jpg give album a with 1
        // and 3, then album b with 2.
        Map<String, Album> albums = new LinkedHashMap<>();
        for (MediaItem item : items) {
            // A path without a folder part gives null here, and the NullPointerException that
            // follows ends up in onError.
            File folder = new File(item.getPath()).getParentFile();
            // Keyed by the full folder path, so two folders with the same name stay separate
            // albums, each showing that name.
            Album album = albums.get(folder.getPath());
            if (album == null) {
                album = new Album(folder.getName());
                albums.put(folder.getPath(), album);
            }
            album.getPhotos().add(item);
        }
        return new ArrayList<>(albums.values());
    }
}
