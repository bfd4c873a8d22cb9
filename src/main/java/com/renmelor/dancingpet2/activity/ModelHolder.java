/*
 * Both methods lock on the class, so concurrent callers never read the asset twice once a read has
 * succeeded.
 */
package com.renmelor.dancingpet2.activity;

import android.content.Context;

import com.renmelor.dancingpet2.media.BitmapUtils;

/**
 * Keeps the dance model's bytes, read once from the app's assets exactly as they are stored.
 * SplashActivity loads them while it waits; EditPhotoActivity takes a copy for the inference.
 */
public class ModelHolder {

    static final String MODEL_ASSET = "model/dance_model.bin";

    private static byte[] model;

    public static synchronized void decryptModel(Context context) {
        // After a successful load, later calls return at once. A null read leaves model null, so
        // the next call tries again.
        if (model != null) {
            return;
        }
        model = BitmapUtils.readAssetBytes(context, MODEL_ASSET);
    }

    /** A copy of the stored bytes, loading them first if the splash has not. */
    public static synchronized byte[] getModel(Context context) {
        decryptModel(context);
        // clone gives each caller its own array, so changes to it never reach the kept bytes.
        return model == null ? null : model.clone();
    }
}
