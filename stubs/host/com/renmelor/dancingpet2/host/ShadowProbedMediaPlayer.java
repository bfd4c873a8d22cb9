/*
 * Stand-in for the device's MediaPlayer under Robolectric (whose own shadow knows no file): a file
 * set as data source plays for its real length read by ffprobe, so getDuration, the position and
 * completion follow it; a file that is not readable media makes setDataSource throw IOException.
 * Registered for every run by the shadows= line of src/test/resources/robolectric.properties.
 */
package com.renmelor.dancingpet2.host;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@Implements(MediaPlayer.class)
public class ShadowProbedMediaPlayer extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        probe(DataSource.toDataSource(path), path);
        super.setDataSource(path);
    }

    private static void probe(DataSource source, String path) throws IOException {
        long duration = MediaProbe.durationMs(path);
        if (duration < 0) {
            throw new IOException("setDataSource failed: not readable media: " + path);
        }
        // The 0 is Robolectric's preparation delay, so preparing ends at once rather than after a
        // decoder's real setup time.
        addMediaInfo(source, new MediaInfo((int) duration, 0));
    }
}
