/*
 * Turns raw touches on a RecyclerView into row tap and long-press callbacks. Every intercepted
 * event is fed to a GestureDetector, and the gesture's coordinates are mapped to the child view
 * under them. onInterceptTouchEvent stores the RecyclerView before passing the event on, which is
 * the order the gesture callbacks need to resolve children. Rows with no adapter position are
 * ignored.
 */
package com.hp.core.widget.adapter.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch listener for a RecyclerView that reports taps and long presses on its rows (with the row's adapter
 * position), for adapters that set no click listeners themselves.
 */
public class ItemClickTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickCallback {

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final GestureDetector gestureDetector;
    private final OnItemClickCallback callback;
    /**
     * Set on every intercepted event and null until the first one. While it is null, findChild
     * returns null and no callback runs.
     */
    private RecyclerView recyclerView;

    public ItemClickTouchListener(Context context, OnItemClickCallback callback) {
        this.callback = callback;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = findChild(e);
                if (child == null) return false;
                int position = recyclerView.getChildAdapterPosition(child);
                // A row being removed or not yet bound reports NO_POSITION. The tap is dropped
                // rather than reported with -1.
                if (position == RecyclerView.NO_POSITION) return false;
                ItemClickTouchListener.this.callback.onItemClick(child, position);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = findChild(e);
                if (child == null) return;
                int position = recyclerView.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION) {
                    ItemClickTouchListener.this.callback.onItemLongClick(child, position);
                }
            }
        });
    }

    private View findChild(MotionEvent e) {
        return recyclerView == null ? null : recyclerView.findChildViewUnder(e.getX(), e.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        recyclerView = rv;
        gestureDetector.onTouchEvent(e);
        // Returning false keeps the list scrolling and lets rows handle their own clicks; this
        // listener only observes the events.
        return false;
    }

    /**
     * Never called for this listener, because it never claims interception.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
