/*
 * Stand-in for the device's MediaMetadataRetriever under Robolectric (whose own shadow knows no
 * file): a file set as data source answers METADATA_KEY_DURATION with its real length read by
 * ffprobe; a file that is not readable media makes setDataSource throw, as on a device. Registered
 * for every run by the shadows= line of src/test/resources/robolectric.properties.
 */
package com.renmelor.dancingpet2.host;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaMetadataRetriever.class)
public class ShadowProbedMediaMetadataRetriever extends ShadowMediaMetadataRetriever {

    @Implementation
    @Override
    protected void setDataSource(String path) {
        probe(DataSource.toDataSource(path), path);
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) {
        probe(DataSource.toDataSource(context, uri), MediaProbe.pathOf(uri));
        super.setDataSource(context, uri);
    }

    private static void probe(DataSource source, String path) {
        if (path == null) {
            return;
        }
        long duration = MediaProbe.durationMs(path);
        if (duration < 0) {
            throw new IllegalArgumentException("setDataSource failed: not readable media: " + path);
        }
        addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
    }
}
