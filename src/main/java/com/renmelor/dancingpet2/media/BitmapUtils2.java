package com.renmelor.dancingpet2.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Các thao tác bitmap/byte buffer.
 */
public final class BitmapUtils2 {

    /** Đảo ngược thứ tự mảng byte, mỗi phần tử trừ đi 1. */
    public static byte[] reverseBytes(byte[] buffer) {
        // Each byte starts at 0xFF (-1) and then gets the mirrored source byte added, which yields
        // source minus 1 with wrapping: 0x10 becomes 0x0F and 0x00 becomes 0xFF. Empty input gives
        // an empty array.
        byte[] reversed = new byte[buffer.length];
        for (int i = 0; i < reversed.length; i++)
            reversed[i] = (byte) 0xFF;

        for (int src = buffer.length - 1, dst = 0; src >= 0; src--, dst++)
            reversed[dst] += buffer[src];

        return reversed;
    }

    /**
     * Note the parameter order is height, then width. raw must hold at least width*height*4 bytes
     * in ARGB_8888 layout, e.g. 100x50 needs 20000.
     */
    public static Bitmap fromBytes(byte[] raw, int height, int width) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(raw);
        ((Buffer) byteBuffer).rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(byteBuffer);
        return bitmap;
    }

    public static byte[] toBytes(Bitmap bitmap) {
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
        clipPath.addCircle((float) (w / 2), (float) (h / 2), (float) Math.min(w / 2, h / 2), Path.Direction.CCW);

        Canvas canvas = new Canvas(output);
        canvas.clipPath(clipPath);
        canvas.drawBitmap(source, 0, 0, null);

        return output;
    }

    public static byte[] readAssetBytes(Context ctx, String assetName) {
        byte[] raw = null;
        try {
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
