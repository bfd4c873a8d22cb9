/*
 * Stand-in for Genius-Android's Blur (not served; its JNI library is not built here). onStackBlur
 * blurs the bitmap in place and returns it, as the library does; here in Java, as two box-blur
 * passes in each direction (edges clamped), which comes close to the stack blur's tent weights.
 */
package net.qiujuer.genius.graphics;

import android.graphics.Bitmap;

public final class Blur {

    private Blur() {
    }

    public static Bitmap onStackBlur(Bitmap original, int radius) {
        if (radius <= 1) {
            return original;
        }
        int w = original.getWidth();
        int h = original.getHeight();
        int[] pix = new int[w * h];
        original.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            // Each pass blurs down the columns (w lines of h pixels, w apart) into tmp, then along
            // the rows back into pix.
            boxBlur(pix, tmp, w, h, 1, w, radius);
            boxBlur(tmp, pix, h, w, w, 1, radius);
        }
        original.setPixels(pix, 0, w, 0, 0, w, h);
        return original;
    }

    /**
     * Averages each line of src over [i - r, i + r] into dst. Lines have len pixels step apart and
     * start lineStep apart; alpha is kept.
     */
    private static void boxBlur(int[] src, int[] dst, int lines, int len, int lineStep, int step, int r) {
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[base + clamp(i, len) * step];
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                int idx = base + i * step;
                dst[idx] = (src[idx] & 0xff000000) | (sr / div) << 16 | (sg / div) << 8 | (sb / div);
                // With r = 2, the window for i = 0 is clamped to indices 0,0,0,1,2; dropping i - r
                // and adding i + r + 1 gives 0,0,1,2,3 for i = 1.
                int in = src[base + clamp(i + r + 1, len) * step];
                int out = src[base + clamp(i - r, len) * step];
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
