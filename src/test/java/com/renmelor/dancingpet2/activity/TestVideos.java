/*
 * Holds shared test helpers: writing real clips with ffmpeg, clearing FileProvider's root cache
 * between tests, and polling the main looper while background work runs. The clips go into the
 * folder the app treats as its output, so the screens find them.
 */
package com.renmelor.dancingpet2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Environment;

import androidx.core.content.FileProvider;

import com.renmelor.dancingpet2.media.FileUtils;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/** Real video files made with ffmpeg in the app's output folder, and waiting for background work. */
final class TestVideos {

    private TestVideos() {
    }

    static File outputDir() {
        // mkdirs is called on every use, so ffmpeg always has a folder to write into, including
        // the first time in a fresh test.
        File dir = Environment.getExternalStoragePublicDirectory(FileUtils.getAltOutputDirPath());
        dir.mkdirs();
        return dir;
    }

    /** A solid-colour video of the given length in the output folder. */
    static File make(String name, String color, int seconds) throws Exception {
        File out = new File(outputDir(), name);
        // Writes a 64 by 64 clip of one colour at 5 frames per second, replacing any file of the
        // same name. Input comes from /dev/null so ffmpeg never waits on the terminal.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi",
                "-i", "color=c=" + color + ":s=64x64:r=5:d=" + seconds, "-pix_fmt", "yuv420p",
                out.getPath()).redirectErrorStream(true).redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                .start();
        // Draining the merged output keeps a full pipe from blocking the process. A non-zero exit
        // fails the test.
        p.getInputStream().transferTo(System.err);
        assertEquals(0, p.waitFor());
        return out;
    }

    /**
     * Each test has its own storage folders, but FileProvider keeps the roots it read first in a
     * static cache for the JVM's life (on a device, for the process's life): drop them.
     */
    static void freshFileProviderRoots() throws Exception {
        // The field is private and static, so it is read by reflection and cleared in place.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall time because background threads run on real time. The sleep gives
        // them time to work between looper passes.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
