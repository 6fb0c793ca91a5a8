/*
 * Handles page events for a RichTextView's web content. After a page loads, it asks the page to
 * report its height. Every link navigation is sent out as an intent instead of loading inside the
 * view.
 */
package com.hp.common.widget

import android.content.Intent
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class RichTextWebViewClient(
    private val richTextView: RichTextView
) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // After 20 ms, calls RichTextJs.resize with the height of the document body.
        richTextView.postDelayed({
            richTextView.loadUrl("javascript:RichTextJs.resize(document.body.getBoundingClientRect().height)")
        },20)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Each navigation becomes an ACTION_VIEW intent and is blocked in the WebView. If no app
        // handles the URL, startActivity throws ActivityNotFoundException.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = request.url
        richTextView.context.startActivity(intent)
        return true
    }
}
