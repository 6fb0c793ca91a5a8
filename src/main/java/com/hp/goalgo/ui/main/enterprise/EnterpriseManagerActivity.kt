/*
 * Shows the enterprise-owner management address and lets the user copy it. bindViews fills tvUrl
 * with a fixed address, and the copy button reads tvUrl's current text back and passes it to
 * copyToClipboard, which puts it on the system clipboard and confirms with a toast.
 */
package com.hp.goalgo.ui.main.enterprise

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.ui.base.GoActivity
import com.hp.core.util.ViewUtils
import com.hp.core.util2.ToastUtils
import com.hp.goalgo.R
import com.hp.goalgo.viewmodel.TeamViewModel

/**
 * 企业主管理
 *
 */
class EnterpriseManagerActivity : GoActivity<TeamViewModel>(titleRes = R.string.enterprise_manager) {
    override fun getLayoutContent(): Any = R.layout.activity_enterprise_manager

    override fun initData(savedInstanceState: Bundle?) {
        bindViews()
    }

    /**
     * 点击事件
     */
    @SuppressLint("SetTextI18n")
    private fun bindViews() {
        // A literal rather than a string resource, which is why the method suppresses SetTextI18n.
        findViewById<AppCompatTextView>(R.id.tvUrl).text = "http://emb.prod.company.example/"
        ViewUtils.setDebouncedClick(findViewById<AppCompatTextView>(R.id.btnCopyUrl)) {
            copyToClipboard(findViewById<AppCompatTextView>(R.id.tvUrl).text.toString())
        }
    }

    /**
     * 复制到剪贴板
     * @param text 要复制的文本
     */
    private fun copyToClipboard(text: String) {
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        // Plain-text clip with a null label; setPrimaryClip replaces whatever the clipboard held
        // before.
        val clipData = android.content.ClipData.newPlainText(null, text)
        clipboardManager.setPrimaryClip(clipData)
        ToastUtils.showToastRes(this, R.string.copy_success)
    }
}
