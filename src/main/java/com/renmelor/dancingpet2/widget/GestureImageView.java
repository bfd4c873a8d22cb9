/*
 * Keeps its own Matrix as the only source of the image's placement and pushes it to the ImageView
 * after each change, whether from a pan, a pinch, fit or setMatrixValues. A bitmap set before the
 * view has a size cannot be fitted yet, so fitPending defers the fit to onSizeChanged, and any
 * later explicit matrix cancels it. Touch handling forwards every event to a ScaleGestureDetector
 * for zooming and pans with a single finger, with the callback bracketing each gesture from first
 * touch to last lift.
 */
package com.renmelor.dancingpet2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image shown through a Matrix (bitmap pixels to view pixels) that one finger pans and two
 * fingers zoom, telling its callback when a gesture starts and ends.
 */
public class GestureImageView extends ImageView {

    public interface GestureCallback {
        void onGestureStart();

        void onGestureEnd();
    }

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private GestureCallback gestureCallback;
    private Bitmap bitmap;
    /**
     * fitPending is true from setImageBitmap until a fit or an explicit matrix is applied.
     */
    private boolean gestureEnabled = true, fitPending = false;
    private float lastX, lastY;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without MATRIX, ImageView would ignore the matrix set on it.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is the change since the last scale event, so postScale accumulates
                // it; scaling about the focus keeps the point between the fingers still.
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    public void setGestureCallback(GestureCallback callback) {
        gestureCallback = callback;
    }

    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Shows bitmap covering the view, centred. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        fitPending = true;
        // When the view has no size yet, fit returns at once and fitPending stays true for
        // onSizeChanged.
        fit(bm == null ? 0 : bm.getWidth(), bm == null ? 0 : bm.getHeight(), false);
    }

    /** Shows bitmap under the current matrix. */
    public void replaceBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        // fitPending is left as it was, so a bitmap swapped in before layout is still fitted.
        setImageMatrix(imageMatrix);
    }

    public Matrix getMatrixCopy() {
        // A copy, so callers cannot change the live matrix without going through setMatrixValues.
        return new Matrix(imageMatrix);
    }

    public void setMatrixValues(Matrix matrix) {
        imageMatrix.set(matrix);
        // An explicit matrix wins over a pending automatic fit.
        fitPending = false;
        setImageMatrix(imageMatrix);
    }

    /**
     * Scales about the bitmap's centre so that a w x h area centred in it lies inside the view
     * (inside true) or covers it (inside false), and centres it in the view.
     */
    public void fit(int w, int h, boolean inside) {
        // Also keeps the divisions below from dividing by zero.
        if (bitmap == null || w <= 0 || h <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float sx = getWidth() / (float) w, sy = getHeight() / (float) h;
        // Example: a 1080x1080 view and a 2000x1000 area give sx 0.54 and sy 1.08, so cover uses
        // 1.08 and inside uses 0.54.
        float scale = inside ? Math.min(sx, sy) : Math.max(sx, sy);
        imageMatrix.reset();
        // Moves the bitmap centre to the origin, scales about it, then moves it to the view
        // centre, so the area, centred in the bitmap, ends up centred in the view.
        imageMatrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        fitPending = false;
        setImageMatrix(imageMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a still-pending fit is redone, so a resize does not undo the user's pan and zoom.
        if (fitPending && bitmap != null) {
            fit(bitmap.getWidth(), bitmap.getHeight(), false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to parent views.
        if (!gestureEnabled || bitmap == null) {
            return false;
        }
        // The detector sees every event, including the ones the pan code below uses.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (gestureCallback != null) {
                    gestureCallback.onGestureStart();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // The remaining finger continues the pan from where it is.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                // Resetting the last point here stops the image jumping when the finger used for
                // panning changes.
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning waits for exactly one finger and no scale in progress, so a pinch does
                // not also translate the image.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(imageMatrix);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gestureCallback != null) {
                    gestureCallback.onGestureEnd();
                }
                break;
        }
        // Consuming ACTION_DOWN is what makes the later move and up events arrive here.
        return true;
    }
}
