/*
 * Lets the user pick a gallery image and copies it to a temporary file. It then either returns
 * that temp path to the calling activity or opens it in EditPhotoActivity. onCreate chooses the
 * mode from the launching intent and creates the gallery fragment before building the pager,
 * because the fragment list reads that fragment. onMediaPicked handles a chosen item: it runs the
 * copy as a task and passes the temp path to finishWithPath. Back presses first step the pager and
 * the gallery fragment back before the screen closes.
 */
package com.renmelor.dancingpet2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renmelor.dancingpet2.R;
import com.renmelor.dancingpet2.picker.adapter.MediaPagerAdapter;
import com.renmelor.dancingpet2.gallery.ui.ToolbarView;
import com.renmelor.dancingpet2.util.AdConfig;
import com.renmelor.dancingpet2.util.AppConstants;
import com.renmelor.dancingpet2.helper.FileProcessCallback;
import com.renmelor.dancingpet2.media.FileUtils;
import com.renmelor.dancingpet2.picker.model.MediaItem;
import com.renmelor.dancingpet2.picker.type.MediaSource;
import com.renmelor.dancingpet2.picker.ui.GalleryPickerFragment;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Picks an image from the gallery.
 * Then sends the path back to the caller or opens it for editing.
 */
public class PickImageActivity extends BaseActivity implements ToolbarView.OnBackListener, ToolbarView.OnSaveListener {

    ToolbarView toolbar;
    ViewPager viewPager;


    /**
     * Holds Gallery, Photo and Video after onCreate. buildFragmentList only tests for Gallery, so
     * the pager gets a single page.
     */
    private HashSet<MediaSource> selectedMediaTypes = new HashSet<>();
    private GalleryPickerFragment galleryFragment;
    /**
     * Set to true only when the intent's requestCode equals REQUEST_PICK_IMAGE. It decides between
     * returning a result and opening the editor.
     */
    private boolean returnForResult = false;

    private ArrayList<Fragment> buildFragmentList() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        if (selectedMediaTypes.contains(MediaSource.Gallery)) {
            fragmentList.add(galleryFragment);
        }
        return fragmentList;
    }


    private void setupViews() {

        // The camera button starts CameraActivity without asking for a result, and this screen
        // stays open under it.
        ImageView cameraButton = findViewById(R.id.btnCamera);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PickImageActivity.this, CameraActivity.class);
                startActivity(intent);
            }
        });
        viewPager = findViewById(R.id.mMainViewPager);
        toolbar = findViewById(R.id.mMainToolbar);
        toolbar.setOnSaveListener(this);
        toolbar.setOnBackListener(this);
        String title = getString(R.string.pick_images_activity);
        toolbar.setTitle(title);
        toolbar.init();

        // Must run after galleryFragment is assigned in onCreate, since buildFragmentList adds
        // that field as it stands.
        MediaPagerAdapter adapter = new MediaPagerAdapter(getSupportFragmentManager(), buildFragmentList());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }


    /**
     * In return mode this only sets the result, and onMediaPicked finishes the activity
     * afterwards. In edit mode the activity is not finished and stays on the back stack under
     * EditPhotoActivity.
     */
    private void finishWithPath(String filePath) {
        if (returnForResult) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(AppConstants.EXTRA_PATH, filePath);
            setResult(AdConfig.RESULT_PICKED_IMAGE, returnIntent);
        } else {
            Intent intent = new Intent(this, EditPhotoActivity.class);
            intent.putExtra(AppConstants.EXTRA_PATH, filePath);
            startActivity(intent);
        }
    }

    public void onMediaPicked(MediaItem media) {
        final String mediaPath = media.getPath();
        // The temp path is computed once and used by both the copy and the hand-off, so the caller
        // or editor receives the copy rather than the source path.
        final String tempPath = FileUtils.getTempImagePath(getApplicationContext());
        // A null source path skips the whole flow: no dialog, no copy and no result.
        if (mediaPath != null) {
            showProgressDialog(getString(R.string.str_loading));
            executeTask(new FileProcessCallback() {
                @Override
                public void doInBackground(boolean success) {
                    FileUtils.copyFile(mediaPath, tempPath);
                }

                @Override
                public void onPostExecute() {
                    finishWithPath(tempPath);
                    // In return mode the dialog is hidden and the activity closed here, right
                    // after finishWithPath has set the result.
                    if (returnForResult) {
                        hideProgress();
                        finish();
                    }
                }
            });
            // In the edit flow the progress dialog is hidden by a separate task after a 500 ms
            // sleep, not by the copy task's onPostExecute.
            if (!returnForResult) {
                executeTask(new FileProcessCallback() {
                    @Override
                    public void doInBackground(boolean success) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPostExecute() {
                        hideProgress();
                    }
                });
            }
        }
    }


    @Override
    public void onBackClick() {
        this.onBackPressed();
    }

    /**
     * Save has no action of its own on this screen; it behaves exactly like back.
     */
    @Override
    public void onSaveClick() {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back order: a page other than the first returns to page 0. Next, an active picker
        // outside album mode goes back to the album list. Only after that does the default
        // handling close the activity.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        } else {
            if (galleryFragment != null && galleryFragment.pickerState.isActive() && !galleryFragment.isAlbumMode()) {
                galleryFragment.showAlbums(null);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pick_image);

        selectedMediaTypes.add(MediaSource.Gallery);
        selectedMediaTypes.add(MediaSource.Photo);
        selectedMediaTypes.add(MediaSource.Video);

        galleryFragment = new GalleryPickerFragment();
        // A missing extra gives 0, which leaves returnForResult false and selects the edit flow.
        int request = getIntent().getIntExtra("requestCode", 0);
        if (request == AdConfig.REQUEST_PICK_IMAGE) {
            returnForResult = true;
        }
        setupViews();
    }

}
