/*
 * Static helpers around Android bitmaps. They decode from a content uri with power-of-two
 * subsampling, make transformed copies through Matrix and scaling calls, encode to a file or to
 * the shared picture folders, and convert pixels to and from raw byte arrays. Both save paths
 * choose PNG or JPEG through the same private write method, by the file name's ending.
 */
package com.renmelor.dancingpet2.media;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Bitmap loading, scaling, turning and saving, and bitmap/byte buffer conversions.
 */
public class BitmapUtils {

    /**
     * Decodes the image at uri, subsampled so that its longer side is no less than maxSize where
     * the image allows. Throws when the uri cannot be read or holds no image.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, int maxSize) throws IOException {
        // First pass: with inJustDecodeBounds only outWidth and outHeight are filled and no pixels
        // are allocated. The stream is opened again below because this pass consumes it.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        // Doubles sample while halving once more still leaves the longer side at least maxSize.
        // Example: longer side 4000 and maxSize 1000 give 4000/2=2000, so 2; 4000/4=1000, so 4;
        // 4000/8=500 stops, so the decode is 1000 wide. If the bounds could not be read, outWidth
        // and outHeight are -1 and sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        // New options so that inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        // decodeStream returns null for data it cannot decode.
        if (bitmap == null) {
            throw new IOException("not an image: " + uri);
        }
        return bitmap;
    }

    /** Note the order: height, then width. */
    public static Bitmap resize(Bitmap bitmap, int height, int width) {
        // createScaledBitmap takes width before height, so the arguments are swapped back here;
        // true turns on bilinear filtering.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The centred square as large as the shorter side. */
    public static Bitmap cropSquare(Bitmap bitmap) {
        // Example: 400x300 gives size 300, x offset 50 and y offset 0.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
    }

    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // createBitmap sizes the result to the rotated bounds, so 90 degrees turns 400x300 into
        // 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap flipHorizontal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Mirrors across the vertical axis; createBitmap shifts the result back into view, so the
        // size is unchanged.
        matrix.preScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap flipVertical(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Scales so that the longer side is max, keeping the aspect ratio. */
    public static Bitmap scaleToMax(Bitmap bitmap, int max) {
        // Example: 800x400 with max 200 gives scale 0.25 and 200x100. Math.max(1, ...) keeps thin
        // images from a zero side: 1000x1 with max 100 gives 100x1. A max larger than the longer
        // side enlarges the image.
        float scale = (float) max / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Writes PNG where the path ends in .png, JPEG otherwise; returns the path, or null on failure. */
    public static String saveBitmap(String path, Bitmap bitmap) {
        // A compress failure in write also arrives as IOException here, so every failure returns
        // null after the stream is closed.
        try (OutputStream out = new FileOutputStream(path)) {
            write(bitmap, path, out);
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves into the shared folder dstDir (relative to the storage root, as FileUtils.saveToGallery
     * takes it) and returns the saved file's path.
     */
    public static String saveToGallery(Context context, Bitmap bitmap, String dstDir, String fileName) throws IOException {
        // From Q on, dstFile is only used to build the returned path; the media store decides
        // where the file really goes.
        File dstFolder = Environment.getExternalStoragePublicDirectory(dstDir);
        File dstFile = new File(dstFolder, fileName);
        OutputStream out;
        // From Q on the image goes through a media store insert with RELATIVE_PATH; earlier
        // versions create the public folder and write into it directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            // Uses the same .png test as write, so the recorded type matches the encoding.
            values.put(MediaStore.Images.Media.MIME_TYPE, fileName.endsWith(".png") ? "image/png" : "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, dstDir);
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                throw new IOException("media store refused " + fileName);
            }
            out = context.getContentResolver().openOutputStream(uri);
        } else {
            dstFolder.mkdirs();
            out = new FileOutputStream(dstFile);
        }
        // finally closes the stream even when encoding fails, and the IOException still reaches
        // the caller.
        try {
            write(bitmap, fileName, out);
        } finally {
            out.close();
        }
        return dstFile.getAbsolutePath();
    }

    private static void write(Bitmap bitmap, String name, OutputStream out) throws IOException {
        // The test is case-sensitive: a name ending in .PNG is encoded as JPEG. Quality 95 matters
        // for JPEG only, since PNG is lossless.
        Bitmap.CompressFormat format = name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        if (!bitmap.compress(format, 95, out)) {
            throw new IOException("could not encode " + name);
        }
    }

    /** Reverses the order of the bytes and takes 1 from each. */
    public static byte[] reverseBytes(byte[] buffer) {
        // Each byte starts at 0xFF (-1) and then gets the mirrored source byte added, which yields
        // source minus 1 with wrapping: 0x10 becomes 0x0F and 0x00 becomes 0xFF. Empty input gives
        // an empty array.
        byte[] reversed = new byte[buffer.length];
        for (int i = 0; i < reversed.length; i++)
            reversed[i] = (byte) 0xFF;

        // src walks from the end while dst walks from the start: {0x01, 0x02, 0x03} becomes {0x02,
        // 0x01, 0x00}.
        for (int src = buffer.length - 1, dst = 0; src >= 0; src--, dst++)
            reversed[dst] += buffer[src];

        return reversed;
    }

    /**
     * Note the parameter order is height, then width. raw must hold at least width*height*4 bytes
     * in ARGB_8888 layout, e.g. 100x50 needs 20000.
     */
    public static Bitmap fromBytes(byte[] raw, int height, int width) {
        // The buffer wraps raw directly. copyPixelsFromBuffer reads from the buffer's position and
        // throws when too few bytes remain. Like resize, this method takes height before width.
        ByteBuffer byteBuffer = ByteBuffer.wrap(raw);
        ((Buffer) byteBuffer).rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(byteBuffer);
        return bitmap;
    }

    public static byte[] toBytes(Bitmap bitmap) {
        // getByteCount follows the bitmap's own config, so only ARGB_8888 bitmaps give the
        // 4-bytes-per-pixel layout that fromBytes expects.
        int size = bitmap.getByteCount();
        ByteBuffer byteBuffer = ByteBuffer.allocate(size);
        byte[] out = new byte[size];
        // copyPixelsToBuffer leaves the position at the end, so the buffer is rewound before
        // reading into out.
        bitmap.copyPixelsToBuffer(byteBuffer);
        ((Buffer) byteBuffer).rewind();
        byteBuffer.get(out);
        return out;
    }

    public static Bitmap processThumbnail(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();

        // Pixels outside the clip circle stay fully transparent in this new ARGB_8888 bitmap.
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Path clipPath = new Path();
        // Integer division sets centre and radius: 101x60 gives centre (50, 30) and radius 30.
        clipPath.addCircle(w / 2, h / 2, Math.min(w / 2, h / 2), Path.Direction.CCW);

        Canvas canvas = new Canvas(output);
        canvas.clipPath(clipPath);
        // Drawn at 0,0 without scaling, so only the part inside the circle shows.
        canvas.drawBitmap(source, 0, 0, null);

        return output;
    }

    public static byte[] readAssetBytes(Context ctx, String assetName) {
        byte[] raw = null;
        try {
            // The array is sized by available() and filled by a single read call.
            InputStream is = ctx.getAssets().open(assetName);
            raw = new byte[is.available()];
            is.read(raw);
            is.close();
        } catch (IOException ignored) {
        }
        // Returns null if the asset cannot be opened or read.
        return raw;
    }
}
