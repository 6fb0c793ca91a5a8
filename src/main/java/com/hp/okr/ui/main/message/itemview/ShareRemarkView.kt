/*
 * Builds the confirmation panel shown before sharing files. The constructor arguments decide what
 * is previewed and who the target is, and the panel reports the user's choice through
 * OnConfirmClickListener. init inflates share_file_laying into this view and then wires the
 * confirm and cancel buttons. A single path gets a preview, either an image through Glide or an
 * extension icon with the file name, while any other count hides both previews. The target shows a
 * group icon or a user-name icon, with remark as its label.
 */
package com.hp.okr.ui.main.message.itemview

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.bumptech.glide.Glide
import com.hp.core.util.onClick
import com.hp.core.util2.IconLoader
import com.hp.core.widget.TextImageView
import com.hp.okr.R
import java.io.File
import com.hp.core.util.CLICK_INTERVAL

/**
 * The view has only this programmatic constructor, so it cannot be inflated from XML, and the lint
 * warning for that is suppressed.
 */
@SuppressLint("ViewConstructor")
class ShareRemarkView(
    context: Context,
    private val filePathLists: ArrayList<String>,
    private val remark: String?,
    private val isGroup: Boolean
) : LinearLayoutCompat(context) {
    /**
     * This stays null until setOnConfirmClickListener is called, so button taps before that do
     * nothing.
     */
    private var listener: OnConfirmClickListener? = null
    interface OnConfirmClickListener {
        fun onConfirm(remarkText: String?)
        fun onDismiss()
    }

    init {
        // Inflation happens in setupFileView, so it must run before bindButtons, whose
        // findViewById calls need the inflated children.
        setupFileView()
        bindButtons()
    }

    private fun bindButtons() {
        findViewById<TextView>(R.id.confirm).onClick(CLICK_INTERVAL) {
            listener?.onConfirm(findViewById<AppCompatEditText>(R.id.remarkText).text.toString())
        }

        findViewById<TextView>(R.id.cancel).onClick(CLICK_INTERVAL) {
            listener?.onDismiss()
        }
    }

    // -----------------------------------文件-----------------------------------
    private fun setupFileView() {
        inflate(context, R.layout.share_file_laying, this)
        if (filePathLists.size == 1) {
            filePathLists[0]?.let {
                // 获取文件后缀名
                val suffix = it.substring(it.lastIndexOf(".") + 1).toLowerCase()
                if (suffix == "jpg" || suffix == "jpeg" || suffix == "gif" || suffix == "bmp" ||
                        suffix == "png" || suffix == "webp"
                ) {
                    findViewById<LinearLayout>(R.id.ll_file).visibility = GONE
                    findViewById<AppCompatImageView>(R.id.share_image).visibility = VISIBLE
                    Glide.with(this).load(it).into(findViewById<AppCompatImageView>(R.id.share_image))
                } else {
                    // Any suffix not listed falls to the generic icon, and "zip" and "rar" share
                    // one icon.
                    val icon_id = when (suffix) {
                        "apk" -> R.drawable.apk
                        in listOf("ppt", "pptx", "pps", "ppsx", "ppsm", "PPS", "PPT", "PPTX", "PPSX", "PPSM") -> R.drawable.ppt
                        in listOf("doc", "docx") -> R.drawable.word
                        in listOf("xls", "xlsx", "excel") -> R.drawable.excel
                        "txt" -> R.drawable.text
                        "ipa" -> R.drawable.ipa
                        "pdf" -> R.drawable.pdf
                        in listOf("mp3", "wma", "wav", "mid") -> R.drawable.audio
                        in listOf(
                            "rm", "rmvb", "wmv", "avi", "mp4", "3gp", "mkv", "dv", "dvix", "mpg",
                            "mpeg", "mov", "swf", "flv", "asf", "dat", "qt", "smil"
                        ) -> R.drawable.video
                        "zip", "rar" -> R.drawable.rar
                        else -> R.drawable.other
                    }
                    // 设置 name
                    findViewById<LinearLayout>(R.id.ll_file).visibility = VISIBLE
                    findViewById<AppCompatImageView>(R.id.share_image).visibility = GONE
                    // Shows the part after the last path separator, so "/sdcard/docs/report.pdf"
                    // shows "report.pdf".
                    findViewById<AppCompatTextView>(R.id.file_name).text = it.substring(it.lastIndexOf(File.separator) + 1)
                    findViewById<AppCompatImageView>(R.id.file_icon).setBackgroundResource(icon_id)
                }
            }
        } else {
            // Zero or several paths show neither the image nor the file row.
            findViewById<LinearLayout>(R.id.ll_file).visibility = GONE
            findViewById<AppCompatImageView>(R.id.share_image).visibility = GONE
        }

        if (isGroup) {
            findViewById<AppCompatImageView>(R.id.iv_Group).visibility = VISIBLE
            findViewById<TextImageView>(R.id.ivMessageIcon).visibility = GONE
        } else {
            findViewById<AppCompatImageView>(R.id.iv_Group).visibility = GONE
            findViewById<TextImageView>(R.id.ivMessageIcon).visibility = VISIBLE
            // For a single recipient, the icon is drawn from remark through IconLoader's
            // loadUserName extension.
            with(IconLoader) { findViewById<TextImageView>(R.id.ivMessageIcon).loadUserName(remark) }
        }
        findViewById<AppCompatTextView>(R.id.tvMessageLabel).text = remark
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    fun setOnConfirmClickListener(listener: OnConfirmClickListener) {
        this.listener = listener
    }
}
