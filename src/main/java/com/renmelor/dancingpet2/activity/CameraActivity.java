/*
 * The only state is photoPath. onCreate fires the capture request once, and onActivityResult hands
 * the path on when the result is RESULT_OK, then finishes on any result, including cancel. A
 * missing camera app ends the screen with a toast.
 */
package com.renmelor.dancingpet2.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.renmelor.dancingpet2.R;
import com.renmelor.dancingpet2.media.FileUtils;
import com.renmelor.dancingpet2.util.AppConstants;

import java.io.File;

/**
 * Takes a photo through the device's camera app into the temp image file (handed over through the
 * FileProvider) and opens it in EditPhotoActivity, as a picked photo is.
 */
public class CameraActivity extends BaseActivity {

    private static final int REQUEST_CAPTURE = 1;
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every create, before the saved-state check, so onActivityResult still has the
        // path when the activity is recreated while the camera is open.
        photoPath = FileUtils.getTempImagePath(getApplicationContext());
        // A recreated activity has already launched the camera. Launching it again would open a
        // second capture.
        if (savedInstanceState != null) return;
        Uri uri = FileProvider.getUriForFile(this, "com.renmelor.dancingpet2.fileProvider", new File(photoPath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to the content URI it was handed.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            showToast(getString(R.string.picker_no_camera));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) return;
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent(this, EditPhotoActivity.class);
            intent.putExtra(AppConstants.EXTRA_PATH, photoPath);
            startActivity(intent);
        }
        finish();
    }
}
