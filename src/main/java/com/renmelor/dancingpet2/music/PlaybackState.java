/*
 * Static, process-wide playback state. The list being played, its shuffled copy and the current
 * track live only in memory. Each save method writes one setting with apply to the preferences
 * file named after the package; none of them reads anything back.
 */
package com.renmelor.dancingpet2.music;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * What MusicPlayer plays from: the list, its shuffled copy and the current track; and what it
 * keeps in the app's preferences when it stops.
 */
public class PlaybackState {

    /**
     * Final lists are changed in place and never replaced, so references held elsewhere stay
     * valid.
     */
    public static final ArrayList<Track> playlist = new ArrayList<>();
    public static final ArrayList<Track> shuffledPlaylist = new ArrayList<>();
    public static Track currentTrack;

    /**
     * Same file as PrefManager, so keys from the two classes must not collide.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /** The track's id and path, and where in it playback stood. */
    public static void saveTrack(Context context, Track track) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (track == null) {
            // A null track removes all three keys, so no stale id, path or fraction is left
            // behind.
            editor.remove("music_track_id").remove("music_track_path").remove("music_track_fraction");
        } else {
            // The three values are written in one editor and one apply, so they are saved
            // together.
            editor.putInt("music_track_id", track.getId())
                    .putString("music_track_path", track.getPath())
                    .putFloat("music_track_fraction", track.startFraction);
        }
        editor.apply();
    }

    public static void saveMode(Context context, int mode) {
        prefs(context).edit().putInt("music_mode", mode).apply();
    }

    public static void saveSourceId(Context context, int sourceId) {
        prefs(context).edit().putInt("music_source_id", sourceId).apply();
    }

    public static void saveIndex(Context context, int index) {
        prefs(context).edit().putInt("music_index", index).apply();
    }

    public static void saveSourceTag(Context context, String sourceTag) {
        prefs(context).edit().putString("music_source_tag", sourceTag).apply();
    }
}
