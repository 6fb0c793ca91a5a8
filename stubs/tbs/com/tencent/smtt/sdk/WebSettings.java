// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.WebSettings: the settings the app reads and sets,
// each passed to the settings of the system web view inside the stand-in WebView.
package com.tencent.smtt.sdk;

/**
 * Each getter and setter reads or writes the wrapped Android WebSettings that the package-private
 * constructor receives, so a value set here takes effect in the system web view. LOAD_NO_CACHE is
 * Android's constant, and the LayoutAlgorithm enum is converted to and from Android's by constant
 * name.
 */
public class WebSettings {
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public boolean getJavaScriptEnabled() { return settings.getJavaScriptEnabled(); }
    public void setJavaScriptEnabled(boolean flag) { settings.setJavaScriptEnabled(flag); }

    public boolean getUseWideViewPort() { return settings.getUseWideViewPort(); }
    public void setUseWideViewPort(boolean use) { settings.setUseWideViewPort(use); }

    public void setSupportZoom(boolean support) { settings.setSupportZoom(support); }

    public boolean getBuiltInZoomControls() { return settings.getBuiltInZoomControls(); }
    public void setBuiltInZoomControls(boolean enabled) { settings.setBuiltInZoomControls(enabled); }

    public boolean getDisplayZoomControls() { return settings.getDisplayZoomControls(); }
    public void setDisplayZoomControls(boolean enabled) { settings.setDisplayZoomControls(enabled); }

    public boolean getAllowFileAccess() { return settings.getAllowFileAccess(); }
    public void setAllowFileAccess(boolean allow) { settings.setAllowFileAccess(allow); }

    public int getTextZoom() { return settings.getTextZoom(); }
    public void setTextZoom(int textZoom) { settings.setTextZoom(textZoom); }

    public int getCacheMode() { return settings.getCacheMode(); }
    public void setCacheMode(int mode) { settings.setCacheMode(mode); }

    public boolean getJavaScriptCanOpenWindowsAutomatically() { return settings.getJavaScriptCanOpenWindowsAutomatically(); }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) { settings.setJavaScriptCanOpenWindowsAutomatically(flag); }

    public boolean getLoadsImagesAutomatically() { return settings.getLoadsImagesAutomatically(); }
    public void setLoadsImagesAutomatically(boolean flag) { settings.setLoadsImagesAutomatically(flag); }

    public String getDefaultTextEncodingName() { return settings.getDefaultTextEncodingName(); }
    public void setDefaultTextEncodingName(String encoding) { settings.setDefaultTextEncodingName(encoding); }

    public boolean getDomStorageEnabled() { return settings.getDomStorageEnabled(); }
    public void setDomStorageEnabled(boolean flag) { settings.setDomStorageEnabled(flag); }

    public LayoutAlgorithm getLayoutAlgorithm() { return LayoutAlgorithm.valueOf(settings.getLayoutAlgorithm().name()); }
    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    public boolean getLoadWithOverviewMode() { return settings.getLoadWithOverviewMode(); }
    public void setLoadWithOverviewMode(boolean overview) { settings.setLoadWithOverviewMode(overview); }
}
