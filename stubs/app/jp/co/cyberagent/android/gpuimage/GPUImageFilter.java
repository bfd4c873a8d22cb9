/* Stand-in for GPUImage's base filter (not served): the pass-through filter, it changes no colour. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    /** The 4x5 colour matrix (android.graphics.ColorMatrix layout) that GPUImage applies; null: none. */
    float[] colorMatrix() {
        return null;
    }
}
