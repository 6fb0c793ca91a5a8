/*
 * Button handler that tears down the report WebView found in the root view, then dismisses the
 * dialog if one was given.
 */
package com.hp.okr.ui.im

import android.app.AlertDialog
import android.view.View
import android.webkit.WebView
import android.widget.Button
import com.hp.okr.R

internal class DismissWebViewAction(
    private val rootView: View,
    private val dialog: AlertDialog?,
) : (Button) -> Unit {
    override fun invoke(button: Button) {
        (rootView.findViewById<WebView>(R.id.webReportContent)).clearHistory()
        (rootView.findViewById<WebView>(R.id.webReportContent)).removeAllViews()
        (rootView.findViewById<WebView>(R.id.webReportContent)).destroy()
        // A null dialog skips dismissal, but the WebView is still destroyed.
        dialog?.dismiss()
    }
}
