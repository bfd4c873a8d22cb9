/*
 * On first show it asks for read and write storage access if read access is missing, then wires
 * the two buttons to PickImageActivity and StudioVideoActivity.
 */
package com.renmelor.dancingpet2.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.renmelor.dancingpet2.R;

/**
 * The home screen: make a new dancing pet video, or open the saved ones.
 */
public class MainActivity extends BaseActivity {

    /**
     * Request code that identifies this permission request in its result callback.
     */
    private static final int REQUEST_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The request is asynchronous and its answer is not awaited. Both buttons are set up and
        // work whatever the user chooses.
        if (!hasStoragePermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
        findViewById(R.id.btnCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PickImageActivity.class));
            }
        });
        findViewById(R.id.btnStudio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, StudioVideoActivity.class));
            }
        });
    }
}
