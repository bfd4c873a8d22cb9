/*
 * Holds one audio item's metadata and the resume point that MusicPlayer reads and clears. The
 * constructor takes the duration as a millisecond string and also stores it as whole seconds.
 */
package com.renmelor.dancingpet2.music;

import android.text.TextUtils;

public class Track {

    private String title;
    public String artist;
    public String durationSeconds;
    private String durationMillis;
    private String cover;
    public String path;
    public int id;
    /**
     * Zeroed by MusicPlayer together with startFraction.
     */
    public int startPosition;

    /**
     * Fraction of the duration that MusicPlayer.play seeks to on start; 0 means the beginning.
     */
    public float startFraction = 0.0f;

    Track(int trackId, int albumId,String title, String artist, String path, String cover,String durationMillis) {
        id = trackId;
        this.title = title;
        this.artist = artist;
        this.path = path;
        this.cover = cover;
        // For example, "215000" gives 215000/1000 = 215, stored as "215"; null or empty gives "0",
        // and a non-numeric string makes Long.valueOf throw NumberFormatException.
        this.durationSeconds = TextUtils.isEmpty(durationMillis) ? "0" : String.valueOf(Long.valueOf(durationMillis) / 1000);
        this.durationMillis = durationMillis;
    }

    public String getTitle() {
        return title;
    }
    public String getCover() {
        return cover;
    }

    public String getDurationSeconds() {
        return durationSeconds;
    }

    public String getDurationMillis() {
        return durationMillis;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getArtist() {
        return artist;
    }
}
