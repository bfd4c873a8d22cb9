/*
 * Keeps in one place the strings that several screens must spell identically: the intent extra
 * key, the folder and file names used to build storage paths, and the package names used to target
 * a share.
 */
package com.renmelor.dancingpet2.util;

/**
 * Names shared by the screens: intent extras, folder and file names, and the share targets.
 */
public class AppConstants {

    /** The path of a picked image or a saved video handed to the next screen. */
    public static final String EXTRA_PATH = "path";

    /** Folders under the app's DCIM files directory. */
    public static final String IMAGE_DIR = "images";
    /**
     * These are bare folder names with no separators.
     */
    public static final String VIDEO_DIR = "videos";
    public static final String WORK_DIR = "work";

    /** Folders under the shared DCIM directory. */
    public static final String APP_DIR = "DancingPet";
    public static final String OUTPUT_DIR = "Photos";
    public static final String ALT_OUTPUT_DIR = "Videos";

    /** The ffmpeg concat list that loops a song. */
    public static final String MERGE_LIST_FILE = "merge_list.txt";

    /** Package names of the apps that a video can be shared to. */
    public static final String FACEBOOK = "com.facebook.katana";
    /**
     * Each value is an app's package name, so an intent restricted to it reaches only that app.
     */
    public static final String INSTAGRAM = "com.instagram.android";
    public static final String WHATSAPP = "com.whatsapp";
    public static final String YOUTUBE = "com.google.android.youtube";
}
