/*
 * Named group of media items; getPhotos returns the list itself, so callers fill the album by
 * adding to it.
 */
package com.renmelor.dancingpet2.picker.model;

import java.util.ArrayList;

public class Album {
    private String name;
    private ArrayList<MediaItem> photos;

    public Album(String name) {
        this.photos = new ArrayList<MediaItem>();
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public ArrayList<MediaItem> getPhotos() {
        return this.photos;
    }
}
