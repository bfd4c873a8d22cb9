/*
 * Holds the ad switches and unit ids, the picker's request and result codes and the export frame
 * count as plain statics read directly by other code, plus one helper that checks for a connected
 * network.
 */
package com.renmelor.dancingpet2.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Ad settings, the picker's request and result codes, and the number of frames a dance video has.
 */
public class AdConfig {

    /**
     * These flags are mutable statics rather than constants, so a change made anywhere in the
     * process is seen by every later reader.
     */
    public static boolean adsEnabled = true;
    public static boolean showBanner = true;
    /** "admob" or "facebook". */
    public static String adProvider = "admob";

    public static String admobBannerId = "ca-app-pub-3940256099942544/6300978111";
    public static String admobInterstitialId = "ca-app-pub-3940256099942544/1033173712";
    public static String facebookBannerId = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";
    public static String facebookInterstitialId = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";

    /** PickImageActivity returns the picked path when opened with this "requestCode" extra. */
    public static final int REQUEST_PICK_IMAGE = 1001;
    /** The result code that goes back with the picked path. */
    public static final int RESULT_PICKED_IMAGE = 1002;

    /** Frames in an exported dance; frame i is rendered at time i / framesCount. */
    public static int framesCount = 60;

    /**
     * Returns false when the connectivity service is missing or no network is active, and true
     * only when the active network reports it is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
