/*
 * Turns groups of decimal values into formatted strings: average, count, maximum, minimum,
 * product, total, or the result of a formula. Every result is rounded half-up to one shared scale,
 * which the constructor limits to 0 through 9. Each aggregator combines its inputs into one
 * BigDecimal and passes it to formatValue. Empty input gives null. evaluate gives the formula and
 * the same scale to ExpressionParser and turns any exception into null.
 */
package com.hp.approval.widget.form.support

import java.math.BigDecimal

class DecimalFunctions(decimalPlacesLen: Int) {

    /**
     * Also used as the division scale in averageValues and ExpressionParser, so intermediate and
     * final rounding agree.
     */
    private var scale = decimalPlacesLen

    init {
        // Out-of-range lengths are clamped: -2 gives 0, 12 gives 9, and 4 stays 4.
        when {
            decimalPlacesLen < 0 -> {
                scale = 0
            }
            decimalPlacesLen > 9 -> {
                scale = 9
            }
        }
    }

    private fun formatValue(value: BigDecimal): String {
        var format = StringBuilder()
        // compareTo ignores scale, so 0, 0.0 and 0E-5 all take this branch; scale 2 gives "0.00"
        // and scale 0 gives "0".
        if (value.compareTo(BigDecimal.ZERO) == 0) {
            if (scale <= 0) {
                return "0"
            }
            format.append("0")
            format.append(".")
            format.append("0".repeat(scale))
        } else {
            // Rounds half-up to the scale, so 1.005 at scale 2 becomes "1.01".
            format.append(
                value.setScale(scale, BigDecimal.ROUND_HALF_UP)
                    .toString()
            )
        }
        return format.toString()
    }

    fun averageValues(vararg values: BigDecimal): String? {
        if (values.isEmpty()) return null
        var sum = BigDecimal(0)
        for (value in values) {
            sum = sum.add(value)
        }
        // For 1, 2 and 2 at scale 2, the sum 5 divided by 3 rounds to 1.67 here, and formatValue
        // keeps "1.67".
        return formatValue(sum.divide(values.size.toBigDecimal(), scale, BigDecimal.ROUND_HALF_UP))
    }

    /**
     * Returns the count as text at the current scale without going through formatValue. Three kept
     * values at scale 2 give "3.00", and a count of zero gives "".
     */
    fun countValues(values: Array<BigDecimal>, isContentSumByCases: Boolean): String {
        val count: Int
        if (isContentSumByCases) {
            count = values.filterNotNull().size
        } else {
            if (values.filterNotNull().size < values.size) {
                return ""
            } else {
                count = 1
            }
        }
        return if (count != 0) {
            BigDecimal(count).setScale(scale, BigDecimal.ROUND_HALF_UP).toString()
        } else {
            ""
        }
    }

    fun evaluate(formula: String): String? {
        return try {
            formatValue(
                ExpressionParser(
                    formula,
                    scale
                ).parse()
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Strict comparison keeps the first of any equal values; formatting then applies one scale, so
     * 2.0 and 2.00 print alike.
     */
    fun maxValue(vararg values: BigDecimal): String? {
        if (values.isEmpty()) return null
        var max = values[0]
        for (value in values) {
            if (value > max) {
                max = value
            }
        }
        return formatValue(max)
    }

    fun minValue(vararg values: BigDecimal): String? {
        if (values.isEmpty()) return null
        var min = values[0]
        for (value in values) {
            if (value < min) {
                min = value
            }
        }
        return formatValue(min)
    }

    fun productValues(vararg values: BigDecimal): String? {
        if (values.isEmpty()) return null
        // The product is built unrounded, starting from 1, and only the final value is rounded.
        var product = BigDecimal(1)
        for (value in values) {
            product = product.multiply(value)
        }
        return formatValue(product)
    }

    fun totalValues(vararg values: BigDecimal): String? {
        if (values.isEmpty()) return null
        var sum = BigDecimal(0)
        for (value in values) {
            sum = sum.add(value)
        }
        return formatValue(sum)
    }
}
