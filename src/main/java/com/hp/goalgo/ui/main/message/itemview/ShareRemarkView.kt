/*
 * Builds a confirmation panel for sharing files with a remark. On construction it inflates its
 * layout into itself, previews the shared file, shows the group or personal icon with its label,
 * then wires the confirm and cancel buttons. A single image file is shown through Glide, a single
 * other file as a type icon plus its name, and several files show no preview. Button taps go to
 * the OnConfirmListener registered with setOnConfirmClickListener.
 */
package com.hp.goalgo.ui.main.message.itemview

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import com.bumptech.glide.Glide
import com.hp.core.util.setClickListener
import com.hp.core.util2.IconLoader
import com.hp.core.widget.TextImageView
import java.io.File

/**
 * The view is built only from code through this custom constructor, not from XML, so the lint
 * check for standard view constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
class ShareRemarkView(
    context: Context,
    private val filePathLists: ArrayList<String>,
    private val remark: String?,
    private val isGroup: Boolean
) : LinearLayoutCompat(context) {
    /**
     * Stays null until setOnConfirmClickListener is called, so taps before then are ignored.
     */
    private var listener: OnConfirmListener? = null

    /**
     * bindFileInfo must run first because it inflates the layout whose views bindButtons looks up.
     * Reversing the order would leave findViewById returning null.
     */
    init {
        bindFileInfo()
        bindButtons()
    }

    private fun bindButtons() {
        // Passes what the user typed in the remarkText field, not the constructor's remark.
        findViewById<TextView>(com.hp.goalgo.R.id.confirm).setClickListener { // 发送
            listener?.apply {
                onConfirm(findViewById<AppCompatEditText>(com.hp.goalgo.R.id.remarkText).text.toString())
            }
        }
        findViewById<TextView>(com.hp.goalgo.R.id.cancel).setClickListener { // 取消
            listener?.apply { onDismiss() }
        }
    }

    private fun bindFileInfo() {
        View.inflate(context, com.hp.goalgo.R.layout.p_share_remark_item, this)
        if (filePathLists.size == 1) {
            val file = filePathLists[0]
            // The type is the text after the last dot, lowercased. A path without a dot makes
            // lastIndexOf return -1, so the whole path is compared as the type.
            val fileType = file.substring(file.lastIndexOf(".") + 1).toLowerCase()
            if (fileType == "jpg" || fileType == "jpeg" || fileType == "gif" || fileType == "bmp"
                || fileType == "png" || fileType == "webp"
            ) {
                findViewById<LinearLayout>(com.hp.goalgo.R.id.ll_file).visibility = View.GONE
                findViewById<AppCompatImageView>(com.hp.goalgo.R.id.share_image).visibility =
                    View.VISIBLE
                Glide.with(this).load(file)
                    .into(findViewById<AppCompatImageView>(com.hp.goalgo.R.id.share_image))
            } else {
                val fileIcon: Int = when (fileType) {
                    "pps", "pptx", "ppt", "ppsm", "ppsx", "PPS", "PPT", "PPSM", "PPSX", "PPTX" -> com.hp.goalgo.R.drawable.ic_file_ppt
                    "docx", "doc" -> com.hp.goalgo.R.drawable.ic_file_word
                    "xlsx", "excel", "xls" -> com.hp.goalgo.R.drawable.ic_file_excel
                    "wma", "wav", "mp3", "mid" -> com.hp.goalgo.R.drawable.ic_file_mp3
                    "rmvb", "smil", "rm", "3gp", "asf", "avi",  "dat", "flv", "mkv",
                    "mp4", "mov", "mpg", "swf", "wmv", "dv", "qt", "dvix", "mpeg" -> com.hp.goalgo.R.drawable.ic_file_video
                    "ipa" -> com.hp.goalgo.R.drawable.ic_file_ipa
                    "apk" -> com.hp.goalgo.R.drawable.ic_file_apk
                    "pdf" -> com.hp.goalgo.R.drawable.ic_file_pdf
                    "txt" -> com.hp.goalgo.R.drawable.ic_file_txt
                    "zip", "rar" -> com.hp.goalgo.R.drawable.ic_file_zip
                    else -> com.hp.goalgo.R.drawable.default_file_icon
                }
                findViewById<LinearLayout>(com.hp.goalgo.R.id.ll_file).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(com.hp.goalgo.R.id.share_image).visibility =
                    View.GONE
                // Shows only the last path segment, so /sdcard/a/report.pdf gives report.pdf.
                findViewById<TextView>(com.hp.goalgo.R.id.file_name).text =
                    file.substring(file.lastIndexOf(File.separator) + 1)
                findViewById<AppCompatImageView>(com.hp.goalgo.R.id.file_icon).apply {
                    setBackgroundResource(fileIcon)
                }
            }
        } else {
            // With zero or several paths, neither the image nor the file preview is shown.
            findViewById<LinearLayout>(com.hp.goalgo.R.id.ll_file).visibility =
                View.GONE
            findViewById<AppCompatImageView>(com.hp.goalgo.R.id.share_image).visibility =
                View.GONE
        }
        if (isGroup) {
            findViewById<AppCompatImageView>(com.hp.goalgo.R.id.iv_Group).visibility = View.VISIBLE
            findViewById<TextImageView>(com.hp.goalgo.R.id.ivMessageIcon).visibility =
                View.GONE
        } else {
            findViewById<AppCompatImageView>(com.hp.goalgo.R.id.iv_Group).visibility = View.GONE
            findViewById<TextImageView>(com.hp.goalgo.R.id.ivMessageIcon).visibility =
                View.VISIBLE
            // The same remark string that labels the panel is also passed to IconLoader to load
            // the personal icon.
            IconLoader.instance.loadIcon(findViewById<TextImageView>(com.hp.goalgo.R.id.ivMessageIcon), remark)
        }
        findViewById<TextView>(com.hp.goalgo.R.id.tvMessageLabel).text = remark
    }

    fun setOnConfirmClickListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    interface OnConfirmListener {
        fun onConfirm(remark: String)
        fun onDismiss()
    }
}
