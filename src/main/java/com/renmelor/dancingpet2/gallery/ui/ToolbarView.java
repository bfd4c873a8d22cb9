/*
 * The constructor inflates view_toolbar into this layout and keeps the four child views, and each
 * set...Listener wires a click through to its interface. setOnBackListener and setOnSaveListener
 * show their button at once. init recomputes all three buttons from whether a click listener is
 * set, so call it after the setters. showNextButton, hideNextButton and setNextText all act on the
 * save button.
 */
package com.renmelor.dancingpet2.gallery.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmelor.dancingpet2.R;

/**
 * The screens' top bar: a back button, a title, a save (or next) button and a share button. The
 * back and save buttons show once their listener is set; the share button stays hidden.
 */
public class ToolbarView extends LinearLayout {

    public interface OnBackListener {
        void onBackClick();
    }

    public interface OnSaveListener {
        void onSaveClick();
    }

    public interface OnShareListener {
        void onShareClick();
    }

    private final TextView titleView;
    private final View backButton;
    private final TextView saveButton;
    private final View shareButton;

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout's views inside this LinearLayout, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_toolbar, this, true);
        titleView = findViewById(R.id.toolbarTitle);
        backButton = findViewById(R.id.toolbarBack);
        saveButton = findViewById(R.id.toolbarSave);
        shareButton = findViewById(R.id.toolbarShare);
    }

    public void setOnBackListener(final OnBackListener listener) {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClick();
            }
        });
        backButton.setVisibility(VISIBLE);
    }

    public void setOnSaveListener(final OnSaveListener listener) {
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSaveClick();
            }
        });
        saveButton.setVisibility(VISIBLE);
    }

    /**
     * Leaves visibility alone, so the share button appears only when init runs after this call.
     */
    public void setOnShareListener(final OnShareListener listener) {
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareClick();
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Hides the buttons that no listener was set for. */
    public void init() {
        for (View button : new View[]{backButton, saveButton, shareButton}) {
            // hasOnClickListeners reports whether any click listener was set, so a button whose
            // setter was never called is hidden.
            button.setVisibility(button.hasOnClickListeners() ? VISIBLE : GONE);
        }
    }

    public void setNextText(String text) {
        saveButton.setText(text);
    }

    public void showNextButton() {
        saveButton.setVisibility(VISIBLE);
    }

    public void hideNextButton() {
        saveButton.setVisibility(GONE);
    }
}
