/*
 * Kotlin String extensions for text checks, trimming, grouping, MD5 hashing, date parsing, and
 * conversion between numbers and Chinese uppercase currency text. toRmbUpper builds its result
 * backwards. It first pushes the fraction parts, then walks the integer digits from the ones
 * place, adding digits, place units and 零 markers to a list that is reversed at the end.
 * rmbToNumber also reads its input reversed: unit characters from unitValues set a multiplier, and
 * each digit from digitValues multiplies it and adds to a running sum.
 */
package com.hp.core.util

import java.math.BigDecimal
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.roundToInt

private val upperDigits: Map<Char, String> = hashMapOf(
        '0' to "零", '1' to "壹", '2' to "贰", '3' to "叁", '4' to "肆",
        '5' to "伍", '6' to "陆", '7' to "柒", '8' to "捌", '9' to "玖")

/**
 * Returns true as soon as find() locates one character anywhere in U+4E00–U+9FA5 or in the listed
 * full-width punctuation; empty input is false.
 */
fun String.containChinese(): Boolean {
    if (this.isEmpty()) return false
    return Pattern.compile("[\\u4e00-\\u9fa5|\\！|\\，|\\。|\\（|\\）|\\《|\\》|\\“|\\”|\\？|\\：|\\；|\\【|\\】]").matcher(this).find()
}

private val digitValues: Map<Char, Int> = hashMapOf(
        '零' to 0, '壹' to 1, '贰' to 2, '叁' to 3, '肆' to 4,
        '伍' to 5, '陆' to 6, '柒' to 7, '捌' to 8, '玖' to 9)

/**
 * Place multipliers from 分 (0.01) up to 亿 (1e8); rmbToNumber scales a smaller unit read after a
 * larger one by the larger.
 */
private val unitValues: Map<Char, Double> = hashMapOf(
        '分' to 0.01, '角' to 0.1, '元' to 1.0, '拾' to 10.0,
        '佰' to 100.0, '仟' to 1_000.0, '万' to 10_000.0, '亿' to 100_000_000.0)

/**
 * 获取中文小写金额单位。
 * @param pos 金额位数，个位=0，拾位=1，佰位=2...
 * @return 返回中文小写金额单位的字符
 */
private fun chineseUnit(pos: Int): String {
    // Positions 0, 4 and 8 give "" because toRmbUpper appends 万 and 亿 for those places itself; 12
    // is the 万亿 place.
    if (pos > 12) {
        throw RuntimeException("Number is too large!")
    }
    var ch = ""
    when (pos) {
        1, 5, 9 -> ch = "拾"
        2, 6, 10 -> ch = "佰"
        3, 7, 11 -> ch = "仟"
        12 -> ch = "万"
    }
    return ch
}

/**
 * 字符串是否包含Html标签
 */
fun String?.containsHtmlTag(): Boolean {
    // Matches by plain substring, so longer tag names beginning with these letters also count.
    if (this.isNullOrBlank()) return false
    return this.contains("<img") || this.contains("<embed")
            || this.contains("<a") || this.contains("<span")
}

/**
 * 字符串为空，就替换成指定的字符串
 */
fun String.ifNullOrEmpty(defaultValue: String): String {
    return if (isEmpty()) defaultValue else this
}

/**
 * 是否是邮箱地址
 */
fun String.isEmail(): Boolean {
    // matchRegex checks the whole string, so the address must end in a 2–6 character alphanumeric
    // label.
    return this.matchRegex("^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z0-9]{2,6}\$")
}

/**
 * 是否是手机号码
 */
fun String.isPhone(): Boolean {
    return this.matchRegex("^((13[0-9])|(14[5,7,9])|(15[^4])|16[6]|(18[0-9])|(19[1,8,9])|(17[0,1,3,5,6,7,8]))\\d{8}\$")
}

private fun digitValue(c: Char): Int? {
    return digitValues[c]
}

private fun unitValue(c: Char): Double? {
    return unitValues[c]
}

/**
 * 中文大写金额转数值
 */
fun String.rmbToNumber(integer: Int? = null): BigDecimal? {
    // Blank gives null. An explicit scale wins; otherwise a trailing 分 keeps 2 places, 角 keeps 1,
    // and anything else keeps 0.
    if (this.isBlank()) return null
    // 保留几位小数
    val scale = if (integer != null) {
        integer
    } else {
        when (this[this.length - 1]) {
            '分' -> 2 //保留两位
            '角' -> 1 //保留1位
            else -> 0
        }
    }
    // Only a leading 负 makes the result negative; the loop skips it, as it skips 整 and every
    // character found in neither map.
    val negative = this[0] == '负'
    var sum = 0.0
    var lastUnit = 0.0
    var maxUnit = 0.0
    var lastNumber = 0.0
    // 从低位向高位读取
    val text = this.reversed()
    // Example: 壹佰贰拾叁元肆角伍分 reversed is 分伍角肆元叁拾贰佰壹. Each unit sets lastNumber and the next digit
    // multiplies it into sum: 0.05 + 0.4 + 3 + 20 + 100 = 123.45.
    for (i in text.indices) {
        val c = text[i]
        val u = unitValue(c)
        if (u != null) {
            lastNumber = u
            lastUnit = lastNumber
            // maxUnit is the largest unit so far. For 贰拾万, 万 gives 10000, then 拾 becomes 10 ×
            // 10000, so 贰 adds 200000.
            if (maxUnit < lastNumber) {
                maxUnit = lastNumber
            }
            if (lastNumber < maxUnit) {
                lastNumber *= maxUnit
            }
        } else {
            val v = digitValue(c)
            if (v != null) {
                // 零 resets lastNumber, so a digit after it with no new unit adds nothing.
                if (v == 0) {
                    lastNumber = 0.0
                } else {
                    lastNumber *= v
                    sum += lastNumber
                }
            }
        }
    }
    return if (negative) {
        // The double sum is rounded HALF_UP to the chosen scale before negation.
        BigDecimal.ZERO.subtract(BigDecimal(sum).setScale(scale, BigDecimal.ROUND_HALF_UP))
    } else {
        BigDecimal(sum).setScale(scale, BigDecimal.ROUND_HALF_UP)
    }
}

/**
 * 超过指定长度时只保留前面部分，并追加后缀
 */
fun String.keepLength(maxLength: Int, suffix: String? = "..."): String {
    // Truncates to maxLength characters and appends suffix, so the result is maxLength plus the
    // suffix length.
    return if (this.length > maxLength) {
        if (suffix != null) {
            this.removeRange(maxLength, this.length) + suffix
        } else {
            this.removeRange(maxLength, this.length)
        }
    } else {
        this
    }
}

/**
 * 根据正则表达式判断字符串是否匹配
 */
fun String.matchRegex(regex: String): Boolean {
    // Compiles the pattern on each call; matches() needs the whole string to match.
    val pattern = Pattern.compile(regex)
    val matcher = pattern.matcher(this)
    return matcher.matches()
}


/**
 * 转成中文大写金额格式
 */
fun String.toRmbUpper(): String {
    if (this.isBlank()) {
        return ""
    }
    // The sign comes from the first character only; every '-' and ',' is stripped before splitting
    // at '.'.
    val negative = this[0] == '-' // 判断是否是负数
    val arr = this.replace(",", "").replace("-", "").split(".")
    if (arr.size > 2) {
        throw RuntimeException("Number error!")
    } // 数字错误
    var integerStr = arr[0]//整数部分数字
    if (integerStr.length > 13) {
        throw RuntimeException("Number is too large!")
    } // 整数部分超过13位
    val parts = ArrayList<String>()
    var decimals = 0
    try {
        //四舍五入取整
        val temp = ("0." + arr[1]).toFloat() * 100
        // The fraction is rounded to whole fen through a float. A result of 100, as for .996,
        // wraps to 0 and carries one, so 1.996 gives 贰元整. Without '.', arr[1] throws and the catch
        // leaves decimals at 0.
        decimals = temp.roundToInt()
        if (decimals >= 100) {
            decimals -= 100
            integerStr = BigInteger(integerStr.ifNullOrEmpty("0")).add(BigInteger.ONE).toString()
        }
    } catch (e: Exception) {
    }
    var isWhole = false
    // Example: 1234.56 pushes 陆分, 伍角, 零, 元, then 肆 拾 叁 佰 贰 仟 壹, which reverses to 壹仟贰佰叁拾肆元零伍角陆分.
    if (arr.size == 2 && decimals != 0) { // 有小数部分
        val digit = decimals % 10
        if (digit > 0) { // 取小数第二位
            parts.add(upperDigitOfInt(digit) + "分")
        }
        decimals /= 10
        if (decimals == 0) { // 取小数第一位
            if (digit != 0) {
                parts.add("零")
            }
        } else {
            parts.add(upperDigitOfInt(decimals) + "角")
            parts.add("零")
        }
        // 元 is left out only when the integer part is exactly "0".
        if (integerStr.length > 1 || integerStr != "0") {
            parts.add("元")
        }
    } else { // 无 小数部分
        parts.add("整")
        parts.add("元")
        isWhole = true
    }

    // 从个位开始逐位处理
    val digits = integerStr.reversed()
    // unit counts places from 1 at the ones digit; places 5 and 9 add 万 and 亿 even when their
    // digit is zero.
    var unit = 0 // 当前位数，从个位开始计数
    for (i in digits.indices) {
        val c = digits[i]
        unit++

        // 大写 数字
        val digit = upperDigitOfChar(c)
        // 大写 数字单位
        val unitStr = if (digit == "零" || digit.isBlank()) {
            ""
        } else {
            chineseUnit(unit - 1)
        }
        // 大写 数字单位 拾佰仟万 》 亿万
        val unitStr2 = unitStr + when (unit) {
            5 -> "万"
            9 -> "亿"
            else -> ""
        }
        // 万位到千万位全为零时，去掉万
        if (unit == 9 && digits.substring(4, 8).toInt() == 0) {
            parts.remove("万")
        }
        // 单位是万或亿且当前是零，上一项不是单位或零时补一个零
        if (unitStr2 == "万" || unitStr2 == "亿") {
            // A zero at the 万 or 亿 place gets 零 before its unit unless the last pushed item is
            // already a unit or 零.
            if (digit == "零") {
                if (!listOf("拾", "佰", "仟", "万", "亿", "元", "零").contains(parts[parts.size - 1])) {
                    parts.add("零")
                }
            }
        }
        // 当前 拾佰仟 单位不等于空时，直接添加到集合
        if (unitStr2.isNotBlank()) {
            parts.add(unitStr2)
        }
        // 当前位的大写数字不为空时，直接添加到集合
        if (digit.isNotBlank()) {
            parts.add(digit)
        }
        // 当前位是零时的处理
        if (digit == "零") {
            // Drops the new 零 when the item before it is 零, 万, 亿, or 元 with a multi-digit integer.
            // && binds tighter than ||, so the length test applies only to 元. For example, 100
            // leaves 壹佰元整.
            if (parts.size > 2) {
                // 拾佰仟 上一级 拾佰仟，去掉重复的零
                val lastItem = parts[parts.size - 2]
                if (lastItem == "零" || lastItem == "亿" || lastItem == "万"
                        || lastItem == "元" && integerStr.length > 1) {
                    parts.removeAt(parts.size - 1)
                }
            }
            // 有小数部分且整数只有一位时，去掉这个零
            if (integerStr.length < 2 && !isWhole) {
                parts.removeAt(parts.size - 1)
            }
        }
    }
    if (negative) { // 添加负号
        parts.add("负")
    }
    parts.reverse() // 倒转
    return parts.joinToString("")
}


/**
 * 为整数部分添加千位数逗号分隔
 */
fun String.splitInteger(): String {
    if (this.isBlank()) {
        return this
    }
    if (this.contains(",")) {
        return this
    }
    var numStr = ""
    if (this.contains(".")) {
        val integerPart = this.split(".")[0]
        if (integerPart.length > 3) {
            val decimalPart = this.split(".")[1]
            // %,d on a BigInteger uses the default locale's separator, so 1234567.89 gives
            // 1,234,567.89. Three or fewer integer digits stay unchanged, and non-digits throw
            // NumberFormatException.
            numStr = "${String.format("%,d", BigInteger(integerPart))}."
            numStr += decimalPart
        } else {
            numStr = this
        }
    } else {
        numStr = String.format("%,d", BigInteger(this))
    }
    return numStr
}


/**
 * 字符在指定字符前截取出字符串
 */
fun String.takeFirst(flag: String): String {
    return if (this.contains(flag)) {
        this.substring(0, this.indexOf(flag))
    } else {
        this
    }
}


/**
 * 自定义字符串乘法
 */
operator fun String.times(n: Int): String {
    if (n < 0) {
        throw RuntimeException("operator * do not support negative number")
    }
    var str = ""
    for (i in 0 until n) {
        str += this
    }
    return str
}

/**
 * 字符串的MD5值，
 */
fun String.toMD5(): String {
    try {
        // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
        val md = MessageDigest.getInstance("MD5")
        // 计算后获得字节数组
        val bytes = md.digest(this.toByteArray())
        // 把数组每一字节（一个字节占八位）换成16进制连成md5字符串
        val buffer = StringBuffer()
        for (i in bytes.indices) {
            // Masking with 0xff stops negative bytes from sign-extending; padding to two digits
            // gives 32 hex characters.
            var hex = Integer.toHexString(bytes[i].toInt() and 0xff)
            if (hex.length < 2) {
                hex = "0" + hex
            }
            buffer.append(hex)
        }
        return buffer.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        return ""
    }
}

/**
 * 字符穿对于的毫秒数
 * @param template 时间解析的模板
 */
fun String.toMilliseconds(template: String = "yyyy/MM/dd HH:mm:ss"): Long {
    // Falls back to yyyy/MM/dd HH:mm only on ParseException; a second failure propagates. Both
    // formats use the default locale and time zone.
    return try {
        val sdf = SimpleDateFormat(template, Locale.getDefault())
        sdf.parse(this)?.time ?: 0
    } catch (e: ParseException) {
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
        sdf.parse(this)?.time ?: 0
    }
}

private fun upperDigitOfInt(i: Int): String {
    return upperDigitOfChar(Character.forDigit(i, 10))
}

private fun upperDigitOfChar(c: Char): String {
    return upperDigits[c] ?: ""
}
