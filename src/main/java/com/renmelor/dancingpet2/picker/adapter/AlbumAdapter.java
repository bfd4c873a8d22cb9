/*
 * Binds a list of Album objects to grid cells showing the name, the photo count and the first
 * photo as a centre-cropped Glide cover. Under PickerRepository's order, that first photo is the
 * newest. setAlbums swaps the whole list and redraws every cell; a click passes the bound album to
 * OnAlbumClickListener.
 */
package com.renmelor.dancingpet2.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renmelor.dancingpet2.R;
import com.renmelor.dancingpet2.picker.listener.OnAlbumClickListener;
import com.renmelor.dancingpet2.picker.model.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * The album grid: each album shows its newest photo, its name and its photo count. A click hands
 * the album to the listener.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {

    private final Context context;
    private final OnAlbumClickListener listener;
    /**
     * Starts empty, so getItemCount is 0 before setAlbums; the list passed in later is kept by
     * reference.
     */
    private List<Album> albums = new ArrayList<>();

    public AlbumAdapter(Context context, OnAlbumClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
        // Rebinds every cell, without item animations.
        notifyDataSetChanged();
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        return new AlbumHolder(LayoutInflater.from(context).inflate(R.layout.item_picker_album, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        final Album album = albums.get(position);
        holder.name.setText(album.getName());
        holder.count.setText(String.valueOf(album.getPhotos().size()));
        // get(0) needs every album to hold a photo. PickerRepository's grouping creates an album
        // only when it adds a photo, so its albums never are empty.
        Glide.with(context).load(album.getPhotos().get(0).getPath()).centerCrop().into(holder.cover);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album is captured at bind time; when a recycled holder is rebound, its
                // listener is replaced.
                listener.onAlbumClick(album);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    static class AlbumHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView count;

        AlbumHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.albumCover);
            name = itemView.findViewById(R.id.albumName);
            count = itemView.findViewById(R.id.albumCount);
        }
    }
}
