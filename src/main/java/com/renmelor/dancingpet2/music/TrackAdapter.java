/*
 * Lists every song the media store reports, sorted by title, as RecyclerView rows; the list is
 * queried once, in the constructor. Each row's play button pauses the shared MusicPlayer when this
 * song is playing, and otherwise plays it from this list, animating a PlayPauseDrawable either
 * way. The use button hands the whole list and the chosen track to OnTrackChosenListener.
 */
package com.renmelor.dancingpet2.music;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renmelor.dancingpet2.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The device's songs from the media store, one row each with a play/pause button and a button
 * that chooses the song.
 */
public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.Holder> {

    /**
     * Receives the adapter's full track list together with the chosen track.
     */
    public interface OnTrackChosenListener {
        void onTrackChosen(ArrayList<Track> tracks, Track track);
    }

    private final Context context;
    private final ArrayList<Track> tracks;
    private final OnTrackChosenListener listener;

    public TrackAdapter(Context context, OnTrackChosenListener listener) {
        this.context = context;
        // The query runs synchronously, so construction waits for the media store.
        this.tracks = loadTracks(context);
        this.listener = listener;
    }

    static ArrayList<Track> loadTracks(Context context) {
        ArrayList<Track> list = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        // Sorted by TITLE; a null cursor leaves the list empty because of the loop guard.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Audio.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                int albumId = cursor.getInt(1);
                list.add(new Track(cursor.getInt(0), albumId, cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), "content://media/external/audio/albumart/" + albumId,
                        cursor.getString(5)));
            }
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final Track track = tracks.get(position);
        final MusicPlayer player = MusicPlayer.getInstance();
        holder.title.setText(track.getTitle());
        // Formats as minutes and zero-padded seconds, so 185 shows as 3:05. A null or non-numeric
        // value makes parseLong throw.
        long seconds = Long.parseLong(track.getDurationSeconds());
        holder.artist.setText(String.format(Locale.US, "%s  %d:%02d", track.getArtist(), seconds / 60, seconds % 60));
        // When the cover fails to load, Glide shows bg_default_album_art instead.
        Glide.with(context).load(track.getCover())
                .apply(new RequestOptions().error(R.drawable.bg_default_album_art))
                .into(holder.cover);

        // Bars while this song plays, the play triangle otherwise.
        final PlayPauseDrawable icon = new PlayPauseDrawable(context);
        // For a song that is not active, or is paused, the animator is ended at once, so the icon
        // is set without visible motion.
        if (!player.isTrackActive(track) || player.isPaused()) {
            icon.createAnimator().end();
        }
        holder.play.setImageDrawable(icon);
        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured before the switch, so that the previous song's row can be rebound
                // afterwards.
                Track previous = player.getCurrentTrack();
                // Only an active song that is playing gets paused. Any other case, including a
                // paused active song, calls playFromList with this adapter's list.
                if (player.isTrackActive(track) && !player.isPaused()) {
                    player.pause(track);
                } else {
                    player.playFromList(tracks, track, 0, 0);
                }
                // The icon animates on every click, whichever way it went.
                icon.createAnimator().start();
                // Only the previous song's row is rebound, to reset its icon; this row's icon has
                // already animated. != compares references, while contains and indexOf use
                // Track.equals.
                if (previous != null && previous != track && tracks.contains(previous)) {
                    notifyItemChanged(tracks.indexOf(previous));
                }
            }
        });
        holder.use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole list goes along with the track, not a copy.
                listener.onTrackChosen(tracks, track);
            }
        });
    }

    /**
     * Looks up the row's views once per inflated item_music layout.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView artist;
        final ImageView play;
        final View use;

        Holder(View view) {
            super(view);
            cover = view.findViewById(R.id.inflate_allsong_imgSongThumb);
            title = view.findViewById(R.id.inflate_allsong_textsongname);
            artist = view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
            play = view.findViewById(R.id.btn_play);
            use = view.findViewById(R.id.btnApply);
        }
    }
}
