/*
 * Supplies square image cells for an AdapterView from an array of drawable resource ids, using the
 * position as item id. Views are recycled through a holder kept in the view's tag. A new view has
 * its container sized to itemSize once, while every call reloads the image with Glide using a
 * cross-fade and no disk cache. setItems swaps the array and returns the adapter for chaining, but
 * does not notify observers itself.
 */
package com.renmelor.dancingpet2.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renmelor.dancingpet2.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class ResourceAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private int[] images;
    /**
     * This is the edge length in pixels, applied to both the width and the height of each cell's
     * container.
     */
    private int itemSize = 0;


    public ResourceAdapter(Context context, int[] images, int itemSizePixel) {
        this.context = context;
        this.images = images;
        this.itemSize = itemSizePixel;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ResourceAdapter setItems(int[] images) {
        this.images = images;
        return this;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int imageRes = images[position];
        ResourceViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.resource_item, null);
            holder = new ResourceViewHolder(convertView);

            // The size is applied only when a view is created. Recycled views keep the size they
            // were first given.
            holder.layout.getLayoutParams().height = itemSize;
            holder.layout.getLayoutParams().width = itemSize;

            convertView.setTag(holder);
        } else {
            holder = (ResourceViewHolder) convertView.getTag();
        }

        // The load runs on every getView call, recycled views included, and replaces whatever
        // image the holder showed.
        RequestBuilder<Drawable> builder = Glide.with(context).load(imageRes).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE));
        builder.transition(DrawableTransitionOptions.withCrossFade());
        builder.into(holder.image);


        return convertView;
    }

    class ResourceViewHolder {
        private LinearLayout layout;
        private ImageView image;

        public ResourceViewHolder(View root) {
            layout = root.findViewById(R.id.llForm);
            image = root.findViewById(R.id.view_resource);
        }
    }
}
