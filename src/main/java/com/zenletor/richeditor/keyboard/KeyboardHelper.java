/*
 * On the first start() the helper registers itself with KeyboardHeightProvider; registered is
 * never cleared, so later start() calls do not register again. stop() only mutes forwarding
 * through the started flag, and start() unmutes it. Shown events pass their height and hidden
 * events pass 0, each with the current orientation.
 */
package com.zenletor.richeditor.keyboard;

import android.app.Activity;

import keyboard.KeyboardHeightProvider;
import keyboard.OnSoftKeyBoardChangeListener;

/**
 * Reports the soft keyboard's height (0 when it closes) to the listener between start() and stop(),
 * measured by keyboard.KeyboardHeightProvider.
 */
public class KeyboardHelper implements OnSoftKeyBoardChangeListener {

    private final Activity activity;
    private KeyboardListener keyboardListener;
    private boolean registered;
    private boolean started;

    public KeyboardHelper(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        if (!registered) {
            registered = true;
            KeyboardHeightProvider.Companion.register(activity, this);
        }
        started = true;
    }

    public void stop() {
        // Events still arrive after this; notifyHeight drops them while started is false.
        started = false;
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    @Override
    public void onKeyboardShown(int height) {
        notifyHeight(height);
    }

    @Override
    public void onKeyboardHidden(int height) {
        // The height given with a hidden event is ignored, so listeners always get 0 for a closed
        // keyboard.
        notifyHeight(0);
    }

    private void notifyHeight(int height) {
        if (started && keyboardListener != null) {
            // Orientation is read when the event arrives, not at start().
            keyboardListener.onKeyboardHeightChanged(height, activity.getResources().getConfiguration().orientation);
        }
    }
}
