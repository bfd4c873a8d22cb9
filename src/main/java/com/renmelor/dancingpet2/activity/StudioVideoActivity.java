/*
 * Lists the videos found in the app's output directory as a two-column grid, and opens a tapped
 * one in PreviewVideoActivity, sometimes after an interstitial ad. onCreate sets up the toolbar
 * and loads a banner and an interstitial for the configured provider. It then finds the grid and
 * empty-state views and starts loadVideos. The scan runs on a worker thread, fills the shared
 * videos list and signals videosHandler, which builds the grid or shows the empty state on the
 * main thread. The create button leaves this screen for PickImageActivity.
 */
package com.renmelor.dancingpet2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmelor.dancingpet2.R;
import com.renmelor.dancingpet2.gallery.ui.GridSpacingDecoration;
import com.renmelor.dancingpet2.gallery.ui.ToolbarView;
import com.renmelor.dancingpet2.util.AdConfig;
import com.renmelor.dancingpet2.util.AppConstants;
import com.renmelor.dancingpet2.helper.DisplayConfig;
import com.renmelor.dancingpet2.util.RecyclerViewUtils;
import com.renmelor.dancingpet2.media.FileUtils;
import com.renmelor.dancingpet2.myvideo.MyVideoAdapter;
import com.renmelor.dancingpet2.myvideo.VideoItem;
import com.renmelor.dancingpet2.myvideo.VideoUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;

public class StudioVideoActivity extends BaseActivity
        implements View.OnClickListener, ToolbarView.OnSaveListener, ToolbarView.OnBackListener {

    ToolbarView toolbar;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    /**
     * Replaced by a new list at the start of each scan. The adapter and openPreview read it later,
     * so grid positions index into this sorted list.
     */
    private ArrayList<VideoItem> videos;
    LinearLayout adContainer;
    com.google.android.gms.ads.AdView admobBanner;
    AdView facebookBanner;
    InterstitialAd facebookInterstitial;
    com.google.android.gms.ads.InterstitialAd admobInterstitial;

    /**
     * Scales by the display density. At density 2.0, 5 dp gives 10 px; at 1.5 it gives 7.5, which
     * Math.round turns into 8.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return Math.round(px);
    }

    /**
     * Scans the output directory on a background thread. Results reach the UI only through
     * videosHandler: message 100 means videos were found; 101 means the directory is empty,
     * missing or the scan failed.
     */
    private void loadVideos() {
        // Metadata is read off the main thread because it opens every file; the views are touched
        // only through videosHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    videos = new ArrayList<>();
                    File videosDir = new File(Environment.getExternalStoragePublicDirectory(
                            FileUtils.getAltOutputDirPath()).toString());
                    // A missing directory, or a path that is not a directory, ends the scan with
                    // message 101.
                    if (!videosDir.isDirectory()) {
                        videosHandler.sendEmptyMessage(101);
                        return;
                    }
                    // If list() returns null, the loop throws and the outer catch reports 101.
                    String[] files =  videosDir.list();
                    for (int i = 0; i < files.length; i++) {
                        try {
                            File videoFile = new File(videosDir, files[i]);
                            VideoItem item = new VideoItem();
                            // The index is the position in the directory listing, set before
                            // sorting, so it need not match the grid position.
                            item.setIndex(i);
                            item.setDateAdded(videoFile.lastModified());
                            item.setPath(videoFile.getAbsolutePath());
                            item.setTitle(videoFile.getName());
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            try {
                                retriever.setDataSource(StudioVideoActivity.this, Uri.fromFile(videoFile));
                                String timeDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                // A file without a duration makes parseLong throw. The inner catch
                                // then skips that file and the scan goes on with the next one.
                                item.setDuration(Long.parseLong(timeDuration));
                            } finally {
                                // Released in finally so that a failed setDataSource still frees
                                // the retriever.
                                retriever.release();
                            }
                            videos.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Sorting finishes before the message is sent, so the grid is built from the
                    // final order.
                    VideoUtils.sortByDateDescending(videos);
                    if (videos.size() > 0) {
                        videosHandler.sendEmptyMessage(100);
                    } else {
                        videosHandler.sendEmptyMessage(101);
                    }
                } catch (Exception e) {
                    videosHandler.sendEmptyMessage(101);
                }
            }
        }).start();
    }


    @SuppressLint("HandlerLeak")
    Handler videosHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 100:// videos loaded
                    setupGrid();
                    break;
                case 101:
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    break;
            }
        }
    };


    /**
     * Two columns with 5 dp spacing. Item clicks pass the adapter position to openPreview, which
     * indexes videos directly.
     */
    private void setupGrid() {
        final MyVideoAdapter mAdapter = new MyVideoAdapter(this, videos);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, dpToPx(5), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        RecyclerViewUtils.attach(recyclerView).setOnItemClickListener(new RecyclerViewUtils.RecyclerItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int pos, long id) {
                openPreview(pos);
            }
        });
    }


    /**
     * Every branch opens PreviewVideoActivity with the chosen video's path. It opens at once when
     * ads are off, there is no network, the provider is unknown or the interstitial is not loaded;
     * otherwise it opens when the interstitial is closed or dismissed. position is final so the ad
     * callbacks can read it later.
     */
    private void openPreview(final int position) {
        Intent intent;
        if (AdConfig.isNetworkAvailable(this) && AdConfig.adsEnabled) {
            if (AdConfig.adProvider.equals("admob")) {
                if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                    admobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent it = new Intent(StudioVideoActivity.this, PreviewVideoActivity.class);
                            VideoItem videoItem = videos.get(position);
                            String videoPath = videoItem.getPath();
                            it.putExtra(AppConstants.EXTRA_PATH, videoPath);
                            startActivity(it);
                        }

                        // A load failure only calls super; only onAdClosed opens the preview.
                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                        }
                    });
                } else {
                    intent = new Intent(this, PreviewVideoActivity.class);
                    VideoItem videoItem = videos.get(position);
                    String videoPath = videoItem.getPath();
                    intent.putExtra(AppConstants.EXTRA_PATH, videoPath);
                    startActivity(intent);
                }
            } else if (AdConfig.adProvider.equals("facebook")) {
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    facebookInterstitial.show();
                    facebookInterstitial.setAdListener(new InterstitialAdListener() {
                        // Of these Facebook callbacks, only onInterstitialDismissed opens the
                        // preview; the others have empty bodies.
                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            Intent it = new Intent(StudioVideoActivity.this, PreviewVideoActivity.class);
                            VideoItem videoItem = videos.get(position);
                            String videoPath = videoItem.getPath();
                            it.putExtra(AppConstants.EXTRA_PATH, videoPath);
                            startActivity(it);
                        }
                    });
                } else {
                    intent = new Intent(this, PreviewVideoActivity.class);
                    VideoItem videoItem = videos.get(position);
                    String videoPath = videoItem.getPath();
                    intent.putExtra(AppConstants.EXTRA_PATH, videoPath);
                    startActivity(intent);
                }
            } else {
                intent = new Intent(this, PreviewVideoActivity.class);
                VideoItem videoItem = videos.get(position);
                String videoPath = videoItem.getPath();
                intent.putExtra(AppConstants.EXTRA_PATH, videoPath);
                startActivity(intent);
            }
        } else {
            // network or ads not available
            intent = new Intent(this, PreviewVideoActivity.class);
            VideoItem videoItem = videos.get(position);
            String videoPath = videoItem.getPath();
            intent.putExtra(AppConstants.EXTRA_PATH, videoPath);
            startActivity(intent);
        }

    }


    /**
     * Returns early with no network, or when the container already holds a child, so at most one
     * banner is added however often this is called.
     */
    void loadAdmobBanner() {
        if (!AdConfig.isNetworkAvailable(this)) {
            return;
        }
        if (adContainer.getChildCount() > 0) {
            return;
        }
        admobBanner = new com.google.android.gms.ads.AdView(this);
        admobBanner.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        admobBanner.setAdUnitId(AdConfig.admobBannerId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adContainer.addView(admobBanner);
        admobBanner.loadAd(adRequest);
    }

    /**
     * Same guards as the AdMob banner, so only one banner view ever sits in adContainer.
     */
    void loadFacebookBanner() {
        if (!AdConfig.isNetworkAvailable(this)) {
            return;
        }
        if (adContainer.getChildCount() > 0) {
            return;
        }
        facebookBanner = new AdView(this, AdConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
        adContainer.addView(facebookBanner);
        facebookBanner.loadAd();
    }

    @Override
    public void onBackClick() {
        this.onBackPressed();
    }

    @Override
    public void onSaveClick() {
        // Save and back both leave the screen through onBackPressed.
        this.onBackPressed();
    }

    /**
     * Loaded once in onCreate. openPreview shows it only if isAdLoaded is true when a video is
     * tapped.
     */
    void loadFacebookInterstitial() {
        facebookInterstitial = new InterstitialAd(this, AdConfig.facebookInterstitialId);
        facebookInterstitial.loadAd();
    }

    /**
     * Loaded once in onCreate. openPreview shows it only if isLoaded is true when a video is
     * tapped.
     */
    void loadAdmobInterstitial() {
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitial.setAdUnitId(AdConfig.admobInterstitialId);
        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitial.loadAd(adRequest);
    }

    /**
     * Same view changes as message 101 in videosHandler.
     */
    public void showEmptyState() {
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_create:
                // Opening the picker also finishes this screen, so the list does not stay on the
                // back stack.
                Intent it = new Intent(this, PickImageActivity.class);
                startActivity(it);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DisplayConfig.setupTheme(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_studio);
        toolbar = findViewById(R.id.mMainToolbar);
        toolbar.setOnSaveListener(this);
        toolbar.setOnBackListener(this);
        String title = getString(R.string.studio_activity_name);
        toolbar.setTitle(title);
        toolbar.init();

        adContainer = findViewById(R.id.linearAds);
        if (AdConfig.isNetworkAvailable(this) && AdConfig.adsEnabled) {
            if (AdConfig.adProvider.equals("admob")) {
                // The banner and interstitial for one provider load inside one try. If the banner
                // throws, the interstitial stays null and openPreview goes straight to the
                // preview.
                try {
                    loadAdmobBanner();
                    loadAdmobInterstitial();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (AdConfig.adProvider.equals("facebook")) {
                try {
                    loadFacebookBanner();
                    loadFacebookInterstitial();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // These views must be assigned before loadVideos, because videosHandler uses both of them.
        recyclerView = findViewById(R.id.recycler_view);
        emptyLayout = findViewById(R.id.ll_no_video);
        findViewById(R.id.btn_create).setOnClickListener(this);

        loadVideos();
    }


    @Override
    public void onDestroy() {
        // Each banner exists only if onCreate reached its loading code, hence the null checks.
        if (admobBanner != null) {
            admobBanner.destroy();
        }
        if (facebookBanner != null) {
            facebookBanner.destroy();
        }
        super.onDestroy();
    }


    @Override
    public void onPause() {
        // Only the AdMob banner is paused and resumed with the activity; the Facebook banner is
        // handled only in onDestroy.
        if (admobBanner != null) {
            admobBanner.pause();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (admobBanner != null) {
            admobBanner.resume();
        }
    }
}
