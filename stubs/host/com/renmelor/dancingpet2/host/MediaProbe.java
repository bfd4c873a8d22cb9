/*
 * Stand-in for the device's media framework under Robolectric: reads a real media file's length
 * with ffprobe and its frames with ffmpeg (Debian's ffmpeg package), as the device's decoders
 * would. Used by the two media shadows beside it.
 */
package com.renmelor.dancingpet2.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

final class MediaProbe {

    private MediaProbe() {
    }

    /** The file behind a file: uri, or null for any other uri. */
    static String pathOf(Uri uri) {
        return "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }

    /** The file an open descriptor reads, or null where the system does not tell. */
    static String pathOf(FileDescriptor fd) {
        try {
            Field number = FileDescriptor.class.getDeclaredField("fd");
            number.setAccessible(true);
            return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number.getInt(fd))).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The frame shown at timeUs, or null when ffmpeg cannot decode one there. */
    static Bitmap frame(String path, long timeUs) {
        byte[] png = run("ffmpeg", "-v", "error", "-ss", String.format(Locale.US, "%.3f", timeUs / 1e6),
                "-i", path, "-frames:v", "1", "-f", "image2pipe", "-c:v", "png", "-");
        return png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /** The length in milliseconds, or -1 when ffprobe cannot read the file as media. */
    static long durationMs(String path) {
        byte[] out = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path);
        try {
            return out == null ? -1 : Math.round(Double.parseDouble(new String(out).trim()) * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** What the program writes to its standard output, or null when it fails. */
    static byte[] run(String... command) {
        try {
            Process p = new ProcessBuilder(command).start();
            p.getOutputStream().close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                in.transferTo(out);
            }
            p.getErrorStream().transferTo(new ByteArrayOutputStream());
            return p.waitFor() == 0 ? out.toByteArray() : null;
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }
}
