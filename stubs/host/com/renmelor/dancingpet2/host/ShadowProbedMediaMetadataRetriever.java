/*
 * Stand-in for the device's MediaMetadataRetriever under Robolectric (whose own shadow knows no
 * file): a file set as data source answers METADATA_KEY_DURATION with its real length read by
 * ffprobe, and its frames (the thumbnails Glide asks for) decoded by ffmpeg; a file that is not
 * readable media makes setDataSource throw, as on a device. Registered
 * for every run by the shadows= line of src/test/resources/robolectric.properties.
 */
package com.renmelor.dancingpet2.host;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;

@Implements(MediaMetadataRetriever.class)
public class ShadowProbedMediaMetadataRetriever extends ShadowMediaMetadataRetriever {

    private String path;

    /** The descriptor's file, as the device's decoder reads it. */
    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        String file = MediaProbe.pathOf(fd);
        probe(DataSource.toDataSource(fd, offset, length), file);
        path = file;
        super.setDataSource(fd, offset, length);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        return path == null ? super.getFrameAtTime(timeUs, option) : MediaProbe.frame(path, Math.max(0, timeUs));
    }

    @Implementation
    @Override
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
        Bitmap frame = getFrameAtTime(timeUs, option);
        // Stretches to exactly dstWidth by dstHeight; Android's keeps the aspect ratio, fitting
        // the frame inside those bounds.
        return frame == null ? null : Bitmap.createScaledBitmap(frame, dstWidth, dstHeight, true);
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
