/*
 * Classifies a file by its extension against fixed sets and maps it to a type icon and a MIME
 * type. Every check first normalizes the extension with norm, so the same rules hold for "PDF",
 * ".pdf" and " pdf ". The icon methods all resolve through getIconRes, and instance returns the
 * object itself.
 */
package com.hp.common.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.webkit.MimeTypeMap
import androidx.core.content.ContextCompat
import com.hp.common.R
import java.util.Locale

/**
 * 描述: 按文件扩展名（不含点，大小写不限）判断文件类型并给出类型图标和 MIME 类型。
 */
object FileTypeChecker {

    /** The object itself, for callers that write FileTypeChecker.instance. */
    val instance: FileTypeChecker
        get() = this

    private val IMAGE = setOf("bmp", "gif", "jpg", "png", "jpeg", "webp")
    private val VIDEO = setOf("dv", "qt", "rm", "3gp", "asf", "avi", "dat", "flv", "mkv", "mp4", "mov", "mpg", "swf", "wmv", "dvix", "mpeg", "rmvb", "smil")
    private val AUDIO = setOf("mid", "mp3", "wav", "wma", "amr", "aac", "m4a")
    private val WORD = setOf("doc", "docx")
    private val EXCEL = setOf("xls", "xlsx", "excel")
    private val PPT = setOf("pps", "ppt", "ppsm", "ppsx", "pptx")
    private val ARCHIVE = setOf("rar", "zip", "7z")

    /**
     * Null becomes an empty string, which is in no set, so a missing extension is never an image,
     * video or document.
     */
    private fun String?.norm(): String = (this ?: "").trim().trimStart('.').lowercase(Locale.ROOT)

    fun isImage(ext: String?): Boolean = ext.norm() in IMAGE

    /** 可在应用内预览的图片 */
    fun isSupportedImage(ext: String?): Boolean = isImage(ext)

    fun isVideo(ext: String?): Boolean = ext.norm() in VIDEO

    fun isVideoExtension(ext: String?): Boolean = isVideo(ext)

    /** 文档：Office 文档、PDF 和纯文本 */
    fun isDocument(ext: String?): Boolean = ext.norm().let { it in WORD || it in EXCEL || it in PPT || it == "pdf" || it == "txt" }

    /** 文件类型图标的资源 id */
    fun getIconRes(ext: String?): Int {
        val e = ext.norm()
        // The sets do not overlap, so each extension hits at most one branch. An extension outside
        // all of them, image ones included, gets othertype.
        return when {
            e in VIDEO -> R.drawable.videotype
            e in PPT -> R.drawable.ppttype
            e == "apk" -> R.drawable.apktype
            e in AUDIO -> R.drawable.musictype
            e in WORD -> R.drawable.doctype
            e in EXCEL -> R.drawable.xlstype
            e in ARCHIVE -> R.drawable.rartype
            e == "ipa" -> R.drawable.ipatype
            e == "txt" -> R.drawable.txttype
            e == "pdf" -> R.drawable.pdftype
            else -> R.drawable.othertype
        }
    }

    /**
     * Returns whatever ContextCompat loads for the resource, which can be null.
     */
    fun getFileIcon(context: Context, ext: String?): Drawable? = ContextCompat.getDrawable(context, getIconRes(ext))

    /**
     * getIcon, fileIcon and getFileTypeDrawable all delegate to getFileIcon, so they give the same
     * drawable for one extension.
     */
    fun getIcon(context: Context, ext: String?): Drawable? = getFileIcon(context, ext)

    fun fileIcon(context: Context, ext: String?): Drawable? = getFileIcon(context, ext)

    fun getFileTypeDrawable(context: Context, ext: String?): Drawable? = getFileIcon(context, ext)

    /**
     * MIME 类型；参数可带点（".pdf"）。未知类型时返回通配类型。
     */
    fun getMIMEType(ext: String?): String =
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.norm()) ?: "*/*"
}
