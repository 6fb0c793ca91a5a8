package com.hp.common.util2

import android.graphics.Bitmap
import android.os.Build
import android.text.Html
import com.hp.core.util2.BitmapDecoder
import java.util.ArrayList
import java.util.HashMap

object HtmlUtil {
    /** The object itself, for callers that write HtmlUtil.instance. */
    val instance: HtmlUtil
        get() = this

    /**
     * 将 HTML 内容按 `^!*` 切分，分离文本片段与图片片段。
     * 返回 Map，key: "text" → 清洗后的纯文本片段列表；"pic" → 原始 HTML 图片片段列表。
     */
    fun splitContent(htmlLetter: String?): Map<String?, List<String?>?> {
        // Null or empty input returns an empty map. The "pic" key is present only when the input
        // contains "<img".
        val letterMap = HashMap<String?, List<String?>?>()
        val picSegments = ArrayList<String?>()
        val textSegments = ArrayList<String?>()
        if (!htmlLetter.isNullOrEmpty()) {
            if (htmlLetter.contains("<img")) {
                if (htmlLetter.contains("^!*")) {
                    // Segments without "<img" go to "text", including empty ones, which become "".
                    // Image segments are kept as raw HTML.
                    val containLetters = htmlLetter.split("^!*")
                    for (letters in containLetters) {
                        if (letters.contains("<img")) {
                            picSegments.add(letters)
                        } else {
                            // 优化处理：先清洗一下 HTML 标签再添加
                            textSegments.add(htmlToText(letters))
                        }
                    }
                } else {
                    // Without a "^!*" marker, the whole input counts as one image segment and
                    // "text" stays an empty list.
                    picSegments.add(htmlLetter)
                }
                letterMap["text"] = textSegments
                letterMap["pic"] = picSegments
            } else {
                // 优化处理：清洗 HTML 标签
                textSegments.add(htmlToText(htmlLetter))
                letterMap["text"] = textSegments
            }
        }
        return letterMap
    }

    /**
     * Same split rules as splitContent, but it returns one list in source order, each entry
     * prefixed "pic:" or "text:". Text uses htmlToPlainText, not htmlToText.
     */
    fun splitContentToList(htmlLetter: String?): List<String?> {
        val srcLetter = ArrayList<String?>()
        if (!htmlLetter.isNullOrEmpty()) {
            if (htmlLetter.contains("<img")) {
                if (htmlLetter.contains("^!*")) {
                    val containLetters = htmlLetter.split("^!*")
                    for (letters in containLetters) {
                        if (letters.contains("<img")) {
                            srcLetter.add("pic:${letters}")
                        } else {
                            // 优化处理：先清洗一下 HTML 标签再添加
                            srcLetter.add("text:${htmlToPlainText(letters)}")
                        }
                    }
                } else {
                    srcLetter.add("pic:${htmlLetter}")
                }
            } else {
                // 优化处理：清洗 HTML 标签
                srcLetter.add("text:${htmlToPlainText(htmlLetter)}")
            }
        }
        return srcLetter
    }

    /**
     * 解码 base64 图片为 Bitmap
     */
    fun decodeBitmap(imageString: String?): Bitmap? {
        // Takes what follows the first comma (e.g. after "data:image/png;base64,") and cuts it at
        // "data-key". No comma means null.
        val realBase64 = imageString?.split(",")?.getOrElse(1) { null }?.split("data-key")?.get(0)
        return if (realBase64.isNullOrEmpty()) null else BitmapDecoder.decode(realBase64)
    }


    fun decodeEntities(encoded: String): String {
        return HtmlEscaper.unescapeHtml(encoded)
    }

    /**
     * 将 HTML 转换为 text，并经 normalizeText 处理。
     * */
    fun htmlToText(htmlString: String?): String {
        val simplifiedHtml: String
        // The one-argument overload used below API 24 parses the same way as
        // FROM_HTML_MODE_LEGACY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val spanned = Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY)
            simplifiedHtml = spanned.toString()
        } else {
            val spanned = Html.fromHtml(htmlString)
            simplifiedHtml = spanned.toString()
        }
        return normalizeText(simplifiedHtml)
    }

    /**
     * 先经 decodeEntities 处理，再将 HTML 转换为 text
     */
    fun htmlToPlainText(htmlString: String?): String? {
        // Null becomes "". Unlike htmlToText, the result is not passed through normalizeText.
        val simplifiedHtml: String
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val spanned = Html.fromHtml(decodeEntities(htmlString ?: ""), Html.FROM_HTML_MODE_LEGACY)
            simplifiedHtml = spanned.toString()
        } else {
            val spanned = Html.fromHtml(decodeEntities(htmlString ?: ""))
            simplifiedHtml = spanned.toString()
        }
        return simplifiedHtml
    }

    /**
     * 使用正则表达式替换字符串 <img> 标签
     *
     * @param htmlString       要被处理的 HTML 内容串
     * @param replaceString    要替换 <img> 标签的内容
     * @param addNewFlag       为 true 时保留 "^!*" 分隔标记，否则将其移除
     */
    fun replaceImgTag(htmlString: String, addNewFlag: Boolean, replaceString: String = "【图片】"): String =
        replaceImages(htmlString, addNewFlag, replaceString)

    fun replaceImages(htmlString: String, addNewFlag: Boolean, replaceString: String = "【图片】"): String {
        // 使用正则表达式匹配所有 <img> 标签的内容
        val imgTagPattern = Regex("<img[^>]*?>", RegexOption.IGNORE_CASE)

        // 使用替换字符串替换所有匹配的 <img> 标签
        val replacedContent = imgTagPattern.replace(htmlString, replaceString)

        // 清洗一下 HTML 标签
        return if (addNewFlag) {
            htmlToText(replacedContent)
        } else {
            val newFlagPattern = Regex("\\^!\\*") // "^!*" 需要转义
            htmlToText(replacedContent.replace(newFlagPattern, ""))
        }
    }

    /**
     * 使用 HtmlEscaper 处理字符串
     *
     * @param input 要处理的输入字符串
     * @return 处理后的字符串
     */
    fun normalizeText(input: String): String {
        return HtmlEscaper.unescapeHtml(input)
    }

    /**
     * 提取字符串中的 <img> 标签内容
     *
     * @param input 要处理的输入字符串
     * @return 提取出的 <img> 标签内容
     */
    fun extractImgTags(input: String): String {
        // 正则表达式匹配 <img> 标签
        val imgTagPattern = Regex("<img[^>]*?>", RegexOption.IGNORE_CASE)

        // 提取所有匹配的 <img> 标签
        val imgTags = imgTagPattern.findAll(input).joinToString("") { it.value }

        return imgTags
    }


    /**
     * 去掉字符串中的所有 HTML 标签
     *
     * @param input 要处理的输入字符串
     * @return 去掉标签后的字符串
     */
    fun delHtmlTag(input: String): String = stripTags(input)

    fun stripTags(stripTags: String): String {
        // 正则表达式匹配所有 HTML 标签
        val imgTagPattern = Regex("(<[^<]*?>)|(<[\\s]*?/[^<]*?>)|(<[^<]*?/[\\s]*?>)", RegexOption.IGNORE_CASE)

        // 处理文本

        val processedContent = imgTagPattern.replace(stripTags, "")

        // Entities are unescaped only after the tags are removed, so an encoded "&lt;b&gt;"
        // survives as the literal text "<b>".
        return normalizeText(processedContent)
    }
}
