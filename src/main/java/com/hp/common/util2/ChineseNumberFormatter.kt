/*
 * Turns an Int into Chinese numerals. toChinese stores the decimal digits in the shared
 * digitString. It then converts the leading group of up to four digits, and each following
 * four-digit group, with convertSegment. It appends 万 or 亿 only after groups that are not all
 * zero. convertSegment reports through segmentEmpty whether its group had a nonzero digit, so that
 * flag is valid only right after each call.
 */
package com.hp.common.util2

/**
 * 中文数字转换
 */
object ChineseNumberFormatter {

    private val digits = listOf("零", "一", "二", "三", "四", "五", "六", "七", "八", "九")
    private val smallUnits = listOf("", "十", "百", "千")
    private val bigUnits = listOf("", "万", "亿")
    private lateinit var digitString: String
    private var segmentEmpty = true

    /**
     * 转换一节（0-9999）
     */
    private fun convertSegment(start: Int, end: Int): String {
        segmentEmpty = true
        val segment = StringBuilder()
        var pendingZero = false
        for (i in start..end) {
            val digit = digitString[i] - '0'
            if (digit != 0) {
                if (pendingZero) segment.append(digits[0])
                // The smallUnits index is the digit's distance from the group end, e.g. 3 at
                // position end-2 becomes 三百.
                segment.append(digits[digit] + smallUnits[end - i])
                segmentEmpty = false
                pendingZero = false
            } else {
                pendingZero = true
            }
        }
        return segment.toString()
    }

    fun toChinese(value: Int): String {
        val result = StringBuilder()
        digitString = value.toString()
        // For 123456 (six digits), bigUnitNum = 5/4 = 1 and offset = 5%4 = 1, so the first group
        // is digits 0..1 (十二 plus 万) and the next group is digits 2..5.
        val bigUnitNum = (digitString.length - 1) / 4
        val offset = (digitString.length - 1) % 4

        result.append(convertSegment(0, offset) + bigUnits[bigUnitNum])
        if (0 == bigUnitNum) return result.toString()

        for (i in 1..bigUnitNum) {
            val segStart = (i - 1) * 4 + 1 + offset
            val segEnd = i * 4 + offset
            result.append(convertSegment(segStart, segEnd))
            if (!segmentEmpty) {
                result.append(bigUnits[bigUnitNum - i])
            }
        }
        return result.toString()
    }
}
