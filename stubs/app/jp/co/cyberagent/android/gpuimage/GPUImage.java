/*
 * Stand-in for GPUImage's renderer (the library is not served and there is no GL context here): it
 * draws the bitmap through the filter's colour matrix on a canvas instead of in a shader.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GPUImage {

    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        if (filter.colorMatrix() != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(filter.colorMatrix()));
        }
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}
