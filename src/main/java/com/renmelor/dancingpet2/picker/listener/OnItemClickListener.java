/*
 * Callback receiving a clicked item's view and its list position.
 */
package com.renmelor.dancingpet2.picker.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
