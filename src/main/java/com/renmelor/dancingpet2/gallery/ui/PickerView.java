/*
 * A screen implements these so a presenter can report loading state, the loaded photos and albums,
 * an empty device or an error.
 */
package com.renmelor.dancingpet2.gallery.ui;

import com.renmelor.dancingpet2.picker.model.Album;
import com.renmelor.dancingpet2.picker.model.MediaItem;

import java.util.List;

/**
 * What PickerPresenter reports to the screen that shows the device's photos.
 */
public interface PickerView {

    void showLoading(boolean loading);

    /** Called when the device has no photos to show. */
    void hideContent();

    /** The photos newest first, and the same photos grouped into albums by folder. */
    void onMediaLoaded(List<MediaItem> mediaItems, List<Album> albumList);

    void onError(Throwable t);
}
