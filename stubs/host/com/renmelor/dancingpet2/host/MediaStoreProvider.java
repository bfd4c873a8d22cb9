// Host stand-in for the device's media store (authority "media"), which Robolectric lacks. It indexes
// the real files in the emulated external storage on each query (images and audio by extension;
// audio durations and tags read by Debian's ffprobe), answers the query through SQLite,
// and takes Images/Video inserts by creating DISPLAY_NAME under external storage/RELATIVE_PATH.
// Tests register it: Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package com.renmelor.dancingpet2.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

    private static final String COLUMNS = "_id INTEGER, _data TEXT, title TEXT, date_added INTEGER,"
            + " album_id INTEGER, artist TEXT, duration INTEGER";
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        for (String e : new String[]{"jpg", "jpeg", "png", "webp", "gif", "bmp"}) TYPES.put(e, "images");
        for (String e : new String[]{"mp3", "m4a", "aac", "wav", "ogg", "flac"}) TYPES.put(e, "audio");
    }

    /** A file's id is its place in this list, counted from 1. */
    private final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private long idOf(File file) {
        int i = paths.indexOf(file.getAbsolutePath());
        if (i < 0) {
            paths.add(file.getAbsolutePath());
            i = paths.size() - 1;
        }
        return i + 1;
    }

    private File fileOf(Uri uri) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        if (id < 1 || id > paths.size()) throw new FileNotFoundException(uri.toString());
        return new File(paths.get((int) id - 1));
    }

    private static String extension(String name) {
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    /** The top-level Android folder holds apps' own files, which the media store does not index. */
    private void scan(File dir, File root, String kind, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                if (!(dir.equals(root) && f.getName().equals("Android"))) scan(f, root, kind, out);
            } else if (kind.equals(TYPES.get(extension(f.getName())))) {
                out.add(f);
            }
        }
    }

    /** The title, artist and album tags of a media file, read by ffprobe. */
    private static Map<String, String> tags(File f) {
        Map<String, String> tags = new HashMap<>();
        byte[] out = MediaProbe.run("ffprobe", "-v", "error", "-show_entries",
                "format_tags=title,artist,album", "-of", "default=noprint_wrappers=1", f.getAbsolutePath());
        for (String line : out == null ? new String[0] : new String(out).split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) tags.put(line.substring(0, eq).replace("TAG:", "").toLowerCase(Locale.ROOT), line.substring(eq + 1));
        }
        return tags;
    }

    private Object[] row(File f, String kind) {
        String name = f.getName();
        String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        boolean audio = kind.equals("audio");
        Map<String, String> tags = audio ? tags(f) : new HashMap<String, String>();
        String album = tags.containsKey("album") ? tags.get("album") : f.getParentFile().getName();
        // album_id is the album tag's or folder name's hash, masked non-negative, so equal names
        // share an id; the real store numbers albums in its own table.
        return new Object[]{idOf(f), f.getAbsolutePath(), tags.containsKey("title") ? tags.get("title") : title,
                f.lastModified() / 1000, album.hashCode() & 0x7fffffff,
                tags.containsKey("artist") ? tags.get("artist") : "<unknown>",
                audio ? MediaProbe.durationMs(f.getAbsolutePath()) : null};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only images and audio have extensions in TYPES, so a video query gives an empty cursor,
        // unlike the real store, which indexes videos.
        String kind = uri.getPathSegments().get(1);
        File root = Environment.getExternalStorageDirectory();
        List<File> files = new ArrayList<>();
        scan(root, root, kind, files);
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE files (" + COLUMNS + ")");
            for (File f : files) {
                db.execSQL("INSERT INTO files VALUES (?,?,?,?,?,?,?)", row(f, kind));
            }
            try (Cursor c = db.query("files", projection, selection, selectionArgs, null, null, sortOrder)) {
                MatrixCursor out = new MatrixCursor(c.getColumnNames());
                while (c.moveToNext()) {
                    Object[] values = new Object[c.getColumnCount()];
                    for (int i = 0; i < values.length; i++) {
                        int type = c.getType(i);
                        values[i] = type == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i)
                                : type == Cursor.FIELD_TYPE_FLOAT ? (Object) c.getDouble(i) : c.getString(i);
                    }
                    out.addRow(values);
                }
                return out;
            }
        } finally {
            db.close();
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File dir = new File(Environment.getExternalStorageDirectory(), values.getAsString("relative_path"));
        File file = new File(dir, values.getAsString("_display_name"));
        try {
            dir.mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        return ContentUris.withAppendedId(uri, idOf(file));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every uri, where the real store answers with a MIME type.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and reports 0 rows, where the real store removes the row and its file.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing, unlike the real store.
        return 0;
    }
}
