/*
 * Shows video files as rows with a title, a formatted duration and a Glide thumbnail, and gives
 * each row an overflow menu to share or delete the video. Tapping a row's overflow button stores
 * that row's position in selectedPosition and then opens the menu. The menu listener and the
 * delete dialog read that field afterwards to find the video. Deleting removes the file and its
 * list entry, refreshes the rows, and tells the host screen when the list becomes empty.
 */
package com.renmelor.dancingpet2.myvideo;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.renmelor.dancingpet2.R;
import com.renmelor.dancingpet2.activity.BaseActivity;
import com.renmelor.dancingpet2.activity.StudioVideoActivity;
import com.renmelor.dancingpet2.helper.DisplayConfig;
import com.renmelor.dancingpet2.media.FileUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class MyVideoAdapter extends RecyclerView.Adapter<MyVideoAdapter.ViewHolder> {

    private Context context;
    private List<VideoItem> videos;
    /**
     * Position of the row whose overflow menu was opened last; it stays -1 until any menu has been
     * opened.
     */
    private int selectedPosition = -1;

    public MyVideoAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    /**
     * The positive callback reads selectedPosition when the button is pressed, so it acts on the
     * row whose menu opened this dialog.
     */
    private void showDeleteDialog() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(context);
        dialog.title(R.string.delete);
        dialog.content(R.string.delete_content);
        dialog.positiveText(R.string.ok);
        dialog.negativeText(R.string.cancel);
        dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                // The file is deleted before the entry is removed, since the path is read from
                // that entry.
                FileUtils.deletePath(videos.get(selectedPosition).getPath());
                videos.remove(selectedPosition);
                // notifyDataSetChanged rebinds every row, so each click listener captures its new
                // position after the removal.
                notifyDataSetChanged();
                // An empty list switches the host screen to its empty state; this cast throws
                // ClassCastException unless context is a StudioVideoActivity.
                if (videos.size() == 0) {
                    ((StudioVideoActivity) context).showEmptyState();
                }
            }
        });
        dialog.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                materialDialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showOverflowMenu(View anchor) {
        PopupMenu menu = new PopupMenu(context, anchor);
        menu.getMenuInflater().inflate(R.menu.menu_myvideo, menu.getMenu());

        // Hide the second menu item above API 29
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            // getItem(1) picks by position in R.menu.menu_myvideo, so reordering that menu changes
            // which item is hidden.
            MenuItem menuItem = menu.getMenu().getItem(1);
            menuItem.setVisible(false);
        }

        menu.setOnMenuItemClickListener(new MenuItemClickListener());
        menu.show();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        VideoItem video = videos.get(position);

        // name
        holder.title.setText(video.getTitle().replace(".mp4", ""));

        // duration
        holder.duration.setText(VideoUtils.formatDuration(video.getDuration()));

        // thumbnail
        Glide.with(context).load(video.getPath()).into(holder.thumbnail);

        // overflow menu
        holder.overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                showOverflowMenu(holder.overflowButton);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.my_video_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Click menu
     */
    private class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                // Shares the selected video's file, with the app name and the store URL prefix
                // joined to this package name; the cast requires context to be a BaseActivity.
                case R.id.share_menu:
                    ((BaseActivity) context).shareFile(videos.get(selectedPosition).getPath(), context.getString(R.string.app_name), DisplayConfig.STORE_URL_PREFIX + context.getPackageName());
                    return true;
                case R.id.delete_menu:
                    showDeleteDialog();
                    return true;
                // Unknown ids fall through to return false, so the click is not consumed.
                default:
            }
            return false;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title, duration;
        private ImageView thumbnail;
        private ImageView overflowButton;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            duration = view.findViewById(R.id.count);
            thumbnail = view.findViewById(R.id.thumbnail);
            overflowButton = view.findViewById(R.id.overflow);
        }
    }
}
