/* Stand-in for GPUImage's grayscale filter (not served): luminance with the shader's weights. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {

    @Override
    float[] colorMatrix() {
        float r = 0.2125f, g = 0.7154f, b = 0.0721f;
        return new float[]{r, g, b, 0, 0, r, g, b, 0, 0, r, g, b, 0, 0, 0, 0, 0, 1, 0};
    }
}
