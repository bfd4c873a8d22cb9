/*
 * init stores the screen's pixel size in static fields each time it runs, and setupTheme runs it
 * along with setting AppTheme. The values therefore follow the last activity created.
 */
package com.renmelor.dancingpet2.helper;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.renmelor.dancingpet2.R;

import java.util.Random;

/**
 * Screen sizes that the screens lay out by, the app's theme, and the store link.
 */
public class DisplayConfig {

    public static final String STORE_URL_PREFIX = "https://play.google.com/store/apps/details?id=";

    private static final Random RANDOM = new Random();

    public static int screenWidth;
    public static int screenHeight;
    /** The video area is square, as wide as the screen. */
    public static int videoHeight;
    /** The preview player is square too. */
    public static int playerHeight;

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        videoHeight = screenWidth;
        playerHeight = screenWidth;
    }

    /** Call before super.onCreate. */
    public static void setupTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
        init(activity);
    }

    /** A whole number from min to max, both included. */
    public static int randomInt(int min, int max) {
        // nextInt needs a positive bound, so a max below min throws. For example, randomInt(1, 5)
        // draws 0 to 4 and adds 1.
        return min + RANDOM.nextInt(max - min + 1);
    }
}
