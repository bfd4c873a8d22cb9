/*
 * Runs the music player against Robolectric's MediaPlayer shadow using real one-second tone files.
 * Each test builds a two-song list and starts it with playFromList or play. It then advances the
 * main looper past a song's end and checks the current track, the pause state, the index, or the
 * replaced MediaPlayer's state. tearDown calls saveState after every test.
 */
package com.renmelor.dancingpet2.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * What the song list relies on when a song ends (repeat one, the end of the list, looping) and
 * when another song is played.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    private final MusicPlayer player = MusicPlayer.getInstance();
    private ArrayList<Track> list;

    /**
     * Uses ffmpeg, which must be on the PATH, to write a one-second 440 Hz sine tone as name.mp3
     * in the external storage Music folder, then wraps the file in a Track.
     */
    private static Track song(int id, String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        dir.mkdirs();
        File file = new File(dir, name + ".mp3");
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=1", file.getPath()).redirectErrorStream(true).start();
        // Closing stdin and draining the merged output before waitFor keep ffmpeg from blocking on
        // input or on a full pipe; exit code 0 shows the file was written.
        p.getOutputStream().close();
        p.getInputStream().transferTo(new java.io.ByteArrayOutputStream());
        assertEquals(0, p.waitFor());
        return new Track(id, 1, name, "artist", file.getPath(), null, "1000");
    }

    @Before
    public void setUp() throws Exception {
        list = new ArrayList<>(Arrays.asList(song(1, "first"), song(2, "second")));
    }

    @After
    public void tearDown() {
        player.saveState(org.robolectric.RuntimeEnvironment.getApplication(), false, false);
        // repeatMode is static, so a value set by one test would otherwise carry into the next.
        MusicPlayer.repeatMode = 1;
    }

    /** Lets the playing song reach its end. */
    private static void playFor(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void repeatOnePlaysTheSameSongAgain() {
        MusicPlayer.repeatMode = 1;
        assertTrue(player.playFromList(list, list.get(0), 0, 0));
        // 1500 ms outlasts the one-second song, so its end is reached exactly once.
        playFor(1500);
        assertSame(list.get(0), player.getCurrentTrack());
        assertFalse(player.isPaused());
        assertTrue(player.isTrackActive(list.get(0)));
    }

    @Test
    public void endOfListStopsWithoutRepeatAndLoopsOtherwise() {
        MusicPlayer.repeatMode = 0;
        assertTrue(player.playFromList(list, list.get(1), 0, 0));
        playFor(1500);
        assertTrue(player.isPaused());
        assertFalse(player.isTrackActive(list.get(1)));
        // With repeat off, ending the last song (index 1) pauses playback and sets the index back
        // to 0.
        assertEquals(0, player.index);

        MusicPlayer.repeatMode = 2;
        assertTrue(player.playFromList(list, list.get(0), 0, 0));
        // Each 1200 ms step covers one one-second song: first the first song gives way to the
        // second, then the second wraps back to the first.
        playFor(1200);
        assertSame(list.get(1), player.getCurrentTrack());
        playFor(1200);
        assertSame(list.get(0), player.getCurrentTrack());
        assertFalse(player.isPaused());
    }

    @Test
    public void playingAnotherSongReleasesThePlayerOfTheFirst() {
        assertTrue(player.play(list.get(0)));
        MediaPlayer first = ReflectionHelpers.getField(player, "mediaPlayer");
        // No call may come in a state that a device refuses (stop after reset throws there).
        shadowOf(first).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        assertTrue(player.play(list.get(1)));
        // END is the state a MediaPlayer reaches only through release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertSame(list.get(1), player.getCurrentTrack());
    }
}
