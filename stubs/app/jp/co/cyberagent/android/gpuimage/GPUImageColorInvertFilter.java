/* Stand-in for GPUImage's colour-invert filter (not served): each colour channel becomes 255 minus it. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorInvertFilter extends GPUImageFilter {

    @Override
    float[] colorMatrix() {
        return new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0};
    }
}
