/*
 * Wraps a MediaPlayer behind a simpler play, pause and seek interface and keeps a
 * UniversalMediaController in step. setVideoPath creates and asynchronously prepares a player;
 * until onPrepared sets prepared, every query returns 0 or false, and start and seekTo are only
 * recorded in playWhenPrepared and seekWhenPrepared. The surface callbacks attach or detach the
 * display whenever the surface and the player exist together, whichever comes first.
 */
package com.renmelor.dancingpet2.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The app's video player: plays one file through a MediaPlayer onto this surface and keeps its
 * UniversalMediaController up to date. start and seekTo made before the file is prepared are kept
 * and applied once it is, and a start stays on across setVideoPath; a path that cannot be opened
 * leaves the view empty.
 */
public class UniversalVideoView extends SurfaceView implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private static final String TAG = "UniversalVideoView";

    private MediaPlayer player;
    private SurfaceHolder surface;
    private UniversalMediaController controller;
    /**
     * Guards every call to the player's playback methods; it is false while preparing and after
     * release.
     */
    private boolean prepared;
    private boolean playWhenPrepared;
    /**
     * Zero means no pending seek, which costs nothing because a fresh player starts at 0.
     */
    private int seekWhenPrepared;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Binds both ways: the controller gets this view so its button and seek bar can drive it.
     */
    public void setMediaController(UniversalMediaController controller) {
        this.controller = controller;
        controller.setVideoView(this);
    }

    public void setVideoPath(String path) {
        // release clears playWhenPrepared, so the wish to play is saved and restored to carry
        // across the new file.
        boolean keepPlaying = playWhenPrepared;
        release();
        playWhenPrepared = keepPlaying;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        try {
            player.setDataSource(path);
            // If the surface does not exist yet, surfaceCreated attaches it later.
            if (surface != null) {
                player.setDisplay(surface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "Cannot open " + path, e);
            release();
        }
    }

    /**
     * Before preparation this only records the request, which onPrepared carries out.
     */
    public void start() {
        playWhenPrepared = true;
        if (prepared) {
            player.start();
        }
        updateController();
    }

    public void pause() {
        playWhenPrepared = false;
        if (isPlaying()) {
            player.pause();
        }
        updateController();
    }

    /**
     * Before preparation only the last requested position is kept.
     */
    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
        } else {
            seekWhenPrepared = msec;
        }
        updateController();
    }

    public boolean isPlaying() {
        // False while preparing even if start was requested, so the controller shows the play icon
        // until playback really begins.
        return prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    /** Stops playback and frees the player; setVideoPath opens a new one. */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playWhenPrepared = false;
        seekWhenPrepared = 0;
        updateController();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // The pending seek is applied before starting so playback begins at that position.
        if (seekWhenPrepared != 0) {
            mp.seekTo(seekWhenPrepared);
        }
        if (playWhenPrepared) {
            mp.start();
        }
        updateController();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clearing the flag means the controller's refresh loop stops and a later setVideoPath
        // does not autoplay.
        playWhenPrepared = false;
        updateController();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Covers a player created before the surface existed.
        surface = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaching the display keeps the player from drawing to a surface that no longer exists.
        surface = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }

    private void updateController() {
        if (controller != null) {
            controller.update();
        }
    }
}
