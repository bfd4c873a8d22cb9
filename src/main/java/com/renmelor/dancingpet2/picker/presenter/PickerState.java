/*
 * Holds one screen's picker settings as plain fields set through setters. Without any setter call,
 * the state shows no albums and selects SINGLE. isActive asks the context, as an activity, whether
 * it is finishing.
 */
package com.renmelor.dancingpet2.picker.presenter;

import android.app.Activity;
import android.content.Context;

/**
 * How the picker of one screen shows and selects photos: by album or as one grid, one photo or
 * many (selection mode SINGLE or MULTIPLE).
 */
public class PickerState {

    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    private final Context context;
    private boolean showAlbums;
    private boolean multiSelect;
    private int maxSelection;

    public PickerState(Context context) {
        this.context = context;
    }

    public void setShowAlbums(boolean showAlbums) {
        this.showAlbums = showAlbums;
    }

    public boolean isAlbumView() {
        return showAlbums;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Maps the boolean onto the two constants: false gives SINGLE (1) and true gives MULTIPLE (2).
     */
    public int getSelectionMode() {
        return multiSelect ? MULTIPLE : SINGLE;
    }

    public void setMaxSelection(int maxSelection) {
        this.maxSelection = maxSelection;
    }

    /** True while the screen that the picker belongs to is not finishing. */
    public boolean isActive() {
        // A context that is not an Activity always gives false.
        return context instanceof Activity && !((Activity) context).isFinishing();
    }
}
