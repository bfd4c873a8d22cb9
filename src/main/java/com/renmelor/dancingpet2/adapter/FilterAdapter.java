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
import com.bumptech.glide.load.o.j;
import com.bumptech.glide.q.f;
import com.bumptech.glide.r.d_2;

import java.io.File;

/**
 * RecyclerView adapter for filter thumbnails. When singleSelect is set, it keeps one highlighted
 * position.
 */
public class FilterAdapter
        extends RecyclerView.g<RecyclerView.d0>
        implements View.OnClickListener {

    private Activity activity;
    private int[] images;
    private OnFilterSelectedListener listener;
    private RecyclerView recyclerView;
    /**
     * Starts at 0, so the first item is highlighted until a click moves the selection.
     */
    private int selectedPosition;
    private int defaultColor;
    private int selectedColor;
    private boolean singleSelect;

    public FilterAdapter(Activity activity, int[] images,
                         OnFilterSelectedListener listener, int default_color, int selected_color,
                         boolean single_select) {
        this.activity = activity;
        this.images = images;
        this.listener = listener;
        this.singleSelect = single_select;
        this.defaultColor = default_color;
        this.selectedColor = selected_color;
    }

    @Override
    public int c() {
        return images.length;
    }

    @Override
    public void j(RecyclerView recyclerView) {
        // onClick uses this reference to turn a clicked view into a position.
        this.recyclerView = recyclerView;
    }

    @Override
    public void k(RecyclerView.d0 holder, int position) {

        FilterViewHolder viewHolder = (FilterViewHolder) holder;

        com.bumptech.glide.b_2.t(activity).r(images[position])
                .t0(viewHolder.thumbnail);

        // Only positions other than 0 load the work-directory file 0.jpg, and only when that file
        // exists.
        if (position == 0) {
            com.bumptech.glide.b_2.t(activity).l(viewHolder.image);
        } else {
            String file_path = FileUtils.getWorkDirPath(activity.getApplicationContext()) + File.separator + "0.jpg";
            File new_file = new File(file_path);
            if (new_file.exists()) {
                // The signature changes on every bind so the file is reloaded.
                com.bumptech.glide.b_2.t(activity).s(file_path)
                        .a(new f()
                                .U(R.drawable.ic_load)
                                .g(j.b)
                                .a0(new d_2(System.currentTimeMillis()))
                        )
                        .t0(viewHolder.image);
            }
        }

        // Recomputed on every bind, so a recycled holder never keeps the colour of its previous
        // row.
        viewHolder.b_4.setBackgroundColor(selectedPosition == position ? selectedColor : defaultColor);
    }

    @Override
    public RecyclerView.d0 m(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item gets layout params from the
        // parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        FilterViewHolder holder = new FilterViewHolder(view);

        // The adapter itself handles clicks for every item. The position is resolved when the
        // click happens.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View view) {
        int position = recyclerView.g0(view);

        // The old highlight is cleared only if its holder is currently bound. Off-screen rows get
        // their colour when they are bound again.
        RecyclerView.d0 lastHolder = recyclerView.b0(selectedPosition);
        if (lastHolder != null) {
            View parent = lastHolder.b_4;
            if (parent != null) {
                parent.setBackgroundColor(defaultColor);
            }
        }
        // The listener is told before the selection changes. With singleSelect false, the old
        // highlight is cleared and no new one is set.
        listener.onItemSelected(position);
        if (singleSelect) {
            selectedPosition = position;
            view.setBackgroundColor(selectedColor);
        }
    }

    /**
     * Receives the adapter position of the clicked item.
     */
    public interface OnFilterSelectedListener {

        void onItemSelected(int position);
    }

    public static class FilterViewHolder extends RecyclerView.d0 {

        ImageView thumbnail;
        RelativeLayout layout;
        private ImageView image;

        public FilterViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.llMainFilter);
            thumbnail = (ImageView) view.findViewById(R.id.imgThumbFilter);
            image = (ImageView) view.findViewById(R.id.imgThumbImage);
        }
    }
}
