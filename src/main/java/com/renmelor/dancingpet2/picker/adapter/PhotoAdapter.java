/*
 * Shows one album's photos as centre-cropped Glide thumbnails. A click reports the view and the
 * holder's current position to OnItemClickListener, which can look the photo up with getItem.
 * toggleSelection hands a photo straight to PickImageActivity.onMediaPicked when that activity is
 * the adapter's context, and does nothing otherwise.
 */
package com.renmelor.dancingpet2.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renmelor.dancingpet2.R;
import com.renmelor.dancingpet2.activity.PickImageActivity;
import com.renmelor.dancingpet2.picker.listener.OnItemClickListener;
import com.renmelor.dancingpet2.picker.model.MediaItem;

import java.util.List;

/**
 * The photo grid of one album. A click goes to the listener with the photo's position.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {

    private final Context context;
    private final OnItemClickListener listener;
    private List<MediaItem> items;

    public PhotoAdapter(Context context, List<MediaItem> items, OnItemClickListener listener) {
        this.context = context;
        // The list is kept by reference; setItems swaps it and rebinds every cell.
        this.items = items;
        this.listener = listener;
    }

    public void setItems(List<MediaItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public MediaItem getItem(int position) {
        return items.get(position);
    }

    /** Selecting a photo picks it: PickImageActivity takes it at once. */
    public void toggleSelection(MediaItem item) {
        // Any other kind of context makes this call do nothing.
        if (context instanceof PickImageActivity) {
            ((PickImageActivity) context).onMediaPicked(item);
        }
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(context).inflate(R.layout.item_picker_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        Glide.with(context).load(items.get(position).getPath()).centerCrop().into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not at bind time, so it stays right after
                // inserts or removals; it is NO_POSITION (-1) while a layout is pending.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        PhotoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.pickerPhoto);
        }
    }
}
