/*
 * Stand-in for TensorFlow's Android inference interface (its native runtime does not load here and
 * no trained graph ships). The graph stream is not read; fetch() gives one
 * per-pixel layer with a sigmoid: output channel k of a pixel is sigmoid(12 * (v - 0.5)), v the
 * fed value in channel k modulo the fed channel count. So the output follows the fed image (bright
 * parts near 1, dark parts near 0) and has the shape the caller reads: [1, h, w, dst.length / (h * w)].
 */
package org.tensorflow.contrib.android;

import java.io.InputStream;

/**
 * Runs nothing: fetch computes from the last feed, whereas TensorFlow evaluates the graph here and
 * fetch only copies the result out.
 */
public class TensorFlowInferenceInterface {

    private float[] input;
    private long[] inputDims;

    public TensorFlowInferenceInterface(InputStream is) {
    }

    public void feed(String inputName, float[] src, long... dims) {
        input = src.clone();
        inputDims = dims;
    }

    public void run(String[] outputNames, boolean enableStats) {
    }

    public void fetch(String outputName, float[] dst) {
        int channels = (int) inputDims[inputDims.length - 1];
        int pixels = input.length / channels;
        int outChannels = dst.length / pixels;
        for (int p = 0; p < pixels; p++) {
            for (int k = 0; k < outChannels; k++) {
                dst[p * outChannels + k] = (float) (1.0 / (1.0 + Math.exp(-12.0 * (input[p * channels + k % channels] - 0.5))));
            }
        }
    }
}
