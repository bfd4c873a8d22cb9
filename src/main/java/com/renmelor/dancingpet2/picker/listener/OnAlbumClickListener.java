/*
 * Callback that AlbumAdapter calls with the album whose cell was clicked.
 */
package com.renmelor.dancingpet2.picker.listener;

import com.renmelor.dancingpet2.picker.model.Album;

/**
 * Receives the album chosen in AlbumAdapter; its photos then replace the album grid.
 */
public interface OnAlbumClickListener {
    void onAlbumClick(Album album);
}
