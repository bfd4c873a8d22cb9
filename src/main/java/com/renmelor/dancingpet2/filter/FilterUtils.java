/*
 * createFilter maps each FilterType to a new GPUImage filter, and applyFilter renders a bitmap
 * through it off screen. A caller picks a type from FILTER_TYPES, creates its filter and applies
 * it.
 */
package com.renmelor.dancingpet2.filter;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/**
 * The photo filters the editor offers. Each type has a string named exactly as the type and a
 * drawable thumb_filter_<lowercased type>.
 */
public class FilterUtils {

    public enum FilterType {
        NONE, GRAYSCALE, SEPIA, INVERT
    }

    /** The filter tabs in order; the first one leaves the photo as it is. */
    public static final FilterType[] FILTER_TYPES = {
            FilterType.NONE, FilterType.GRAYSCALE, FilterType.SEPIA, FilterType.INVERT
    };

    public static GPUImageFilter createFilter(Context context, FilterType type) {
        // Switching on a null type throws NullPointerException.
        switch (type) {
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SEPIA:
                return new GPUImageSepiaFilter();
            case INVERT:
                return new GPUImageColorInvertFilter();
            // NONE lands here, and the base GPUImageFilter passes pixels through unchanged.
            default:
                return new GPUImageFilter();
        }
    }

    /** A new bitmap with the filter applied; the given one is left as it is. */
    public static Bitmap applyFilter(Context context, Bitmap bitmap, GPUImageFilter filter) {
        // A new GPUImage on each call, so calls share no state.
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setFilter(filter);
        return gpuImage.getBitmapWithFilterApplied(bitmap);
    }
}
