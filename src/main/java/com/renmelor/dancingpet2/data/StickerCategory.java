/*
 * An immutable holder: the constructor stores its three values and the getters return them.
 */
package com.renmelor.dancingpet2.data;

/**
 * A sticker set: the asset name prefix of its files (ecoticon/<folderName><n>), its tab icon and
 * the drawables its grid shows, in file order.
 */
public class StickerCategory {

    public final String folderName;
    private final int iconRes;
    private final int[] items;

    public StickerCategory(String folderName, int iconRes, int[] items) {
        this.folderName = folderName;
        this.iconRes = iconRes;
        this.items = items;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int[] getItems() {
        // Returns the stored array itself, so a caller's changes show in every later call.
        return items;
    }
}
