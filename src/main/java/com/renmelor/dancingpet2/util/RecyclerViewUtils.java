/*
 * Turns taps on RecyclerView rows into item clicks by giving every row view one shared click
 * listener, both the rows already shown when attached and every row attached later. At click time
 * the view is mapped back to its current adapter position and item id, which are passed to the
 * listener set afterwards.
 */
package com.renmelor.dancingpet2.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item clicks for a RecyclerView, which has no listener of its own: attach it once, then set the
 * listener; a tap on any row shown, now or later, reports the row's adapter position and item id.
 */
public class RecyclerViewUtils {

    public interface RecyclerItemClickListener {
        void onItemClick(RecyclerView recyclerView, View view, int position, long id);
    }

    private final RecyclerView recyclerView;
    private RecyclerItemClickListener listener;

    /**
     * One listener instance serves every row; it looks the position up at tap time, so a recycled
     * row reports the item it shows now, and a row with no adapter position is ignored.
     */
    private final View.OnClickListener rowClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = recyclerView.getChildAdapterPosition(view);
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(recyclerView, view, position, recyclerView.getChildItemId(view));
            }
        }
    };

    /**
     * Rows present at construction never fire an attach callback, so they are wired here first.
     */
    private RecyclerViewUtils(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            // This replaces any click listener the adapter set on the row view itself, since a
            // view holds only one.
            recyclerView.getChildAt(i).setOnClickListener(rowClick);
        }
        // Rows that scroll in or are rebound later are wired on attach.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(rowClick);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static RecyclerViewUtils attach(RecyclerView recyclerView) {
        return new RecyclerViewUtils(recyclerView);
    }

    /**
     * Returns this so attach(...).setOnItemClickListener(...) can be chained; until a listener is
     * set, or if it is set to null, taps are ignored.
     */
    public RecyclerViewUtils setOnItemClickListener(RecyclerItemClickListener listener) {
        this.listener = listener;
        return this;
    }
}
