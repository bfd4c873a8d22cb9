/*
 * Shows device media in a grid, either as albums or as the photos of one album, and lets the user
 * toggle photo selections. onCreateView builds the presenter, the adapters and the grid. Each
 * onResume cancels any running load and asks the presenter for media, which reports back through
 * the PickerView callbacks. onMediaLoaded then shows albums or photos depending on the picker
 * state. Opening an album saves the grid's scroll position so that showAlbums can restore it.
 * onDestroyView cancels the load and detaches the view.
 */
package com.renmelor.dancingpet2.picker.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmelor.dancingpet2.R;
import com.renmelor.dancingpet2.gallery.ui.GridSpacingDecoration;
import com.renmelor.dancingpet2.gallery.ui.PickerView;
import com.renmelor.dancingpet2.picker.adapter.AlbumAdapter;
import com.renmelor.dancingpet2.picker.adapter.PhotoAdapter;
import com.renmelor.dancingpet2.picker.listener.OnAlbumClickListener;
import com.renmelor.dancingpet2.picker.listener.OnItemClickListener;
import com.renmelor.dancingpet2.picker.model.Album;
import com.renmelor.dancingpet2.picker.model.MediaItem;
import com.renmelor.dancingpet2.picker.presenter.PickerPresenter;
import com.renmelor.dancingpet2.picker.presenter.PickerRepository;
import com.renmelor.dancingpet2.picker.presenter.PickerState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryPickerFragment extends Fragment implements PickerView, OnItemClickListener {
    LinearLayout loadingLayout;
    RecyclerView recyclerView;
    public PickerState pickerState;
    public PhotoAdapter photoAdapter;
    private PickerPresenter presenter;
    private AlbumAdapter albumAdapter;
    private int photoSpanCount;
    private int albumSpanCount;
    private GridSpacingDecoration gridDecoration;
    private GridLayoutManager gridLayoutManager;
    private Parcelable savedScrollState;

    public GalleryPickerFragment() {
    }

    /**
     * A null list keeps the albums already in the adapter and only switches the grid back to album
     * columns.
     */
    public void showAlbums(List<Album> albumList) {
        if (albumList != null) this.albumAdapter.setAlbums(albumList);

        this.applySpanCount(this.albumSpanCount);
        this.recyclerView.setAdapter(this.albumAdapter);

        // Restores the scroll position saved at the last album click.
        if (this.savedScrollState != null) {
            this.gridLayoutManager.setSpanCount(this.albumSpanCount);
            this.recyclerView.getLayoutManager().onRestoreInstanceState(this.savedScrollState);
        }
    }

    private void showPhotos(List<MediaItem> photoList) {
        this.photoAdapter.setItems(photoList);
        this.applySpanCount(this.photoSpanCount);
        this.recyclerView.setAdapter(this.photoAdapter);
    }

    /**
     * Changes the column count and replaces the spacing decoration; removing the old one first
     * stops spacing from being applied twice after each switch.
     */
    private void applySpanCount(final int spanCount) {
        this.gridLayoutManager.setSpanCount(spanCount);
        if (this.gridDecoration != null) this.recyclerView.removeItemDecoration(this.gridDecoration);
        this.gridDecoration = new GridSpacingDecoration(spanCount, this.getResources().getDimensionPixelSize(R.dimen._1sdp), false);
        this.recyclerView.addItemDecoration(this.gridDecoration);
    }

    private void initAdapters() {
        this.pickerState = new PickerState(this.getActivity());
        this.pickerState.setShowAlbums(true);
        this.pickerState.setMultiSelect(true);
        // Allows multi-select with at most 50 items, starting in album view.
        this.pickerState.setMaxSelection(50);

        this.photoAdapter = new PhotoAdapter(this.getActivity(), new ArrayList<>(), this);
        this.albumAdapter = new AlbumAdapter(this.getActivity(), new OnAlbumClickListener() {
            @Override
            public void onAlbumClick(Album album) {
                // Saved before the photo adapter replaces the album list, so that showAlbums can
                // restore it.
                GalleryPickerFragment.this.savedScrollState = GalleryPickerFragment.this.recyclerView.getLayoutManager().onSaveInstanceState();
                GalleryPickerFragment.this.showPhotos(album.getPhotos());
            }
        });
    }

    private void onPhotoClicked(int position) {
        MediaItem mediaItem = photoAdapter.getItem(position);

        // Only the MULTIPLE selection mode toggles a selection; clicks in other modes do nothing.
        if (pickerState.getSelectionMode() == PickerState.MULTIPLE) {
            // File.length() returns 0 for a missing file as well as an empty one, so both cases
            // show the unavailable toast instead of selecting.
            File file = new File(mediaItem.getPath());

            if (file.length() != 0)
                photoAdapter.toggleSelection(mediaItem);

            else
                Toast.makeText(getActivity(), R.string.strImageNotAvailable, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadPhotos() {
        // Cancels the earlier load before starting one that returns albums or photos, according to
        // the album-view flag.
        presenter.cancel();
        presenter.loadMedia(pickerState.isAlbumView());
    }

    private void setupLayout(int orientation) {
        // Portrait gets 3 photo and 2 album columns, any other orientation gets 5 and 4.
        photoSpanCount = orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 5;
        albumSpanCount = orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 4;

        // No adapter is attached yet when onCreateView calls this, so album columns are used
        // whenever the state is in album view.
        int spanCount = isAlbumMode() ? albumSpanCount : photoSpanCount;

        gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);

        applySpanCount(spanCount);
    }

    /**
     * True in album view until the photo adapter is attached, that is, while no adapter or the
     * album adapter is showing.
     */
    public boolean isAlbumMode() {
        return pickerState.isAlbumView() && (recyclerView.getAdapter() == null || recyclerView.getAdapter() instanceof AlbumAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPhotos();
    }

    @Override
    public void onItemClick(View view, int position) {
        onPhotoClicked(position);
    }

    @Override
    public void onError(Throwable t) {
        // A NullPointerException is reported as missing images; any other error, or a null one, is
        // reported as unknown.
        String message = t != null && t instanceof NullPointerException ? "Images not exist" : "Unknown Error";
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideContent() {
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading(boolean loading) {
        // The grid and the loading layout are always shown opposite each other.
        recyclerView.setVisibility(loading ? View.GONE : View.VISIBLE);
        loadingLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMediaLoaded(List<MediaItem> mediaItems, List<Album> albumList) {
        // Only one of the two lists is used, depending on the album-view flag.
        if (pickerState.isAlbumView()) showAlbums(albumList);
        else showPhotos(mediaItems);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_picker, container, false);
        this.presenter = new PickerPresenter(new PickerRepository(this.getActivity()));
        this.presenter.attachView(this);
        this.recyclerView = view.findViewById(R.id.recyclerView);
        this.loadingLayout = view.findViewById(R.id.linearLoading);
        // initAdapters must run before setupLayout, since setupLayout calls isAlbumMode, which
        // reads pickerState.
        this.initAdapters();
        this.setupLayout(this.getResources().getConfiguration().orientation);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // presenter is null if onCreateView never ran. Cancel runs before detach.
        if (this.presenter != null) {
            this.presenter.cancel();
            this.presenter.detachView();
        }
    }
}
