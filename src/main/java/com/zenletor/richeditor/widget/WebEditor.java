package com.zenletor.richeditor.widget;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * Drives the editor page (assets/richEditor.html) loaded in a web view: every call runs one of the
 * page's script functions.
 */
public class WebEditor {

    private final WebView webView;

    public WebEditor(WebView webView) {
        this.webView = webView;
    }

    public void setHtml(String html) {
        exec("setHtml(" + JSONObject.quote(html == null ? "" : html) + ")");
    }

    /** The page hands its html to callback, which passes it to htmlCallback. */
    public void getHtml(EditorCallback callback, EditorCallback.HtmlCallback htmlCallback) {
        callback.setHtmlCallback(htmlCallback);
        exec("returnHtml()");
    }

    /** Formats with no value (bold, headings, lists, alignment ...). */
    public void execAction(ActionType action) {
        exec("execAction(" + JSONObject.quote(action.name()) + ")");
    }

    public void undo() {
        exec("undo()");
    }

    public void redo() {
        exec("redo()");
    }

    public void setTextColor(String color) {
        exec("setTextColor(" + JSONObject.quote(color) + ")");
    }

    public void setTextBackColor(String color) {
        exec("setTextBackColor(" + JSONObject.quote(color) + ")");
    }

    public void setFontFamily(String family) {
        exec("setFontFamily(" + JSONObject.quote(family) + ")");
    }

    /** Size in px. */
    public void setFontSize(double size) {
        exec("setFontSize(" + size + ")");
    }

    /** Line height in px. */
    public void setLineHeight(double height) {
        exec("setLineHeight(" + height + ")");
    }

    public void insertLink(String link, String title) {
        exec("insertLink(" + JSONObject.quote(link) + "," + JSONObject.quote(title) + ")");
    }

    public void insertTable(int rows, int columns) {
        exec("insertTable(" + rows + "," + columns + ")");
    }

    public void insertImage(String url) {
        exec("insertImage(" + JSONObject.quote(url) + ")");
    }

    private void exec(final String script) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
