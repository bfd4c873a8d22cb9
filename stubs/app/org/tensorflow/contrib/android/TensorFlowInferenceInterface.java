/*
 * Stand-in for TensorFlow's Android inference interface (its native runtime does not load here and
 * no trained graph ships). The graph bytes are read and left as they are; run() acts as one
 * per-pixel layer with a sigmoid: output channel k of a pixel is sigmoid(12 * (v - 0.5)), v the
 * fed value in channel k modulo the fed channel count. So the output follows the fed image (bright
 * parts near 1, dark parts near 0) and has the shape the caller reads: [1, h, w, dst.length / (h * w)].
 */
package org.tensorflow.contrib.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class TensorFlowInferenceInterface {

    private float[] input;
    private long[] inputDims;
    private final Set<String> outputs = new HashSet<>();

    public TensorFlowInferenceInterface(InputStream is) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int count;
            while ((count = is.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            throw new RuntimeException("Failed to load model from the input stream", e);
        }
        if (out.size() == 0) {
            throw new RuntimeException("Failed to load model: the graph is empty");
        }
    }

    public void feed(String inputName, float[] src, long... dims) {
        input = src.clone();
        inputDims = dims;
    }

    public void run(String[] outputNames, boolean enableStats) {
        if (input == null) {
            throw new IllegalStateException("run() called before feed()");
        }
        for (String name : outputNames) {
            outputs.add(name);
        }
    }

    public void fetch(String outputName, float[] dst) {
        if (!outputs.contains(outputName)) {
            throw new IllegalArgumentException("No output named " + outputName + " was run");
        }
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
