/*
 * Builds a horizontal bar of play button, seek bar and time text in code and mirrors the state of
 * the UniversalVideoView it is bound to. The video view calls update after every start, pause,
 * seek, preparation, completion and release, and update re-posts itself every 500 ms only while
 * playing. The button and seek bar drive the video view back, so the two objects hold references
 * to each other.
 */
package com.renmelor.dancingpet2.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The player's controls: a play/pause button, a seek bar and the time as m:ss / m:ss. While the
 * video plays, they refresh twice a second.
 */
public class UniversalMediaController extends LinearLayout
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private final ImageButton playButton;
    private final SeekBar seekBar;
    private final TextView timeText;
    private UniversalVideoView videoView;

    /**
     * A single runnable instance, so removeCallbacks can cancel the one pending refresh.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playButton = new ImageButton(context);
        playButton.setBackground(null);
        playButton.setOnClickListener(this);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 lets the seek bar take whatever width the button and text
        // leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(timeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // With no video view yet this shows the play icon and 0:00 / 0:00.
        update();
    }

    void setVideoView(UniversalVideoView videoView) {
        this.videoView = videoView;
        update();
    }

    /**
     * Reads the playing state, position and duration, all 0 or false while the video is unprepared
     * or absent, and pushes them into the three views.
     */
    void update() {
        // update is called from many places, so the pending refresh is cancelled first to keep at
        // most one queued.
        removeCallbacks(refresh);
        boolean playing = videoView != null && videoView.isPlaying();
        int position = videoView == null ? 0 : videoView.getCurrentPosition();
        int duration = videoView == null ? 0 : videoView.getDuration();
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        timeText.setText(format(position) + " / " + format(duration));
        if (playing) {
            // The loop stops on its own once playback stops; the next start calls update again and
            // restarts it.
            postDelayed(refresh, 500);
        }
    }

    /**
     * Integer division drops the milliseconds, and minutes are not capped at 60: 125400 ms gives
     * 125 s and "2:05", and 3725000 ms gives "62:05".
     */
    private static String format(int msec) {
        int seconds = msec / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View v) {
        if (videoView == null) {
            return;
        }
        // start and pause each call back into update, which swaps the icon.
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only drags by the user seek; the setProgress calls inside update also reach this method
        // and must not seek.
        if (fromUser && videoView != null) {
            videoView.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a queued refresh from running after the view has left the window.
        removeCallbacks(refresh);
        super.onDetachedFromWindow();
    }
}
