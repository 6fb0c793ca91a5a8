/*
 * Callbacks that let drag gestures reorder a list adapter and report the drag state.
 */
package com.hp.okr.ui.adapter;

public interface ItemTouchAdapter {
    int STATE_START = 2;
    int STATE_END = 0;

    void onItemMove(int from, int to);
    void onSwipe(int pos);
    void onStateChange(int state);
}
