/*
 * Shows filter choices in a RecyclerView, where each item shows a bundled thumbnail drawable.
 * Every position except the first also shows a preview loaded from 0.jpg in the work directory.
 * One click listener serves all item views, mapping each view back to its position through the
 * attached RecyclerView, reporting it, and in single-select mode moving the highlight colour. The
 * recyclerView field is only set in onAttachedToRecyclerView, so clicks depend on the adapter
 * having been attached first.
 */
package com.renmelor.dancingpet2.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.renmelor.dancingpet2.R;
import com.renmelor.dancingpet2.media.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;

public class FilterAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    private Activity activity;
    private int[] images;
    private OnFilterSelectedListener listener;
    private RecyclerView recyclerView;
    /**
     * This is the highlighted adapter position. It starts at 0, so the first item is highlighted
     * until another is chosen.
     */
    private int selectedPosition;
    private int defaultColor;
    private int selectedColor;
    /**
     * When false, clicks are reported and the old highlight is still cleared, but selectedPosition
     * stays put and the clicked view gets no highlight colour.
     */
    private boolean singleSelect;

    public FilterAdapter(Activity activity, int[] images,
                         OnFilterSelectedListener listener, int defaultColor, int selectedColor,
                         boolean singleSelect) {
        this.activity = activity;
        this.images = images;
        this.listener = listener;
        this.singleSelect = singleSelect;
        this.defaultColor = defaultColor;
        this.selectedColor = selectedColor;
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        FilterViewHolder viewHolder = (FilterViewHolder) holder;

        Glide.with(activity).load(images[position])
                .into(viewHolder.thumbnail);

        // Position 0 never shows a preview, and clearing also removes any image a recycled holder
        // still carries from another position.
        if (position == 0) {
            Glide.with(activity).clear(viewHolder.image);
        } else {
            // Every other position loads the same file. If that file is absent, the image view is
            // left untouched.
            String filePath = FileUtils.getWorkDirPath(activity.getApplicationContext()) + File.separator + "0.jpg";
            File file = new File(filePath);
            if (file.exists()) {
                // The signature changes on every bind so the file is reloaded.
                Glide.with(activity).load(filePath)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.ic_load)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .signature(new ObjectKey(System.currentTimeMillis()))
                        )
                        .into(viewHolder.image);
            }
        }

        // Setting the colour on every bind keeps recycled views in step with selectedPosition,
        // whatever colour they had before.
        viewHolder.itemView.setBackgroundColor(selectedPosition == position ? selectedColor : defaultColor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        FilterViewHolder holder = new FilterViewHolder(view);

        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View view) {
        // The position comes from the view's current binding, which is what lets one listener
        // serve every item.
        int position = recyclerView.getChildAdapterPosition(view);

        // The holder is null when the highlighted item is off screen. onBindViewHolder then gives
        // it the right colour when it is rebound.
        RecyclerView.ViewHolder lastHolder = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
        if (lastHolder != null) {
            View itemView = lastHolder.itemView;
            if (itemView != null) {
                itemView.setBackgroundColor(defaultColor);
            }
        }
        // The listener runs before selectedPosition is updated, so during the callback the old
        // selection is still stored.
        listener.onItemSelected(position);
        if (singleSelect) {
            selectedPosition = position;
            view.setBackgroundColor(selectedColor);
        }
    }

    public interface OnFilterSelectedListener {

        void onItemSelected(int position);
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        RelativeLayout layout;
        private ImageView image;

        public FilterViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.llMainFilter);
            thumbnail = view.findViewById(R.id.imgThumbFilter);
            image = view.findViewById(R.id.imgThumbImage);
        }
    }
}
