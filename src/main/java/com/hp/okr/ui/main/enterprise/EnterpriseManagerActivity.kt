/*
 * Shows a fixed enterprise address and copies it to the clipboard when the copy button is tapped.
 */
package com.hp.okr.ui.main.enterprise

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.ui.base.GoActivity
import com.hp.core.util.onClick
import com.hp.core.util2.ToastUtils
import com.hp.okr.R
import com.hp.okr.viewmodel.TeamViewModel
import com.hp.core.util.CLICK_INTERVAL

class EnterpriseManagerActivity : GoActivity<TeamViewModel>(2, R.string.title_enterprise_manager) {
      override fun getLayoutContent(): Any = R.layout.activity_enterprise_manager
      override fun initData(bundle: Bundle?) {
          bindUrl()
      }

    @SuppressLint("SetTextI18n")
    private fun bindUrl() {
        findViewById<AppCompatTextView>(R.id.tvUrl).text = "http://enterprise.example/"
        findViewById<AppCompatTextView>(R.id.btnCopyUrl).onClick(CLICK_INTERVAL) {
            // Copies whatever tvUrl shows at tap time rather than the literal, so a change to the
            // displayed text alone is enough to change what is copied.
            val url = findViewById<AppCompatTextView>(R.id.tvUrl).text.toString()
            copyToClipboard(url)
        }
    }

      private fun copyToClipboard(content: String) {
                val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The label is null; only the plain text content matters for pasting.
                val clipData = ClipData.newPlainText(null, content)
                clipboardManager.setPrimaryClip(clipData)
                // Confirms the copy with a toast once setPrimaryClip has returned.
                ToastUtils.show(this, R.string.copied)
            }
}
