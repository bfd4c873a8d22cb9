/*
 * Shows the app title in a font loaded from assets. A worker thread then calls
 * ModelHolder.decryptModel and waits so that the splash lasts about splashDelayMillis in total.
 * After that it opens MainActivity and finishes this activity. Back presses are ignored while the
 * splash shows.
 */
package com.renmelor.dancingpet2.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renmelor.dancingpet2.R;

public class SplashActivity extends AppCompatActivity {

    protected boolean keepWaiting = true;
    protected int splashDelayMillis = 2000;


    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        TextView tvTitle = findViewById(R.id.textTitle);
        tvTitle.setText(getString(R.string.app_name) + " ");
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/SweetSensations.ttf");
        tvTitle.setTypeface(typeface);
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    // This thread will wait until init ends or max splash screen time
                    // so that splash wont delay too much.
                    long start = System.currentTimeMillis();
                    ModelHolder.decryptModel(getApplicationContext());
                    long end = System.currentTimeMillis();
                    long spent = end - start;
                    // Time spent in decryptModel counts toward the delay. If it took 1,200 ms, the
                    // loop sleeps eight 100 ms steps to reach 2,000 ms; if it took 2,000 ms or
                    // more, the loop never runs.
                    while (keepWaiting && spent < splashDelayMillis) {
                        Thread.sleep(100);
                        if (keepWaiting)
                            spent = spent + 100;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so MainActivity opens even when the wait is interrupted.
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
        splashThread.start();
    }

}
