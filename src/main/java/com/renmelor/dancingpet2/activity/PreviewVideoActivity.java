/*
 * Plays one saved video whose path arrives in the launching intent, shows one banner ad from the
 * configured provider, and offers share, back and home buttons. onCreate applies the theme, loads
 * the banner, sizes the player area and starts playback. onPause and onResume then keep the
 * playback position and the AdMob banner in step with the activity, and onDestroy releases the
 * player and any banner. Every share button builds the same store link and sends the video path
 * with it; only the target app differs.
 */
package com.renmelor.dancingpet2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renmelor.dancingpet2.R;
import com.renmelor.dancingpet2.util.AdConfig;
import com.renmelor.dancingpet2.util.AppConstants;
import com.renmelor.dancingpet2.helper.DisplayConfig;
import com.renmelor.dancingpet2.videoplayer.UniversalMediaController;
import com.renmelor.dancingpet2.videoplayer.UniversalVideoView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

public class PreviewVideoActivity extends BaseActivity implements  View.OnClickListener {

    ImageView backButton, homeButton;
    private UniversalVideoView videoView;
    /**
     * Saved in onPause only while the video is playing, and restored in onResume. It starts at 0,
     * so the first onResume after onCreate seeks to 0 and starts playback.
     */
    private int playbackPosition;
    private String videoPath;
    LinearLayout adContainer;
    com.google.android.gms.ads.AdView admobBanner;
    AdView facebookBanner;

    /**
     * The layout's controller is attached to the video view before the path is set and playback
     * starts, so the controls are bound when playing begins.
     */
    private void playVideo(String path) {
        videoView = findViewById(R.id.videoView);
        UniversalMediaController mediaController = findViewById(R.id.media_controller);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(path);
        videoView.start();
    }

    /**
     * The banner is added to adContainer before it loads, so adContainer must already be assigned;
     * onCreate does this before choosing a provider.
     */
    void loadAdmobBanner() {
        admobBanner = new com.google.android.gms.ads.AdView(this);
        admobBanner.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        admobBanner.setAdUnitId(AdConfig.admobBannerId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adContainer.addView(admobBanner);
        admobBanner.loadAd(adRequest);
    }

    /**
     * Uses the Facebook fixed 50-high banner size. Like the AdMob version, it relies on
     * adContainer already being set.
     */
    void loadFacebookBanner() {
        facebookBanner = new AdView(this, AdConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
        adContainer.addView(facebookBanner);
        facebookBanner.loadAd();
    }


    @Override
    public void onBackPressed() {
        // The player is released before the default back handling closes the screen. onDestroy
        // also releases it, guarded only by the same null check.
        if (videoView != null) {
            videoView.release();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.imageBack:
                onBackPressed();
                break;
            case R.id.btnShareFace:
                // Each share case does nothing when no path came in the intent. The link is the
                // store prefix followed by this app's package name, for example the prefix plus
                // the application ID.
                if (videoPath != null) {
                    String url = DisplayConfig.STORE_URL_PREFIX + getPackageName();
                    shareFileToApp(videoPath, getString(R.string.app_name), url, AppConstants.FACEBOOK);
                }
                break;
            case R.id.btnShareInsta:
                if (videoPath != null) {
                    String url = DisplayConfig.STORE_URL_PREFIX + getPackageName();
                    shareFileToApp(videoPath, getString(R.string.app_name), url, AppConstants.INSTAGRAM);
                }
                break;
            case R.id.btnShareMore:
                if (videoPath != null) {
                    String url = DisplayConfig.STORE_URL_PREFIX + getPackageName();
                    shareFile(videoPath, getString(R.string.app_name), url);
                }
                break;
            case R.id.btnShareWhatsapp:
                if (videoPath != null) {
                    String url = DisplayConfig.STORE_URL_PREFIX + getPackageName();
                    shareFileToApp(videoPath, getString(R.string.app_name), url, AppConstants.WHATSAPP);
                }
                break;
            case R.id.btnShareYoutube:
                if (videoPath != null) {
                    String url = DisplayConfig.STORE_URL_PREFIX + getPackageName();
                    shareFileToApp(videoPath, getString(R.string.app_name), url, AppConstants.YOUTUBE);
                }
                break;

            // CLEAR_TOP returns to an existing MainActivity by closing the activities above it,
            // and finish also removes this screen.
            case R.id.imageHome:
                Intent it = new Intent(this, MainActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it is in effect when the window and
        // views are created.
        DisplayConfig.setupTheme(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview_video);


        adContainer = findViewById(R.id.linearAds);
        // Only the provider names "admob" and "facebook" load a banner. Any other value, no
        // network, or ads turned off leaves the container empty. Load errors are caught and
        // printed so the screen still opens.
        if (AdConfig.isNetworkAvailable(this) && AdConfig.adsEnabled) {
            if (AdConfig.adProvider.equals("admob")) {
                try {
                    loadAdmobBanner();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (AdConfig.adProvider.equals("facebook")) {
                try {
                    loadFacebookBanner();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        View playerView = findViewById(R.id.rlPlayerVideo);
        ViewGroup.LayoutParams lp = playerView.getLayoutParams();
        // Changes the player's existing params object in place during onCreate, before the first
        // layout, so the area takes the height from DisplayConfig.
        lp.height = DisplayConfig.playerHeight;


        Intent intent = getIntent();
        if (intent != null) {
            // videoPath stays null when the extra is absent, and every share case checks for that.
            videoPath = intent.getStringExtra(AppConstants.EXTRA_PATH);
            playVideo(videoPath);
        }
        findViewById(R.id.btnShareFace).setOnClickListener(this);
        findViewById(R.id.btnShareWhatsapp).setOnClickListener(this);
        findViewById(R.id.btnShareInsta).setOnClickListener(this);
        findViewById(R.id.btnShareYoutube).setOnClickListener(this);
        findViewById(R.id.btnShareMore).setOnClickListener(this);
        backButton = findViewById(R.id.imageBack);
        backButton.setOnClickListener(this);
        homeButton = findViewById(R.id.imageHome);
        homeButton.setOnClickListener(this);
        showRateDialogRandomly(1);
    }



    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.release();
        }
        // Each banner exists only if onCreate reached its loading code, hence the separate null
        // checks.
        if (admobBanner != null) {
            admobBanner.destroy();
        }
        if (facebookBanner != null) {
            facebookBanner.destroy();
        }
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        if (admobBanner != null) {
            admobBanner.pause();
        }

        // The position is stored only while playing, so pausing an already paused video keeps the
        // last saved value.
        if (videoView != null && videoView.isPlaying()) {
            playbackPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
        super.onPause();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Seeks before starting so that playback resumes where onPause left it.
        if (videoView != null && playbackPosition >= 0) {
            videoView.seekTo(playbackPosition);
            videoView.start();
        }

        if (admobBanner != null) {
            admobBanner.resume();
        }

    }
}
