/*
 * Names three media sources: gallery, photo and video.
 */
package com.renmelor.dancingpet2.picker.type;

public enum MediaSource {
    Gallery,
    Photo,
    Video
}
