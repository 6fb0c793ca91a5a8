package com.zenletor.richeditor.widget;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * Bridge the editor page calls as "RichTextEditor". Calls arrive on the web view's script thread
 * and are passed on on the main thread.
 */
public abstract class EditorCallback {

    public interface HtmlCallback {
        void onHtmlReceived(String html);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    private HtmlCallback htmlCallback;

    /**
     * stateValue is "true" / "false" for formats that are on or off at the caret, and the current
     * value (size, colour, font) for the others.
     */
    public abstract void onStateChanged(ActionType action, String stateValue);

    /** The next html the page returns goes to this callback (once). */
    void setHtmlCallback(HtmlCallback htmlCallback) {
        this.htmlCallback = htmlCallback;
    }

    @JavascriptInterface
    public void onState(String action, final String value) {
        final ActionType type;
        try {
            type = ActionType.valueOf(action);
        } catch (IllegalArgumentException | NullPointerException e) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                onStateChanged(type, value);
            }
        });
    }

    @JavascriptInterface
    public void onHtml(final String html) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                HtmlCallback callback = htmlCallback;
                htmlCallback = null;
                if (callback != null) {
                    callback.onHtmlReceived(html);
                }
            }
        });
    }
}
