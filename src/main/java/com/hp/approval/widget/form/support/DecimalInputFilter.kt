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

    private val pattern = Pattern.compile("[0-9]+(\\.[0-9]{0," + (this.decimalPlaces - 1) + "})?||(\\.?)")

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        // A "." typed into an empty field is dropped.
        return if ("" == dest?.toString() && "." == source?.toString()) {
            ""
        } else {
            val matcher: Matcher = pattern.matcher(dest ?: "")
            // Edits at or before the dot are always kept. Otherwise the current text may hold at
            // most decimalPlaces-1 fractional digits, so the insert makes at most decimalPlaces.
            return if (dstart <= (dest?.indexOf(".") ?: -1) || matcher.matches()) {
                null
            } else {
                ""
            }
        }
    }
}
