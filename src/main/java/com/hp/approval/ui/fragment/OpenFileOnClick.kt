/*
 * Opens the default preview of the captured file when the text view is tapped, using the captured
 * view's context.
 */
package com.hp.approval.ui.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.model.entity.GoFile
import com.hp.common.ui.GoFilePreviewFragment

internal class OpenFileOnClick(
    private val file: GoFile,
    private val view: View
) : Function1<AppCompatTextView, Unit> {
    override fun invoke(v: AppCompatTextView) {
        GoFilePreviewFragment.openDefault(view.context, file)
    }
}
