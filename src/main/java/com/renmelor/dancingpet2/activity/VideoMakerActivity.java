/*
 * Builds a pet slideshow video from a work folder of numbered JPEG frames, lets the user add
 * looped music and a frame or effect overlay, then copies the result to the gallery and opens a
 * preview. At startup the duration dialog chains into the speed dialog and then createSlideVideo,
 * which copies frames on a background task and hands ffmpeg jobs to runFfmpeg. runFfmpeg routes
 * each job's outcome by request code (110 concatenates audio, 111 builds the slide video, 112 adds
 * audio, 113 draws the overlay), so one job's success starts the next step. The path fields,
 * hasMusic, hasFilter and videoDuration are state shared by these steps, and each output goes to a
 * fixed temporary name in the video directory.
 */
package com.renmelor.dancingpet2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.renmelor.dancingpet2.R;
import com.renmelor.dancingpet2.adapter.FilterAdapter;
import com.renmelor.dancingpet2.util.AdConfig;
import com.renmelor.dancingpet2.util.AppConstants;
import com.renmelor.dancingpet2.helper.DisplayConfig;
import com.renmelor.dancingpet2.helper.FileProcessCallback;
import com.renmelor.dancingpet2.ffmpeg.FfmpegListener;
import com.renmelor.dancingpet2.ffmpeg.FfmpegTask;
import com.renmelor.dancingpet2.gallery.ui.ToolbarView;
import com.renmelor.dancingpet2.media.BitmapUtils;
import com.renmelor.dancingpet2.media.FfmpegArgs;
import com.renmelor.dancingpet2.media.FileUtils;
import com.renmelor.dancingpet2.music.MusicPlayer;
import com.renmelor.dancingpet2.music.Track;
import com.renmelor.dancingpet2.videoplayer.UniversalMediaController;
import com.renmelor.dancingpet2.videoplayer.UniversalVideoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as the click listener for the music controls and as the save, share and back listener for
 * the toolbar; onCreate and initMusicViews register it with those views.
 */
public class VideoMakerActivity extends BaseActivity implements View.OnClickListener, ToolbarView.OnSaveListener, ToolbarView.OnShareListener, ToolbarView.OnBackListener {

    /**
     * Path of the concatenated, looped audio that mergeAudios writes; it stays null until a song
     * shorter than the video has been looped.
     */
    private String musicPath = null;
    /**
     * Position of the chosen tools tab, compared with the Tab indices in showSelectedPanel.
     */
    private int selectedTab = 0;
    /**
     * Length of the current slide video in milliseconds, read from its metadata after each
     * successful job 111; mergeAndApplyMusic compares the song length against it.
     */
    private long videoDuration = 0;
    /**
     * PNG saved from the last frame or effect bitmap that finished loading; the overlay job uses
     * it only while hasFilter is true.
     */
    private String overlayPath = "";
    /**
     * Set by showSong and by a successful job 112, and cleared by the delete button; decides
     * whether saving starts from audioVideoPath and whether a rebuilt slide video gets the music
     * again.
     */
    private boolean hasMusic = false;
    /**
     * True while a frame or effect other than position 0 is picked; saving then runs overlay job
     * 113 before the gallery copy.
     */
    private boolean hasFilter = false;
    private String audioVideoPath = null;
    private String slideVideoPath = null;
    private String frameVideoPath = null;
    /**
     * Output resolution passed to both slide-video argument builders in createSlideVideo.
     */
    public int videoResolution = 720;
    /**
     * Song last picked in the music screen, kept so that a rebuilt slide video can have the same
     * music applied again.
     */
    Track selectedSong = null;

    /**
     * Only brings the chosen panel forward and makes it visible; the other panels are not hidden,
     * so the one on top is whichever was shown last.
     */
    private void showSelectedPanel() {
        if (selectedTab == Tab.FRAME.getIndex()) {
            frameBar.setVisibility(View.VISIBLE);
            frameBar.bringToFront();
        } else if (selectedTab == Tab.MUSIC.getIndex()) {
            showMusicPanel();
        } else if (selectedTab == Tab.EFFECT.getIndex()) {
            effectBar.setVisibility(View.VISIBLE);
            effectBar.bringToFront();
        }
    }

    /**
     * Fills the image directory with a contiguous sequence 0.jpg, 1.jpg, ... that ffmpeg reads as
     * a numbered pattern. Source frames are looked up by index as i % count, so the work directory
     * must hold files named 0.jpg up to count-1.jpg.
     */
    private void prepareSlideFiles(float duration, float speed) {
        FileUtils.clearImageDir(getApplicationContext());

        final String workDir = FileUtils.getWorkDirPath(getApplicationContext());
        File folder = new File(workDir);
        File[] listOfPetFile = folder.listFiles();

        // Number of frame slots before thinning by speed. Example: 10 s, speed 2 and 3 source
        // files give 60 slots; with step 2 the loop copies i = 0, 2, ..., 58, which is 30 files
        // taking sources 0, 2, 1, 0, 2, 1 and so on.
        final int totalFrames = (int) (duration * speed * listOfPetFile.length);
        // Speeds below 1 floor to 0, so the loop steps by Math.max(1, step) to keep moving; with
        // speed 0.5 and 3 files over 10 s every one of the 10 * 0.5 * 3 = 15 slots is copied.
        final int step = (int) Math.floor(speed);

        // A single source file is copied under its own name rather than renamed;
        // createSlideVideo's one-frame branch then reads 0.jpg from the image directory, so that
        // file must already carry that name.
        if (listOfPetFile.length == 1) {
            FileUtils.copyFile(listOfPetFile[0].getPath(), FileUtils.getImageDirPath(getApplicationContext())
                    + File.separator + listOfPetFile[0].getName());

        } else {
            // j counts output files separately from i, so output names stay contiguous from 0
            // whatever the step is, which the %d input pattern needs.
            for (int i = 0, j = 0; i < totalFrames; i = i + Math.max(1, step), j++) {

                FileUtils.copyFile(workDir
                                + File.separator + i % listOfPetFile.length + ".jpg",
                        FileUtils.getImageDirPath(getApplicationContext()) + File.separator + j + ".jpg");
            }
        }

    }

    private void createSlideVideo() {
        // Both values are parsed from the currently selected option strings, so durationIndex and
        // speedIndex must be set by the dialogs before this runs.
        final float durationSec = Float.parseFloat(getDurationText());
        final float speed = Float.parseFloat(getSpeedText());

        showProgressDialog(getString(R.string.str_prepare_files));
        executeTask(new FileProcessCallback() {
            @Override
            public void doInBackground(boolean isSuccess) {
                // Runs on the background side of executeTask; the image directory is listed only
                // afterwards, in onPostExecute.
                prepareSlideFiles(durationSec, speed);
            }

            @Override
            public void onPostExecute() {
                String imageDir = FileUtils.getImageDirPath(getApplicationContext());
                File folderTarget = new File(imageDir);
                File[] frameFiles = folderTarget.listFiles();

                // Counts the files actually written instead of reusing totalFrames, since the
                // single-file branch writes one file whatever the duration.
                int actualFrameCount = frameFiles.length;
                slideVideoPath = FileUtils.getVideoDirPath(getApplicationContext()) + File.separator + "slide_video_tmp.mp4";

                File slideVideo = new File(slideVideoPath);
                // Removed first so ffmpeg starts from an empty target and the exists() checks in
                // runFfmpeg reflect only this run.
                if (slideVideo.exists()) {
                    slideVideo.delete();
                }
                hideProgress();

                // One frame is looped as a still for the whole duration; otherwise each frame gets
                // an equal share, e.g. 10 s over 30 frames gives about 0.333 s per frame.
                if (actualFrameCount == 1) {
                    String input = imageDir + File.separator + "0.jpg";
                    runFfmpeg(FfmpegArgs.imageLoopArgs(input, slideVideoPath, durationSec, videoResolution), 111);
                } else {
                    float frameSpan = durationSec / actualFrameCount;
                    String input = imageDir + File.separator + "%d.jpg";
                    runFfmpeg(FfmpegArgs.imageSequenceArgs(frameSpan, input, slideVideoPath, videoResolution), 111);
                }
            }
        });
    }

    /**
     * Shared by all ffmpeg jobs: each onStart replaces it and onFinish dismisses it, so at most
     * one progress dialog is on screen.
     */
    private MaterialDialog processingDialog;

    /**
     * Starts an ffmpeg job and maps its callbacks by requestCode, so a success handler can launch
     * the next job. An exception thrown by execute is only printed, so no callback runs and no
     * dialog appears for that job.
     */
    private void runFfmpeg(String[] args, final int requestCode) {
        try {
            ffmpegTask.execute(args, new FfmpegListener() {
                @Override
                public void onFinish() {
                    if (processingDialog != null) {
                        processingDialog.dismiss();
                    }
                    // After a slide video is rebuilt with a new duration or speed, music that was
                    // already chosen goes through the same concat and mux path it took when first
                    // picked.
                    if (requestCode == 111 && (new File(slideVideoPath)).exists() && hasMusic) {
                        mergeAndApplyMusic();
                    }
                }

                @Override
                public void onStart() {
                    if (processingDialog != null) {
                        processingDialog.dismiss();
                    }

                    // Built not cancelable, so the user cannot start another edit while the job is
                    // running.
                    MaterialDialog.Builder dBuilder = new MaterialDialog.Builder(VideoMakerActivity.this)
                            .title("Processing...")
                            .titleColorRes(R.color.black)
                            .cancelable(false)
                            .progress(true, 0);

                    processingDialog = dBuilder.show();
                }

                @Override
                public void onFailure(String message) {
                    // Failures only show a toast; the path fields and flags keep whatever they
                    // held before the job.
                    switch (requestCode) {
                        case MERGE_VIDEO:
                            VideoMakerActivity.this.showToast("Merge video fail");
                            break;
                        case 111:
                            VideoMakerActivity.this.showCenteredToast("Create slide video failure");
                            break;
                        case 112:
                            VideoMakerActivity.this.showToast("Add audio to video failure");

                            break;
                        case 113:
                            VideoMakerActivity.this.showToast("Add Frame to video failure");
                            break;
                    }
                }

                @Override
                public void onProgress(String message) {
                    // Uses processingDialog as set by this job's onStart; code 110 leaves the
                    // dialog text unchanged.
                    switch (requestCode) {
                        case 112:
                            processingDialog.setContent(getString(R.string.generating_audio));
                            break;
                        case 111:
                        case 113:
                            processingDialog.setContent(getString(R.string.generating_video));
                            break;
                    }
                }

                @Override
                public void onSuccess(String message) {
                    switch (requestCode) {
                        case MERGE_VIDEO:
                            // The concatenated audio in musicPath is now muxed into the slide
                            // video as job 112.
                            VideoMakerActivity.this.mergeAudio(slideVideoPath, musicPath);
                            break;
                        case 111: {
                            if ((new File(slideVideoPath)).exists()) {
                                playVideo(slideVideoPath);
                                // Stored in milliseconds for mergeAndApplyMusic, which uses it to
                                // decide whether the song needs looping.
                                videoDuration = getVideoDuration(slideVideoPath);

                            }
                            break;
                        }
                        case 112: {
                            if ((new File(audioVideoPath)).exists()) {
                                // musicPath holds the concatenated song from mergeAudios. Once it
                                // has been muxed into audioVideoPath, it is no longer read.
                                FileUtils.deletePath(musicPath);
                                playVideo(audioVideoPath);
                                hasMusic = true;
                            }
                            break;
                        }
                        case 113: {
                            // The overlaid video is the file copied to the gallery; this is the
                            // last ffmpeg step of the save flow.
                            saveVideo(frameVideoPath);
                            break;
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ImageView musicCoverImage;
    private TextView songNameText;
    private TextView artistNameText;
    private Button musicChangeButton;
    private Button deleteMusicButton;

    private ImageView borderImage;
    String borderImagePath;

    /**
     * Indices follow the order tabs are added in setupTabs (Theme 0, Music 1, Effect 2), which is
     * how a tab position maps to a panel.
     */
    private enum Tab {
        FRAME(0),
        MUSIC(1),
        EFFECT(2);
        public int index;

        Tab(int i) {
            this.index = i;
        }

        public int getIndex() {
            return index;
        }
    }

    private LinearLayout musicLayout;
    private UniversalVideoView videoView;
    private AppBarLayout effectBar;
    private AppBarLayout frameBar;

    ToolbarView toolbar;
    RecyclerView filterRecycler;
    RecyclerView frameRecycler;
    /**
     * Drawable ids for the effect list; index 0 is the icon_none entry that clears the overlay.
     */
    int[] filterResIds;
    /**
     * Drawable ids for the frame list, with the same meaning for index 0.
     */
    int[] frameResIds;
    /**
     * Instance obtained in initFfmpegTask and used by every runFfmpeg call.
     */
    private FfmpegTask ffmpegTask;
    TabLayout toolsTabs;
    /**
     * Holds the banner view; it is looked up in onCreate before either banner loader adds to it.
     */
    LinearLayout adsContainer;

    /**
     * Only the provider chosen in AdConfig gets its objects created; the others stay null, which
     * the null checks in openPreview and the lifecycle methods rely on.
     */
    com.google.android.gms.ads.AdView adMobBanner;
    com.facebook.ads.AdView fbBanner;
    com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    com.facebook.ads.InterstitialAd fbInterstitial;

    /**
     * Links the video view to the controller from the same layout, so playback controls drive this
     * view.
     */
    private void initVideoView() {
        videoView = (UniversalVideoView) findViewById(R.id.videoView);
        UniversalMediaController mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        videoView.setMediaController(mediaController);
    }

    private String videoName;

    /**
     * Muxes audioPath into videoPath as job 112; it receives either the raw song path from
     * mergeAndApplyMusic or the concatenated file from the job 110 success handler.
     */
    public void mergeAudio(String videoPath, String audioPath) {
        // The output goes to the video directory, where the delete button removes it. An existing
        // file is removed first so the ffmpeg run starts from an empty target.
        audioVideoPath = FileUtils.getVideoDirPath(getApplicationContext()) + File.separator + ".audio_video_tmp.mp4";

        File audioOutput = new File(audioVideoPath);
        if (audioOutput.exists()) {
            audioOutput.delete();
        }
        runFfmpeg(FfmpegArgs.mergeWithShortestArgs(videoPath, audioPath, audioVideoPath), 112);
    }

    /**
     * Returns the length in milliseconds from the file's metadata. The release call is wrapped
     * because it declares IOException; a file without a duration entry yields null, and parseLong
     * then throws NumberFormatException to the caller.
     */
    public long getVideoDuration(String videoFilePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, Uri.fromFile(new File(videoFilePath)));
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Long.parseLong(time);
    }

    /**
     * Set in onPause while a video is playing; onResume tests it before restarting playback.
     */
    private int savedPosition;

    /**
     * Replaces whatever was loaded and starts playback from the beginning.
     */
    private void playVideo(String videoFilePath) {
        videoView.setVideoPath(videoFilePath);
        videoView.start();
    }

    /**
     * Adds the three tabs whose positions onTabSelected stores in selectedTab, then attaches the
     * listener.
     */
    private void setupTabs() {
        toolsTabs = (TabLayout) findViewById(R.id.tabsToolsMenu);
        if (toolsTabs != null) {
            toolsTabs.setTabTextColors(ContextCompat.getColor(this, R.color.white),
                    ContextCompat.getColor(this, R.color.white));
            toolsTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.white));

            toolsTabs.addTab(toolsTabs.newTab().setText("Theme"));
            toolsTabs.addTab(toolsTabs.newTab().setText("Music"));
            toolsTabs.addTab(toolsTabs.newTab().setText("Effect"));
        }
        toolsTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting shows the panel again, since another panel may have been brought in
                // front of it meanwhile.
                showSelectedPanel();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stores the position before showing, because showSelectedPanel reads selectedTab.
                selectedTab = tab.getPosition();
                showSelectedPanel();
            }
        });
    }

    private void setupVideoArea() {
        View rlVideoView = findViewById(R.id.rlVideoView);
        ViewGroup.LayoutParams params = rlVideoView.getLayoutParams();
        // Changes the existing params object in place without a setLayoutParams call; this runs
        // during onCreate, before the first layout pass, so that pass picks up the new height.
        params.height = DisplayConfig.videoHeight;

        borderImage = (ImageView) findViewById(R.id.iv_video_border);
        initVideoView();
    }

    /**
     * The frame list here and the effect list in setupFilterList share borderImage, overlayPath
     * and hasFilter, so the last pick in either list replaces the other.
     */
    private void setupFrameList() {
        frameResIds = new int[]{
                R.drawable.icon_none,
                R.drawable.theme_frame01,
                R.drawable.theme_frame02,
                R.drawable.theme_frame03,
                R.drawable.theme_frame04,
                R.drawable.theme_frame05,
                R.drawable.theme_frame06,
                R.drawable.theme_frame07,
                R.drawable.theme_frame08,
                R.drawable.theme_frame09,
                R.drawable.theme_frame10,
                R.drawable.theme_frame11,
                R.drawable.theme_frame12,
                R.drawable.theme_frame13,
                R.drawable.theme_frame14,
                R.drawable.theme_frame15,
                R.drawable.theme_frame16,
                R.drawable.theme_frame17,
                R.drawable.theme_frame18,
                R.drawable.theme_frame19,
                R.drawable.theme_frame20,
                R.drawable.theme_frame21,
                R.drawable.theme_frame22,
                R.drawable.theme_frame23,
                R.drawable.theme_frame24,
                R.drawable.theme_frame25,
                R.drawable.theme_frame26,
                R.drawable.theme_frame27,
                R.drawable.theme_frame28,
                R.drawable.theme_frame29,
                R.drawable.theme_frame30
        };


        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(this);
        filterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        int colorIndicator = getResources().getColor(R.color.cpd);
        int colorText = getResources().getColor(R.color.textColorPrimary);
        // Positions above 0 load the drawable as a bitmap through Glide, show it over the video
        // and save it as the PNG the overlay job reads. hasFilter is set at once, but overlayPath
        // changes only when the bitmap arrives.
        FilterAdapter frameAdapter = new FilterAdapter(this, frameResIds, (int pos) -> {
            if (pos > 0) {
                Glide.with(VideoMakerActivity.this)
                        .asBitmap()
                        .load(frameResIds[pos])
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                borderImage.setImageBitmap(resource);
                                // Writes to the fixed borderImagePath and keeps the returned path
                                // for showSaveDialog.
                                overlayPath = BitmapUtils.saveBitmap(borderImagePath, resource);
                            }
                        });
                hasFilter = true;
            } else if (pos == 0) {
                // Clears only the preview; overlayPath keeps the old file, which is not read while
                // hasFilter is false.
                borderImage.setImageResource(android.R.color.transparent);
                hasFilter = false;
            }

        }, colorIndicator, colorText, true);
        frameRecycler.setLayoutManager(filterLayoutManager);
        frameRecycler.setAdapter(frameAdapter);
        frameRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Works like setupFrameList, but for the effect drawables and filterRecycler.
     */
    private void setupFilterList() {
        filterResIds = new int[]{
                R.drawable.icon_none,
                R.drawable.effect_theme1,
                R.drawable.effect_theme2,
                R.drawable.effect_theme3,
                R.drawable.effect_theme4,
                R.drawable.effect_theme5,
                R.drawable.effect_theme6,
                R.drawable.effect_theme7,
                R.drawable.effect_theme8,
                R.drawable.effect_theme9,
                R.drawable.effect_theme10,
                R.drawable.effect_theme11,
                R.drawable.effect_theme12,
                R.drawable.effect_theme13,
                R.drawable.effect_theme14,
                R.drawable.effect_theme15,
                R.drawable.effect_theme16,
                R.drawable.effect_theme17,
                R.drawable.effect_theme18,
                R.drawable.effect_theme19,
                R.drawable.effect_theme20,
                R.drawable.effect_theme21,
                R.drawable.effect_theme22,
                R.drawable.effect_theme23,
                R.drawable.effect_theme24,
                R.drawable.effect_theme25,
                R.drawable.effect_theme26,
                R.drawable.effect_theme27,
                R.drawable.effect_theme28,
                R.drawable.effect_theme29,
                R.drawable.effect_theme30,
                R.drawable.effect_theme31,
                R.drawable.effect_theme32,
                R.drawable.effect_theme33,
                R.drawable.effect_theme34,
                R.drawable.effect_theme35,
                R.drawable.effect_theme36,
                R.drawable.effect_theme37,
                R.drawable.effect_theme38,
                R.drawable.effect_theme39,
                R.drawable.effect_theme40,
                R.drawable.effect_theme41,
                R.drawable.effect_theme42,
                R.drawable.effect_theme43,
                R.drawable.effect_theme44
        };

        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(this);
        filterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        int colorIndicator = getResources().getColor(R.color.cpd);
        int colorText = getResources().getColor(R.color.textColorPrimary);
        // Same selection rule as the frame list: position 0 clears, higher positions load, show
        // and save the bitmap.
        FilterAdapter filterAdapter = new FilterAdapter(this, filterResIds, (int pos) -> {
            if (pos > 0) {
                Glide.with(VideoMakerActivity.this)
                        .asBitmap()
                        .load(filterResIds[pos])
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                borderImage.setImageBitmap(resource);
                                overlayPath = BitmapUtils.saveBitmap(borderImagePath, resource);
                            }
                        });
                hasFilter = true;
            } else if (pos == 0) {
                borderImage.setImageResource(android.R.color.transparent);
                hasFilter = false;
            }

        }, colorIndicator, colorText, true);
        filterRecycler.setLayoutManager(filterLayoutManager);
        filterRecycler.setAdapter(filterAdapter);
        filterRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Routes the add-music area and both music buttons to onClick, and finds the views that
     * showSong fills.
     */
    private void initMusicViews() {
        findViewById(R.id.rlAddMusic).setOnClickListener(this);
        musicChangeButton = (Button) findViewById(R.id.btnMusicChange);
        deleteMusicButton = (Button) findViewById(R.id.btnDeleteMusic);
        deleteMusicButton.setOnClickListener(this);
        // hasMusic is false on first build, so the delete button stays hidden until showSong
        // reveals it.
        if (!hasMusic) {
            deleteMusicButton.setVisibility(View.GONE);
        }
        musicChangeButton.setOnClickListener(this);

        songNameText = (TextView) findViewById(R.id.txt_playesongname);
        artistNameText = (TextView) findViewById(R.id.txt_songartistname);
        musicCoverImage = (ImageView) findViewById(R.id.img_bottom_slideone);

    }


    private TextView timeText;
    private TextView speedText;

    private String[] durationOptions;
    private String[] speedOptions;

    private void initViews() {

        // Set before the lists are built, because their selection callbacks save bitmaps to this
        // path.
        borderImagePath = FileUtils.getVideoDirPath(getApplicationContext()) + "/.imageborder.png";

        frameBar = (AppBarLayout) findViewById(R.id.appBarFrame);
        musicLayout = (LinearLayout) findViewById(R.id.llVideoMusic);
        effectBar = (AppBarLayout) findViewById(R.id.appBarEffect);

        filterRecycler = (RecyclerView) findViewById(R.id.recycler_filter_video);
        frameRecycler = (RecyclerView) findViewById(R.id.recycler_frame_video);

        // Loaded here because getDurationText and getSpeedText are called a few lines below and
        // index into these arrays.
        durationOptions = getResources().getStringArray(R.array.duration_config);
        speedOptions = getResources().getStringArray(R.array.speed_config);

        timeText = (TextView) findViewById(R.id.tvTime);
        speedText = (TextView) findViewById(R.id.tvSpeed);

        // Labels show the default options before any dialog opens.
        timeText.setText(getDurationText() + " sec");
        speedText.setText("x" + getSpeedText());

        LinearLayout btnTime = (LinearLayout) findViewById(R.id.btnTime);
        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDurationDialog(false);
            }
        });

        LinearLayout btnSpeed = (LinearLayout) findViewById(R.id.btnSpeed);
        btnSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpeedDialog(false);
            }
        });

        setupTabs();
        initMusicViews();
        setupFrameList();
        setupFilterList();
        setupVideoArea();

        // Removes leftover temporary videos before the first slide video is built.
        FileUtils.clearVideoDir(getApplicationContext());
        // Passing true makes OK or Cancel continue into the speed dialog, which then builds the
        // first slide video.
        showDurationDialog(true);
    }


    /**
     * Request code for audio concatenation; it shares the switch in runFfmpeg with the literal
     * codes 111, 112 and 113.
     */
    public static final int MERGE_VIDEO = 110;

    /**
     * Each audio path is written as a "file '<path>'" line of an ffmpeg concat list, each quote in
     * it as '\'', and the list is rebuilt from scratch on each call.
     */
    private void mergeAudios(ArrayList<String> audioPaths, String audioPath) {

        // The list is deleted and rewritten so that entries from an earlier song never remain.
        FileUtils.deletePath((FileUtils.getVideoDirPath(getApplicationContext())) + "/" + AppConstants.MERGE_LIST_FILE);

        PrintWriter listWriter = null;
        try {
            listWriter = new PrintWriter(FileUtils.getVideoDirPath(getApplicationContext()) + "/" + AppConstants.MERGE_LIST_FILE);

            for (int i = 0; i < audioPaths.size(); i++) {
                // Example: a path a'b.mp3 becomes the line file 'a'\''b.mp3', which closes the
                // quote, adds an escaped quote and reopens it.
                listWriter.write("file '" + audioPaths.get(i).replace("'", "'\\''") + "'");
                listWriter.println();
            }

            // Closing inside the try flushes the list before ffmpeg reads it; the finally block
            // closes again for the path where the constructor throws.
            listWriter.flush();
            listWriter.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (listWriter != null) {
                listWriter.close();
            }
        }
        // The output keeps the source's extension, e.g. song.mp3 gives .mergefile.mp3, so the
        // concatenated audio uses the same container type.
        musicPath = FileUtils.getVideoDirPath(getApplicationContext()) + "/.mergefile" + "." +
                FileUtils.getFileExtension(audioPath);
        File musicFile = new File(musicPath);
        if (musicFile.exists()) {
            musicFile.delete();
        }

        // On success the runFfmpeg switch passes musicPath on to mergeAudio.
        runFfmpeg(FfmpegArgs.concatArgs(FileUtils.getVideoDirPath(getApplicationContext()) + "/" + AppConstants.MERGE_LIST_FILE,
                musicPath), MERGE_VIDEO);
    }

    /**
     * Starts the preview for outputPath, behind an interstitial when the configured provider has
     * one loaded.
     */
    private void openPreview(final String outputPath) {

        Intent intent = null;

        if (AdConfig.isNetworkAvailable(this)) {

            if (AdConfig.adsEnabled) {
                if (AdConfig.adProvider.equals("admob")) {

                    if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                        adMobInterstitial.show();

                        // The listener is attached right after show(); the preview starts only
                        // when the ad closes, and the return below keeps the direct start at the
                        // end from running too.
                        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {

                                Intent intent = new Intent(VideoMakerActivity.this, PreviewVideoActivity.class);
                                intent.putExtra(AppConstants.EXTRA_PATH, outputPath);
                                startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }
                        });

                        return;
                    }

                    // No loaded ad means the preview opens straight away.
                    intent = new Intent(this, PreviewVideoActivity.class);

                } else if (AdConfig.adProvider.equals("facebook")) {

                    if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                        fbInterstitial.show();
                        // Same pattern for the Facebook interstitial: the preview starts on
                        // dismissal and the other callbacks do nothing.
                        fbInterstitial.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {

                                Intent intent = new Intent(VideoMakerActivity.this, PreviewVideoActivity.class);
                                intent.putExtra(AppConstants.EXTRA_PATH, outputPath);
                                startActivity(intent);

                            }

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
                        });

                        return;
                    }

                    intent = new Intent(this, PreviewVideoActivity.class);

                } else {
                    intent = new Intent(this, PreviewVideoActivity.class);
                }

            } else {
                intent = new Intent(this, PreviewVideoActivity.class);
            }
        } else {
            intent = new Intent(this, PreviewVideoActivity.class);
        }

        // Every path that reaches here has set intent; both paths that show an ad return earlier.
        intent.putExtra(AppConstants.EXTRA_PATH, outputPath);
        startActivity(intent);
    }

    /**
     * A song shorter than the video is listed loopCount + 1 times and concatenated first. Example:
     * a 30000 ms video and a 12000 ms song give loopCount 2, so three copies (36000 ms) cover the
     * video. Otherwise, including a duration of 0, the song is muxed directly.
     */
    private void mergeAndApplyMusic() {
        if (selectedSong != null) {
            // The track stores its duration as a string, so a value that is not a number throws
            // here.
            long audioDuration = Long.parseLong(selectedSong.getDurationMillis());
            if (audioDuration > 0 && audioDuration < videoDuration) {
                int loopCount = (int) (videoDuration / audioDuration);
                ArrayList<String> listAudioForMerge = new ArrayList<>();
                for (int i = 0; i <= loopCount; i++) {
                    listAudioForMerge.add(selectedSong.getPath());
                }
                mergeAudios(listAudioForMerge, selectedSong.getPath());
            } else {
                mergeAudio(slideVideoPath, selectedSong.getPath());

            }
        }
    }

    /**
     * Copies sourcePath into the gallery folder as videoName.mp4 on a background task, then has
     * the media scanner index the copy.
     */
    private void saveVideo(final String sourcePath) {
        final String saveDir = FileUtils.getAltOutputDirPath();

        showProgressDialog(getString(R.string.str_create_complete));
        executeTask(new FileProcessCallback() {
            @Override
            public void doInBackground(boolean isSuccess) {

                FileUtils.saveToGallery(getApplicationContext(), sourcePath, saveDir, videoName + ".mp4");
            }

            @Override
            public void onPostExecute() {
                // Rebuilds the same target path that saveToGallery was given, so the scan points
                // at the copied file.
                String fileUri = Environment.getExternalStoragePublicDirectory(saveDir
                        + File.separator + videoName + ".mp4")
                        .toString();
                scanMediaFile(fileUri);
                hideProgress();
                // The preview receives the temporary source path, not the gallery copy.
                openPreview(sourcePath);
            }

        });
    }


    /**
     * isContinue is true only for the startup chain from initViews; from the Time button it is
     * false.
     */
    private void showDurationDialog(final boolean isContinue) {
        // Kept so Cancel can undo the taps, since alwaysCallSingleChoiceCallback writes
        // durationIndex on every tap.
        final int shownIndex = durationIndex;
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this)
                .title(R.string.tittle_change_duration)
                .items(R.array.duration_config)
                .itemsCallbackSingleChoice(durationIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        durationIndex = which;
                        return true;
                    }
                }).alwaysCallSingleChoiceCallback()
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        timeText.setText(getDurationText() + " sec");
                        if (isContinue) {
                            showSpeedDialog(isContinue);
                        } else {
                            // Outside the startup chain, confirming a new duration rebuilds the
                            // slide video at once; Cancel rebuilds nothing.
                            createSlideVideo();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        dialog.dismiss();
                        durationIndex = shownIndex;
                        if (isContinue) {
                            showSpeedDialog(isContinue);
                        }
                    }
                });

        dialogBuilder.show();
    }


    /**
     * Default positions in duration_config and speed_config, used until the user picks another
     * option.
     */
    private int durationIndex = 3;
    private int speedIndex = 2;

    /**
     * First word of the option, e.g. an option "10 sec" yields "10", which createSlideVideo parses
     * as a float.
     */
    private String getDurationText() {
        return durationOptions[durationIndex].split(" ")[0];
    }

    /**
     * Drops the first character of the option; the speed label puts an "x" back in front when it
     * shows the value.
     */
    private String getSpeedText() {
        return speedOptions[speedIndex].substring(1);
    }

    /**
     * Confirming always rebuilds the slide video; Cancel rebuilds only in the startup chain, so
     * the first video still gets made.
     */
    private void showSpeedDialog(final boolean isContinue) {
        // Kept so Cancel can restore speedIndex after taps have changed it.
        final int shownIndex = speedIndex;
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this)
                .title(R.string.tittle_change_speed)
                .items(R.array.speed_config)
                .itemsCallbackSingleChoice(speedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        speedIndex = which;
                        return true;
                    }
                }).alwaysCallSingleChoiceCallback()
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        speedText.setText("x" + getSpeedText());
                        createSlideVideo();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        dialog.dismiss();
                        speedIndex = shownIndex;
                        if (isContinue) {
                            createSlideVideo();
                        }
                    }
                });
        dialogBuilder.show();

    }

    /**
     * Asks for a name of at most 30 characters, then starts either the overlay job or the gallery
     * copy.
     */
    private void showSaveDialog() {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this)
                .content(R.string.type_name_video)
                .inputRange(0, 30, R.color.colorPrimaryDark)
                .negativeText(R.string.cancel)
                .input(
                        getString(R.string.app_name),
                        null,
                        new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // An empty name becomes a yyyyMMdd_HHmmss timestamp of the current
                                // time; other names have their spaces removed.
                                if (input.length() == 0) {
                                    videoName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                                            .format(new Date());
                                } else {
                                    videoName = input.toString().replace(" ", "");
                                }
                                // Starts from the muxed video when music has been applied,
                                // otherwise from the plain slide video.
                                String sourcePath = slideVideoPath;
                                if (hasMusic) {
                                    sourcePath = audioVideoPath;
                                }


                                // Overlay job 113 writes frameVideoPath, and its success handler
                                // calls saveVideo; with no filter the source is copied directly.
                                if (hasFilter) {
                                    frameVideoPath = FileUtils.getVideoDirPath(getApplicationContext())
                                            + File.separator + ".frame_video_tmp.mp4";

                                    File frameOutput = new File(frameVideoPath);
                                    if (frameOutput.exists()) {
                                        frameOutput.delete();
                                    }
                                    runFfmpeg(FfmpegArgs.overlayArgs(sourcePath, overlayPath, frameVideoPath), 113);

                                } else {
                                    saveVideo(sourcePath);
                                }


                            }
                        })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        dialog.dismiss();
                    }
                });


        dialogBuilder.show();
    }


    /**
     * Shows the music panel in front of the others, like the frame and effect branches in
     * showSelectedPanel.
     */
    private void showMusicPanel() {
        musicLayout.setVisibility(View.VISIBLE);
        musicLayout.bringToFront();
    }

    /**
     * Creates the AdMob banner, adds it to adsContainer and requests an ad.
     */
    void loadAdMobBanner() {
        adMobBanner = new com.google.android.gms.ads.AdView(this);
        adMobBanner.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adMobBanner.setAdUnitId(AdConfig.admobBannerId);

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .build();
        adsContainer.addView(adMobBanner);
        adMobBanner.loadAd(adRequest);
    }

    /**
     * Creates the Facebook banner in adsContainer and requests an ad.
     */
    void loadFbBanner() {
        fbBanner = new AdView(this, AdConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
        adsContainer.addView(fbBanner);

        fbBanner.loadAd();
    }

    /**
     * The Facebook interstitial is loaded here and shown by openPreview only if it has finished
     * loading.
     */
    void loadFbInterstitial() {
        fbInterstitial = new InterstitialAd(this, AdConfig.facebookInterstitialId);

        fbInterstitial.loadAd();
    }

    /**
     * Same for AdMob: openPreview checks isLoaded before showing it.
     */
    void loadAdMobInterstitial() {
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(AdConfig.admobInterstitialId);

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .build();
        adMobInterstitial.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate; setupVideoArea later reads DisplayConfig.videoHeight.
        DisplayConfig.init(this);
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_maker);

        toolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        toolbar.setOnSaveListener(this);
        toolbar.setOnShareListener(this);
        toolbar.setOnBackListener(this);
        toolbar.setTitle(getString(R.string.video_maker_name));

        // Prepares ffmpeg before initViews, whose startup dialogs lead to the first job.
        initFfmpegTask();

        adsContainer = (LinearLayout) findViewById(R.id.linearAds);
        //Ads
        if (AdConfig.isNetworkAvailable(this)) {
            if (AdConfig.adsEnabled) {
                if (AdConfig.adProvider.equals("admob")) {
                    try {
                        loadAdMobBanner();
                        loadAdMobInterstitial();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (AdConfig.adProvider.equals("facebook")) {
                    try {
                        loadFbBanner();
                        loadFbInterstitial();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        // Runs last; it builds the editor views and opens the first dialog.
        initViews();

    }


    /**
     * Request code for the music picker, matched in onActivityResult.
     */
    public static final int CHOOSE_AUDIO = 3;

    private void openMusicPicker() {
        Intent intent = new Intent(VideoMakerActivity.this, MusicActivity.class);
        startActivityForResult(intent, CHOOSE_AUDIO);
    }

    /**
     * loadBinary is called here, before any execute call that runFfmpeg makes later.
     */
    private void initFfmpegTask() {
        ffmpegTask = FfmpegTask.getInstance(getApplicationContext());
        FfmpegTask.getInstance(this).loadBinary();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlAddMusic:
            case R.id.btnMusicChange:
                openMusicPicker();
                break;
            // Removes the muxed file (the same name mergeAudio writes) and points the player back
            // to the slide video without starting it. selectedSong is kept, but a later slide
            // rebuild reapplies music only while hasMusic is true.
            case R.id.btnDeleteMusic:
                deleteMusicButton.setVisibility(View.GONE);
                musicChangeButton.setVisibility(View.VISIBLE);
                File audioVideoFile = new File(FileUtils.getVideoDirPath(getApplicationContext())
                        + "/.audio_video_tmp.mp4");

                if (audioVideoFile.exists()) {
                    audioVideoFile.delete();
                }
                showSong(null);

                videoView.setVideoPath(slideVideoPath);
                hasMusic = false;
                break;
            default:
                break;
        }
    }

    /**
     * Album art comes from the MediaStore album-art URI built from the track id, with
     * bg_default_album_art shown when loading fails. A null song only clears the two text views;
     * hasMusic, the cover and the buttons are left as they are.
     */
    public void showSong(Track song) {
        if (song != null) {
            String artUri = "content://media/external/audio/media/" + song.getId()
                    + "/albumart";


            RequestBuilder<Drawable> thumb =
                    Glide.with(VideoMakerActivity.this)
                            .load(artUri)
                            .apply(new RequestOptions().error(R.drawable.bg_default_album_art)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL));

            thumb.transition(DrawableTransitionOptions.withCrossFade());

            thumb.into(musicCoverImage);
            songNameText.setText(song.getTitle());
            artistNameText.setText(song.getArtist());
            deleteMusicButton.setVisibility(View.VISIBLE);
            musicChangeButton.setVisibility(View.GONE);
            hasMusic = true;
        } else {
            songNameText.setText("");
            artistNameText.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes at once without a prompt; temporary files stay in the video directory until
        // initViews clears it next time.
        finish();
    }

    @Override
    public void onSaveClick() {
        // Pauses playback so it does not continue behind the name dialog.
        videoView.pause();
        showSaveDialog();
    }

    @Override
    public void onShareClick() {

    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent != null) {
            if (resultCode == RESULT_OK) {
                if (requestCode == CHOOSE_AUDIO) {
                    // The song is read from the MusicPlayer's current track, not from the result
                    // intent; the intent only has to be non-null.
                    selectedSong = MusicPlayer.getInstance().getCurrentTrack();
                    if (selectedSong != null) {
                        showSong(selectedSong);
                        // Shows the song first, which sets hasMusic, then starts the concat or mux
                        // job.
                        mergeAndApplyMusic();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onDestroy() {
        // Releases the player and the ad views that exist for the chosen provider.
        if (videoView != null) videoView.release();

        if (adMobBanner != null) {
            adMobBanner.destroy();
        }

        if (fbBanner != null) {
            fbBanner.destroy();
        }

        if (fbInterstitial != null) {
            fbInterstitial.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adMobBanner != null) {
            adMobBanner.pause();
        }

        // Saves the position only when a video is actually playing at pause time.
        if (videoView != null && videoView.isPlaying()) {
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts playback from the start rather than from savedPosition whenever savedPosition
        // is not negative.
        if (videoView != null && savedPosition >= 0) {
            videoView.seekTo(0);
            videoView.start();
        }

        if (adMobBanner != null) {
            adMobBanner.resume();
        }

    }
}
