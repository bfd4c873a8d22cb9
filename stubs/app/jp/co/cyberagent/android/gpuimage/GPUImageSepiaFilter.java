/* Stand-in for GPUImage's sepia filter (not served): the sepia colour matrix mixed in by intensity. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {

    private final float intensity;

    public GPUImageSepiaFilter() {
        this(1.0f);
    }

    public GPUImageSepiaFilter(float intensity) {
        this.intensity = intensity;
    }

    @Override
    float[] colorMatrix() {
        float[] sepia = {0.3588f, 0.7044f, 0.1368f, 0.2990f, 0.5870f, 0.1140f, 0.2392f, 0.4696f, 0.0912f};
        float[] m = new float[20];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                m[row * 5 + col] = intensity * sepia[row * 3 + col] + (row == col ? 1 - intensity : 0);
            }
        }
        m[18] = 1;
        return m;
    }
}
