/*
 * Stacks a GestureImageView and a CropGridView in one frame and forwards bitmap, gesture and
 * matrix calls to the image. fitInside and fill turn a photo area into a call to the image's fit,
 * which rebuilds the matrix. Every method except getMatrix assumes init has already run.
 */
package com.renmelor.dancingpet2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The editor's photo frame: a GestureImageView that pans and zooms the photo with a grid over it.
 * getMatrix and setMatrix are the image's matrix (bitmap pixels to view pixels).
 */
public class CropperView extends FrameLayout {

    private GestureImageView mImageView;
    private CropGridView mGridView;

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the image and the grid over it; call once before anything else. */
    public void init() {
        // Repeat calls do nothing, so the children are added only once.
        if (mImageView != null) {
            return;
        }
        mImageView = new GestureImageView(getContext());
        mGridView = new CropGridView(getContext());
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added second, so the grid is drawn over the image and sits above it.
        addView(mGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GestureImageView getImageView() {
        return mImageView;
    }

    public CropGridView getGridView() {
        return mGridView;
    }

    public void setGestureEnabled(boolean enabled) {
        mImageView.setGestureEnabled(enabled);
    }

    /** Shows bitmap covering the frame, centred. */
    public void setImageBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    /** Shows bitmap with the current zoom and offset. */
    public void replaceBitmap(Bitmap bitmap) {
        mImageView.replaceBitmap(bitmap);
    }

    /** The bitmap shown now. */
    public Bitmap getBitmapSrc() {
        return mImageView.getBitmap();
    }

    /** A copy of the image's matrix. */
    @Override
    public Matrix getMatrix() {
        // Before init there is no image, so the view's own transform matrix is returned.
        return mImageView == null ? super.getMatrix() : mImageView.getMatrixCopy();
    }

    public void setMatrix(Matrix matrix) {
        mImageView.setMatrixValues(matrix);
    }

    /**
     * The bitmap is a size x size square with an h x w photo centred on it: shows the whole photo,
     * as large as fits, centred.
     */
    public void fitInside(int size, int h, int w) {
        Bitmap bitmap = mImageView.getBitmap();
        if (bitmap != null) {
            // Converts the photo's size on the square into bitmap pixels: with size 1000, h 600, w
            // 800 and a 500x500 bitmap this fits a 400x300 area inside the frame. The
            // multiplication runs before the division, so the integer ratio is not truncated to
            // zero.
            mImageView.fit(w * bitmap.getWidth() / size, h * bitmap.getHeight() / size, true);
        }
    }

    /** Shows the whole bitmap covering the frame, centred. */
    public void fill() {
        Bitmap bitmap = mImageView.getBitmap();
        if (bitmap != null) {
            // The whole bitmap is the area, and inside is false, so it covers the frame and may be
            // cropped at its edges.
            mImageView.fit(bitmap.getWidth(), bitmap.getHeight(), false);
        }
    }
}
