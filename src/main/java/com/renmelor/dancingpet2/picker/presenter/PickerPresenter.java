/*
 * Sits between PickerView and PickerRepository. loadMedia shows the spinner and asks the
 * repository for photos, then on the main thread hides the spinner and passes the items and
 * albums, or the error, to the view. attachView must come before loadMedia, and after detachView a
 * late result does nothing.
 */
package com.renmelor.dancingpet2.picker.presenter;

import com.renmelor.dancingpet2.gallery.ui.PickerView;
import com.renmelor.dancingpet2.picker.model.Album;
import com.renmelor.dancingpet2.picker.model.MediaItem;

import java.util.List;

/**
 * Loads the device's photos through PickerRepository and reports them to the attached view.
 */
public class PickerPresenter {

    private final PickerRepository repository;
    private PickerView view;

    public PickerPresenter(PickerRepository repository) {
        this.repository = repository;
    }

    public void attachView(PickerView view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    /** Drops the result of a load still running. */
    public void cancel() {
        repository.cancel();
    }

    /** albumView also groups the photos into albums. */
    public void loadMedia(boolean albumView) {
        // With no view attached, no load starts.
        if (view == null) return;
        view.showLoading(true);
        repository.load(albumView, new PickerRepository.Callback() {
            @Override
            public void onLoaded(List<MediaItem> items, List<Album> albums) {
                // Checked again because the view may have been detached while the load ran.
                if (view == null) return;
                view.showLoading(false);
                view.onMediaLoaded(items, albums);
                // Runs only when no image was found, and then the albums are empty too.
                if (items.isEmpty()) view.hideContent();
            }

            @Override
            public void onError(Throwable t) {
                if (view == null) return;
                view.showLoading(false);
                view.onError(t);
            }
        });
    }
}
