/*
 * Manages the app's scratch and output files. Path getters build folders under the app-specific
 * external DCIM directory, create the last level on demand and return a plain string path. Clear
 * and delete helpers empty those folders, copyFile duplicates a file byte for byte, and
 * saveToGallery publishes a finished .mp4 to shared storage, through MediaStore on API 29 and up
 * or through the public DCIM folder below that. The class keeps no state, so every method can be
 * called on its own.
 */
package com.renmelor.dancingpet2.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.renmelor.dancingpet2.util.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Depth-first: children are removed before their parent, because File.delete fails on a
     * non-empty directory. An entry whose canWrite is false is left in place along with its
     * contents. A null from listFiles skips the children, and the delete on the parent then simply
     * fails.
     */
    public static void deleteRecursively(File file) {
        if (file == null) return;

        if (file.canWrite() && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File child : files) {
                        deleteRecursively(child);
                    }
                }
            }
            file.delete();
        }
    }

    /**
     * A null or empty path does nothing, because TextUtils.isEmpty covers both cases.
     */
    public static void deletePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteRecursively(new File(path));
        }
    }

    public static String getFileExtension(String fileName) {
        // A dot at index 0 counts as no extension: "a.tar.gz" gives "gz", while ".nomedia" and
        // "readme" both give "". A null argument throws.
        int dotIndex = fileName.lastIndexOf('.');
        return dotIndex > 0 ? fileName.substring(dotIndex + 1) : "";
    }

    /**
     * Does nothing when the image folder has never been created; it does not create it here.
     */
    public static void clearImageDir(Context context) {
        String d = context.getExternalFilesDir(Environment.DIRECTORY_DCIM) + File.separator + AppConstants.IMAGE_DIR;
        File folder = new File(d);
        if(folder.exists())
            clearDir(folder);
    }

    public static void clearWorkDir(Context context) {
        File folder = new File(getWorkDirPath(context));
        // Creating the folder first gives clearDir a real directory to list, so listFiles returns
        // an array rather than null.
        if(!folder.exists()) {
            folder.mkdirs();
        }
        clearDir(folder);
    }

    public static void clearVideoDir(Context context) {
        String d = context.getExternalFilesDir(Environment.DIRECTORY_DCIM) + File.separator + AppConstants.VIDEO_DIR;
        File folder = new File(d);
        if(folder.exists())
            clearDir(folder);
    }

    /**
     * Precondition: folder must be an existing, listable directory, since a null from listFiles
     * would make the loop throw. Only direct children are removed, so a subdirectory that still
     * holds files stays.
     */
    public static void clearDir(File folder) {
        File[] files = folder.listFiles();
        for(File f: files)
            f.delete();
    }

    /**
     * Overwrites destFile. Failures are only logged, so callers cannot tell whether the copy is
     * partial or missing; both files are closed either way.
     */
    public static void copyFile(String srcFile, String destFile) {
        try (InputStream inputStream = new FileInputStream(srcFile);
             OutputStream bos = new FileOutputStream(destFile)) {
            byte[] data = new byte[1024];
            int count;
            // read returns -1 at end of stream, and only count bytes are written because the last
            // read may fill part of the buffer; for example, a 2500-byte file is copied as 1024,
            // 1024 and 452 bytes.
            while ((count = inputStream.read(data)) != -1) {
                bos.write(data, 0, count);
            }
            inputStream.close();
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    /**
     * dstDir is a relative path such as the one from getOutputDirPath(), which works both as a
     * MediaStore RELATIVE_PATH and for getExternalStoragePublicDirectory. Errors are only logged,
     * after both streams are closed.
     */
    public static void saveToGallery(Context context, String input, String dstDir, String outputFile) {
        try (InputStream inputStream = new FileInputStream(input)) {
            OutputStream bos;
            // On API 29 and up, a MediaStore row with the name, the video/mp4 type and the
            // relative folder is inserted first, and the bytes are then streamed to its Uri. Older
            // versions write the file directly under the public directory.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, outputFile);
                contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, dstDir);
                ContentResolver resolver = context.getContentResolver();
                Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                bos = context.getContentResolver().openOutputStream(uri);
            } else {
                File dstFolder = Environment.getExternalStoragePublicDirectory(dstDir);
                if(!dstFolder.exists())
                    dstFolder.mkdirs();
                File dstFile = new File(dstFolder, outputFile);
                bos = new FileOutputStream(dstFile);
            }
            byte[] data = new byte[1024];
            int count;
            // bos is assigned exactly once in either branch, so it is effectively final and can be
            // named as a try-with-resources resource.
            try (bos) {
                while ((count = inputStream.read(data)) != -1) {
                    bos.write(data, 0, count);
                }
                inputStream.close();
                bos.flush();
                bos.close();
            }
        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    public static String getImageDirPath(Context context) {
        String dirPath = context.getExternalFilesDir(Environment.DIRECTORY_DCIM) + File.separator + AppConstants.IMAGE_DIR;
        File folder = new File(dirPath);
        // mkdir creates only the last level, so it relies on the DCIM folder from
        // getExternalFilesDir existing. The path is returned even if mkdir fails.
        if(!folder.exists())
            folder.mkdir();
        return dirPath;
    }

    public static String getVideoDirPath(Context context) {
        String dirPath = context.getExternalFilesDir(Environment.DIRECTORY_DCIM) + File.separator + AppConstants.VIDEO_DIR;
        File folder = new File(dirPath);
        if(!folder.exists())
            folder.mkdir();
        return dirPath;
    }

    public static String getWorkDirPath(Context context) {
        String dirPath = context.getExternalFilesDir(Environment.DIRECTORY_DCIM) + File.separator + AppConstants.WORK_DIR;
        File folder = new File(dirPath);
        if(!folder.exists())
            folder.mkdir();
        return dirPath;
    }

    public static String getTempImagePath(Context context) {
        File dcimDir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if(!dcimDir.exists())
            dcimDir.mkdirs();
        // The file name is fixed, so every caller shares the same temp.jpg and each write replaces
        // the previous one.
        return new File(dcimDir, "temp.jpg").getAbsolutePath();
    }

    public static String getOutputDirPath() {
        // Returns a relative path with no storage root or leading separator, of the form
        // DCIM/APP_DIR/OUTPUT_DIR, which suits saveToGallery's dstDir.
        return Environment.DIRECTORY_DCIM +
                File.separator + AppConstants.APP_DIR +
                File.separator + AppConstants.OUTPUT_DIR;
    }

    public static String getAltOutputDirPath() {
        // Same form as getOutputDirPath, but it ends in ALT_OUTPUT_DIR instead.
        return Environment.DIRECTORY_DCIM +
                File.separator + AppConstants.APP_DIR +
                File.separator + AppConstants.ALT_OUTPUT_DIR;
    }


}
