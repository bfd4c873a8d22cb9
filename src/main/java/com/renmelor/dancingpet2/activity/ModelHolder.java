package com.renmelor.dancingpet2.activity;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the dance model's bytes, read once from the app's assets exactly as they are stored.
 * SplashActivity loads them while it waits; EditPhotoActivity takes a copy for the inference.
 */
public final class ModelHolder {

    static final String MODEL_ASSET = "model/dance_model.bin";

    private static byte[] model;

    private ModelHolder() {
    }

    public static synchronized void decryptModel(Context context) {
        if (model != null) {
            return;
        }
        try (InputStream in = context.getAssets().open(MODEL_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            model = out.toByteArray();
        } catch (IOException e) {
            Log.e("ModelHolder", "model asset unreadable", e);
        }
    }

    /** A copy of the stored bytes, loading them first if the splash has not. */
    public static synchronized byte[] getModel(Context context) {
        decryptModel(context);
        return model == null ? null : model.clone();
    }
}
