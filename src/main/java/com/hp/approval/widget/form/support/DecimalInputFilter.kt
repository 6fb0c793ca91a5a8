package com.hp.approval.widget.form.support

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 功能：小数位输入过滤器
 */
class DecimalInputFilter(decimalPlaces: Int) : InputFilter {

    /**
     * A value of 0 falls back to one decimal place.
     */
    private var decimalPlaces = 1

    init {
        if (decimalPlaces != 0) {
            this.decimalPlaces = decimalPlaces
        }
    }

    private val pattern = Pattern.compile("[^.]*(\\.[0-9]{0," + this.decimalPlaces + "})?")

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        // A "." typed into an empty field is dropped.
        return if ("" == dest?.toString() && "." == source?.toString()) {
            ""
        } else {
            val result = (dest ?: "").replaceRange(dstart, dend, source?.subSequence(start, end) ?: "")
            val matcher: Matcher = pattern.matcher(result)
            // The text after the edit may hold at most one dot and at most decimalPlaces
            // fractional digits; what stands before the dot, such as a sign, is not checked.
            return if (matcher.matches()) {
                null
            } else {
                ""
            }
        }
    }
}
