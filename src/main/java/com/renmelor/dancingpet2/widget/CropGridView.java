/*
 * Draws two vertical and two horizontal white lines at the thirds of the view when the grid is
 * switched on, and nothing otherwise.
 */
package com.renmelor.dancingpet2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** Rule-of-thirds lines over the crop image, drawn only while shown. */
public class CropGridView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showGrid = false;

    public CropGridView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        // At least 1 px, otherwise one density-independent pixel: density 3 gives a 3 px line.
        paint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public void setShowGrid(boolean show) {
        showGrid = show;
        // Forces a redraw so the change shows at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showGrid) {
            return;
        }
        float w = getWidth(), h = getHeight();
        // i = 1 and 2 place lines at one third and two thirds: a 900 px wide view gets x = 300 and
        // 600.
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(w * i / 3, 0, w * i / 3, h, paint);
            canvas.drawLine(0, h * i / 3, w, h * i / 3, paint);
        }
    }
}
