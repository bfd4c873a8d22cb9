/*
 * TrackAdapter fills the list and calls onTrackChosen with the whole list and the tapped track.
 * The activity then starts that track through the shared MusicPlayer and closes with RESULT_OK.
 * Back closes it without a result.
 */
package com.renmelor.dancingpet2.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmelor.dancingpet2.R;
import com.renmelor.dancingpet2.gallery.ui.ToolbarView;
import com.renmelor.dancingpet2.music.MusicPlayer;
import com.renmelor.dancingpet2.music.Track;
import com.renmelor.dancingpet2.music.TrackAdapter;

import java.util.ArrayList;

/**
 * Lists the device's songs to listen to and choose from. The chosen song goes back as
 * MusicPlayer's current track, with RESULT_OK.
 */
public class MusicActivity extends BaseActivity implements ToolbarView.OnBackListener, TrackAdapter.OnTrackChosenListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);

        ToolbarView toolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        toolbar.setOnBackListener(this);
        toolbar.setTitle(getString(R.string.music_title));

        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler_allSongs);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(new TrackAdapter(this, this));
    }

    @Override
    public void onTrackChosen(ArrayList<Track> tracks, Track track) {
        MusicPlayer player = MusicPlayer.getInstance();
        // Compared by reference, so tapping the track already playing keeps it going instead of
        // restarting it from the list.
        if (player.getCurrentTrack() != track) {
            player.playFromList(tracks, track, 0, 0);
        }
        // The intent is empty, and only the result code matters.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onBackClick() {
        // No setResult here, so the caller gets RESULT_CANCELED.
        finish();
    }

    /** Leaving the list stops the music. */
    @Override
    protected void onPause() {
        MusicPlayer.getInstance().saveState(this, true, true);
        super.onPause();
    }
}
