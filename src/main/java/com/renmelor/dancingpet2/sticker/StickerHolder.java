/*
 * Pairs a StickerView with a bitmap in two final fields, neither of which can be reassigned after
 * construction.
 */
package com.renmelor.dancingpet2.sticker;

import android.graphics.Bitmap;

/** A sticker on the editor's sticker layer: its view and the bitmap it shows. */
public class StickerHolder {
    public final StickerView stickerView;
    public final Bitmap bitmap;

    public StickerHolder(StickerView stickerView, Bitmap bitmap) {
        this.stickerView = stickerView;
        this.bitmap = bitmap;
    }
}
