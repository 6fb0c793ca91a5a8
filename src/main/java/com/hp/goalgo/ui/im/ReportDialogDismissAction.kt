/*
 * Called with the clicked button, which is ignored; when the dialog is null, only the WebView is
 * torn down.
 */
package com.hp.goalgo.ui.im

import android.app.AlertDialog
import android.view.View
import android.webkit.WebView
import android.widget.Button
import com.hp.goalgo.R

/**
 * Tears down the report WebView inside [view] and dismisses the dialog.
 */
class ReportDialogDismissAction(private val view: View, private val dialog: AlertDialog?) : (Button?) -> Unit {
    override fun invoke(it: Button?) {
        view.findViewById<WebView>(R.id.webReportContent).clearHistory()
        view.findViewById<WebView>(R.id.webReportContent).removeAllViews()
        // Destroy comes last because a WebView must not be used after it.
        view.findViewById<WebView>(R.id.webReportContent).destroy()
        dialog?.dismiss()
    }
}
