package com.zenletor.richeditor.keyboard;

public interface KeyboardListener {
    /** height 0 = keyboard closed; orientation as in Configuration.orientation. */
    void onKeyboardHeightChanged(int height, int orientation);
}
