/* Stand-in for GPUImage's sepia filter (not served): the sepia colour matrix. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {

    @Override
    float[] colorMatrix() {
        float[] sepia = {0.3588f, 0.7044f, 0.1368f, 0.2990f, 0.5870f, 0.1140f, 0.2392f, 0.4696f, 0.0912f};
        float[] m = new float[20];
        for (int row = 0; row < 3; row++) {
            System.arraycopy(sepia, row * 3, m, row * 5, 3);
        }
        m[18] = 1;
        return m;
    }
}
