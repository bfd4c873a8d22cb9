/*
 * Plays tracks from a shared playlist through a MediaPlayer, with the current track, playlist and
 * shuffled playlist held in static fields of PlaybackState. play() tears down any earlier player
 * through stopPlayback() and builds a new one. The completion listener it installs calls
 * playNext(), which applies repeatMode and shuffle to choose the next track. playFromList()
 * replaces the playlist and finds the start index before calling play(), and pause() and resume()
 * act only when the given track matches the current one by id. saveState() stores the current
 * track, mode, source id, index and tag, then stops playback.
 */
package com.renmelor.dancingpet2.music;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.ArrayList;
import java.util.Timer;

public class MusicPlayer implements SensorEventListener {


    /**
     * Non-null only while a track is loaded; isTrackActive, pause and resume take a non-null
     * player or audioTrack to mean that something is loaded.
     */
    private MediaPlayer mediaPlayer = null;

    /**
     * Position of the current track in the list that playNext reads: shuffledPlaylist when shuffle
     * is set, otherwise playlist.
     */
    public int index;
    /**
     * On completion, 1 replays the same track, and 0 stops once the index wraps past the last
     * track; any other value wraps and carries on from the first track.
     */
    public static  int repeatMode = 1;
    public static boolean shuffle = false;
    private AudioTrack audioTrack = null;
    public int sourceId = -1;

    private boolean paused = true;
    public String sourceTag = "";
    /**
     * Set by playNext and playFromList just before play(), which reads it to choose the notify
     * flag for stopPlayback and then clears it.
     */
    private boolean transitioning = false;
    private final Object audioLock = new Object();
    private boolean useVoiceStream;

    private Timer progressTimer = null;
    private final Object timerLock = new Object();


    /**
     * Pauses first, which also cancels the timer, then stops and releases whichever output exists
     * and sets its field to null, so the next play() builds a fresh player; paused ends up true in
     * every case.
     */
    private void stopPlayback(boolean notify, boolean audioFocus) {
        pause(getCurrentTrack());
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (audioTrack != null) {
            synchronized (audioLock) {
                try {
                    audioTrack.pause();
                    audioTrack.flush();
                    audioTrack.release();
                    audioTrack = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        cancelTimer();
        paused = true;
    }

    /**
     * volatile so that a thread reading the field outside the lock sees a fully built instance.
     */
    private static volatile MusicPlayer Instance = null;

    /**
     * Double-checked locking: the field is read once into a local, the lock is taken only when it
     * is null, and it is checked again inside the lock so that racing threads create one instance.
     */
    public static MusicPlayer getInstance() {
        MusicPlayer localInstance = Instance;
        if (localInstance == null) {
            synchronized (MusicPlayer.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new MusicPlayer();
                }
            }
        }
        return localInstance;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * byStop is true when called from the completion listener. Example: three tracks, index 2,
     * repeatMode 0 and byStop true gives index 3, which wraps to 0; the player is released and
     * nothing plays. With repeatMode 2 the index also wraps to 0, but the first track plays.
     */
    private void playNext(boolean byStop) {
        ArrayList<Track> playlist;
        if (shuffle) {
            playlist = PlaybackState.shuffledPlaylist;
        } else {
            playlist = PlaybackState.playlist;
        }
        // repeat one
        if (byStop && repeatMode == 1) {
            // The player must be released first; otherwise play() would see the same id still
            // loaded and only resume the finished player instead of starting again.
            stopPlayback(false, false);
            play(playlist.get(index));
            return;
        }
        index++;
        if (index >= playlist.size()) {
            index = 0;
            if (byStop && repeatMode == 0) {
                // Tears down like stopPlayback and also zeroes the saved position, so the next
                // play starts from the beginning; no track is started.
                if (mediaPlayer != null || audioTrack != null) {
                    if (mediaPlayer != null) {
                        try {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (audioTrack != null) {
                        synchronized (audioLock) {
                            try {
                                audioTrack.pause();
                                audioTrack.flush();
                                audioTrack.release();
                                audioTrack = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    cancelTimer();
                    paused = true;
                    PlaybackState.currentTrack.startFraction = 0.0f;
                    PlaybackState.currentTrack.startPosition = 0;
                }
                return;
            }
        }
        // Covers an empty list: index++ then wraps to 0, and 0 >= 0 returns here without playing.
        if (index < 0 || index >= playlist.size()) {
            return;
        }
        transitioning = true;
        // Clears the saved position of the track that is ending, since play() replaces
        // currentTrack only after the new player has started.
        PlaybackState.currentTrack.startFraction = 0.0f;
        PlaybackState.currentTrack.startPosition = 0;
        play(playlist.get(index));
    }

    /**
     * The field is set to null under timerLock so that a repeated call, or a call from another
     * thread, finds nothing left to cancel.
     */
    private void cancelTimer() {
        synchronized (timerLock) {
            if (progressTimer != null) {
                try {
                    progressTimer.cancel();
                    progressTimer = null;
                } catch (Exception e) {
                    Log.e("tmessages", e.toString());
                }
            }
        }
    }

    /**
     * Saves before stopping; stopPlayback leaves PlaybackState.currentTrack set, so
     * getCurrentTrack still returns it afterwards.
     */
    public void saveState(Context context, boolean notify, boolean audioFocus) {
        PlaybackState.saveTrack(context, getCurrentTrack());
        PlaybackState.saveMode(context, mode);
        PlaybackState.saveSourceId(context, sourceId);
        PlaybackState.saveIndex(context, index);
        PlaybackState.saveSourceTag(context, sourceTag);
        stopPlayback(notify, audioFocus);
    }

    public Track getCurrentTrack() {
        return PlaybackState.currentTrack;
    }

    public boolean isPaused () {
        return paused;
    }

    /**
     * Matches by id rather than by reference, and returns false whenever no player is loaded, even
     * if currentTrack has the same id.
     */
    public boolean isTrackActive(Track track) {
        if ((audioTrack != null || mediaPlayer != null) && track != null && PlaybackState.currentTrack != null && PlaybackState.currentTrack.getId() == track.getId()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when a loaded player's current track has the same id and pausing did not
     * throw; after an exception it still marks paused and returns false.
     */
    public boolean pause(Track track) {
        if ((audioTrack != null || mediaPlayer != null) && track != null && PlaybackState.currentTrack != null) {
            if (PlaybackState.currentTrack == null || PlaybackState.currentTrack.getId() == track.getId()) {
                cancelTimer();
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    } else if (audioTrack != null) {
                        audioTrack.pause();
                    }
                    paused = true;
                    return true;
                } catch (Exception e) {
                    Log.e("tmessages", e.toString());
                }
                paused = true;
                return false;
            }
        }
        return false;
    }

    /**
     * If the same id is already loaded, it resumes only when paused and returns true, without
     * restarting the track.
     */
    public boolean play(Track track) {
        if (track == null) {
            return false;
        }
        boolean notify = true;
        if ((audioTrack != null || mediaPlayer != null) && PlaybackState.currentTrack != null && track.getId() == PlaybackState.currentTrack.getId()) {
            if (paused) {
                resume(track);
            }
            return true;
        }
        // stop the current playback
        if (transitioning) {
            notify = false;
        }
        stopPlayback(notify, false);
        transitioning = false;
        try {
            mediaPlayer = new MediaPlayer();
            // useVoiceStream sends output to the voice-call stream instead of the music stream.
            mediaPlayer.setAudioStreamType(useVoiceStream ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(track.getPath());
            // With an empty or one-track playlist it stops with both flags set; otherwise
            // playNext(true) applies repeatMode.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    PlaybackState.currentTrack.startFraction = 0.0f;
                    PlaybackState.currentTrack.startPosition = 0;
                    if (PlaybackState.playlist.isEmpty() || PlaybackState.playlist.size() == 1) {
                        stopPlayback(true, true);
                    } else {
                        playNext(true);
                    }
                }
            });
            // prepare() blocks until the source is ready, so start() can follow at once.
            mediaPlayer.prepare();
            mediaPlayer.start();
            paused = false;
            PlaybackState.currentTrack = track;
            if (mediaPlayer != null) {
                try {
                    // Seeks to duration times startFraction; for example, 200000 ms with 0.25
                    // gives seekTo(50000). If seeking throws, the saved position is cleared and
                    // playback carries on from the start.
                    if (track.startFraction != 0.0f) {
                        mediaPlayer.seekTo((int) (mediaPlayer.getDuration() * PlaybackState.currentTrack.startFraction));
                    }
                } catch (Exception e) {
                    PlaybackState.currentTrack.startFraction = 0;
                    PlaybackState.currentTrack.startPosition = 0;
                }
            } else if (audioTrack != null && track.startFraction == 1.0f) {
                track.startFraction = 0;
            }
            return true;
        } catch (Exception e) {
            // mediaPlayer is null here only if the constructor threw, and then currentTrack is
            // left unchanged.
            if (mediaPlayer == null) {
                return false;
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        paused = false;
        PlaybackState.currentTrack = null;
        return false;
    }

    /**
     * Mirrors pause() for the id checks. It does not restart the progress timer, and exceptions
     * are swallowed, so a failed resume returns false.
     */
    public boolean resume(Track track) {
        if ((audioTrack != null || mediaPlayer != null) && track != null && PlaybackState.currentTrack != null) {
            if (PlaybackState.currentTrack == null || PlaybackState.currentTrack.getId() == track.getId()) {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    } else if (audioTrack != null) {
                        audioTrack.play();
                    }
                    paused = false;
                    return true;
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    /**
     * Stored by playFromList and persisted by saveState.
     */
    public int mode = 0;

    /**
     * Track as shown defines no equals, so indexOf finds the same object. The elements of list are
     * copied into playlist, so the caller's list is not kept. If the track is not found, both
     * playlists are emptied and false is returned.
     */
    public boolean playFromList(ArrayList<Track> list, Track track, int mode, int sourceId) {
        this.mode = mode;
        this.sourceId = sourceId;
        if (PlaybackState.currentTrack == track) {
            return play(track);
        }
        // A transition only when a previous playlist existed, so the first playlist plays with
        // notify left true.
        transitioning = !PlaybackState.playlist.isEmpty();
        PlaybackState.playlist.clear();
        if (list != null && list.size() >= 1) {
            PlaybackState.playlist.addAll(list);
        }
        index = PlaybackState.playlist.indexOf(track);
        if (index == -1) {
            PlaybackState.playlist.clear();
            PlaybackState.shuffledPlaylist.clear();
            return false;
        } else if (shuffle) {
            index = 0;
        }
        return play(track);
    }


}
