/*
 * Stand-in for the device's media framework under Robolectric: reads a real media file's length
 * with ffprobe (Debian's ffmpeg package), as the device's decoders would. Used by the two media
 * shadows beside it.
 */
package com.renmelor.dancingpet2.host;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

final class MediaProbe {

    private MediaProbe() {
    }

    /** The file behind a file: uri, or null for any other uri. */
    static String pathOf(Uri uri) {
        return "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }

    /** The length in milliseconds, or -1 when ffprobe cannot read the file as media. */
    static long durationMs(String path) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", path).redirectErrorStream(false).start();
            p.getOutputStream().close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                in.transferTo(out);
            }
            p.getErrorStream().transferTo(new ByteArrayOutputStream());
            if (p.waitFor() != 0) {
                return -1;
            }
            return Math.round(Double.parseDouble(out.toString().trim()) * 1000);
        } catch (Exception e) {
            return -1;
        }
    }
}
