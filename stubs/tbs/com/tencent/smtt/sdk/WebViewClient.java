// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.WebViewClient: the callbacks the app overrides,
// called by the stand-in WebView from Android's own web view client. The defaults are Android's: a
// request is handed to the URL form, which lets the web view load it.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
