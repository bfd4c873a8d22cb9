/*
 * A view covering the whole layer that draws one bitmap through a Matrix mapping bitmap pixels to
 * view pixels; every gesture edits that matrix. setBitmap after layout, or else the first real
 * size, centres the sticker through place. ACTION_DOWN picks a mode by testing the handles in a
 * fixed order and then the sticker itself; ACTION_MOVE then moves the sticker, or scales and
 * rotates it about its centre, and up or cancel ends the gesture. Removal and bring-to-front are
 * left to StickerOperationListener, while mirroring is a draw-time flag that never touches the
 * matrix.
 */
package com.renmelor.dancingpet2.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker drawn under a matrix over the whole sticker layer. Dragging it moves it; in edit it
 * shows a frame with handles at its corners: delete (top left), bring to front (top right), scale
 * and rotate by dragging (bottom right) and, when flipping is on, mirror (bottom left). Touches off
 * the sticker pass through to what lies below.
 */
public class StickerView extends View {

    public interface StickerOperationListener {
        void onRemoved();

        void onFocused(StickerView stickerView);

        void onMovedToFront(StickerView stickerView);
    }

    /**
     * The gesture in progress: chosen on ACTION_DOWN, applied on ACTION_MOVE, reset on up or
     * cancel.
     */
    private static final int NONE = 0, DRAG = 1, SCALE_ROTATE = 2;

    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Handle radius in pixels: at density 3, 12dp is 36 px, and onHandle accepts touches up to 54
     * px from a corner.
     */
    private final float radius;
    private final boolean flipEnabled;
    private Bitmap bitmap;
    /**
     * placed stops a later size change from recentring a sticker the user has already moved.
     */
    private boolean inEdit = false, placed = false, flipped = false;
    private StickerOperationListener operationListener;
    private int mode = NONE;
    /**
     * The last touch point, plus the finger's distance and angle from the centre for SCALE_ROTATE;
     * they are updated on every move so each change is applied as an increment.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context) {
        this(context, true);
    }

    /** flipEnabled false leaves out the mirror handle (text stickers). */
    public StickerView(Context context, boolean flipEnabled) {
        super(context);
        this.flipEnabled = flipEnabled;
        float density = getResources().getDisplayMetrics().density;
        radius = 12 * density;
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Placing needs the view's size; before the first layout the width is 0, and onSizeChanged
        // places the sticker instead.
        placed = false;
        if (getWidth() > 0) {
            place();
        }
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener listener) {
        operationListener = listener;
    }

    /** Centres the sticker with its longer side half the layer's shorter side. */
    private void place() {
        // Example: a 1080x1920 layer with a 400x200 bitmap gives 540/400 = 1.35, so the sticker is
        // 540x270, centred at (540, 960).
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        matrix.reset();
        // The bitmap's centre is moved to the origin first, so the scale happens about it, and
        // then moved to the view's centre.
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only until the first placement; later size changes keep the matrix as it is.
        if (!placed && bitmap != null && w > 0) {
            place();
        }
    }

    /** The corners top left, top right, bottom right, bottom left, in view pixels. */
    private float[] corners() {
        // The order fixes the corner numbers that onHandle uses (index corner*2). The corners go
        // through the matrix, so the handles follow any rotation and scale.
        float[] pts = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // A copy, so that the flip never builds up inside matrix.
        Matrix drawMatrix = new Matrix(matrix);
        if (flipped) {
            // Mirrored in place; the frame and its handles keep their corners.
            drawMatrix.preScale(-1, 1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        }
        canvas.drawBitmap(bitmap, drawMatrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        float[] c = corners();
        Path frame = new Path();
        frame.moveTo(c[0], c[1]);
        // Lines to corners 1 to 3, then close back to corner 0.
        for (int i = 2; i < 8; i += 2) {
            frame.lineTo(c[i], c[i + 1]);
        }
        frame.close();
        canvas.drawPath(frame, linePaint);
        float r = radius / 2;
        // Icons: a cross on the red top-left handle, an upward arrow on the blue top-right one, a
        // ring on the green bottom-right one and a double-headed arrow on the orange bottom-left
        // one.
        drawHandle(canvas, c[0], c[1], Color.RED);
        canvas.drawLine(c[0] - r, c[1] - r, c[0] + r, c[1] + r, linePaint);
        canvas.drawLine(c[0] - r, c[1] + r, c[0] + r, c[1] - r, linePaint);
        drawHandle(canvas, c[2], c[3], Color.BLUE);
        canvas.drawLine(c[2], c[3] + r, c[2], c[3] - r, linePaint);
        canvas.drawLine(c[2] - r, c[3], c[2], c[3] - r, linePaint);
        canvas.drawLine(c[2] + r, c[3], c[2], c[3] - r, linePaint);
        drawHandle(canvas, c[4], c[5], Color.rgb(0, 150, 0));
        canvas.drawCircle(c[4], c[5], r, linePaint);
        if (flipEnabled) {
            drawHandle(canvas, c[6], c[7], Color.rgb(255, 140, 0));
            float h = r / 2;
            canvas.drawLine(c[6] - r, c[7], c[6] + r, c[7], linePaint);
            canvas.drawLine(c[6] - r, c[7], c[6] - h, c[7] - h, linePaint);
            canvas.drawLine(c[6] + r, c[7], c[6] + h, c[7] - h, linePaint);
        }
    }

    private void drawHandle(Canvas canvas, float x, float y, int color) {
        handlePaint.setColor(color);
        canvas.drawCircle(x, y, radius, handlePaint);
    }

    private boolean onHandle(float[] c, int corner, float x, float y) {
        // Measured in view pixels, so the touch area stays the same size however the sticker is
        // scaled.
        return Math.hypot(x - c[corner * 2], y - c[corner * 2 + 1]) <= radius * 1.5f;
    }

    private boolean onSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // Maps the touch back into bitmap pixels, so the bounds test follows rotation and scale.
        // The flip is ignored, since mirroring about the centre keeps the same bounds.
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    private float[] center() {
        float[] p = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(p);
        return p;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap, touches pass through to the views below.
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The handles need edit mode and are tested in the order delete, front, mirror,
                // scale; where handles overlap on a tiny sticker, the first in that order wins.
                // Outside edit mode any touch on the sticker drags it.
                if (inEdit && onHandle(c, 0, x, y)) {
                    if (operationListener != null) {
                        // The view does not remove itself; the listener has to.
                        operationListener.onRemoved();
                    }
                } else if (inEdit && onHandle(c, 1, x, y)) {
                    if (operationListener != null) {
                        operationListener.onMovedToFront(this);
                    }
                } else if (inEdit && flipEnabled && onHandle(c, 3, x, y)) {
                    // Toggles on the down event. The mode stays NONE, so the moves that follow do
                    // nothing.
                    flipped = !flipped;
                    invalidate();
                } else if (inEdit && onHandle(c, 2, x, y)) {
                    // Records the starting distance and angle from the centre; atan2 gives degrees
                    // in the range -180 to 180.
                    float[] m = center();
                    lastDistance = (float) Math.hypot(x - m[0], y - m[1]);
                    lastAngle = (float) Math.toDegrees(Math.atan2(y - m[1], x - m[0]));
                    mode = SCALE_ROTATE;
                } else if (onSticker(x, y)) {
                    if (operationListener != null) {
                        operationListener.onFocused(this);
                    }
                    mode = DRAG;
                } else {
                    // Returning false on down means this view gets no more events of the gesture,
                    // so the touch reaches the views below.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Moves by the change since the last event.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    // The centre is computed again on each move; since scaling and rotating both
                    // pivot on it, it stays put.
                    float[] m = center();
                    float distance = (float) Math.hypot(x - m[0], y - m[1]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - m[1], x - m[0]));
                    // Scales by the ratio of distances: 100 to 150 px is 1.5 about the centre. The
                    // guard avoids dividing by zero when the finger sits on the centre.
                    if (lastDistance > 0 && distance > 0) {
                        matrix.postScale(distance / lastDistance, distance / lastDistance, m[0], m[1]);
                    }
                    // Rotates by the change in angle; crossing the boundary, from 179 to -179,
                    // gives -358, which is the same turn as +2.
                    matrix.postRotate(angle - lastAngle, m[0], m[1]);
                    lastDistance = distance;
                    lastAngle = angle;
                }
                // Kept for every mode, so a drag always measures from the latest point.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        // Other actions, such as a second finger going down, are consumed without effect.
        return true;
    }
}
