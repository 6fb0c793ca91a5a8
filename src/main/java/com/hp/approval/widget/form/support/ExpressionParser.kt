/*
 * Evaluates an arithmetic formula over BigDecimal by recursive descent. An expression is terms
 * joined by + or -, and a term is factors joined by * or /. A factor is a unary sign, a
 * parenthesised expression, a number, or a lowercase function name applied to a factor, with an
 * optional ^ exponent after it. position and currentChar form a cursor that all levels share:
 * nextChar advances it, and accept skips spaces and consumes one expected character. parse starts
 * the cursor and must consume the whole input. Any error is thrown as RuntimeException.
 */
package com.hp.approval.widget.form.support

import java.math.BigDecimal
import java.math.MathContext

internal class ExpressionParser(private val source: String, private val scale: Int) {
    /**
     * Starts before the text so the first nextChar in parse moves to index 0; currentChar becomes
     * -1 past the end.
     */
    private var position = -1
    private var currentChar: Int = 0
    private val two = BigDecimal.valueOf(2)

    /**
     * Each parse level tries accept before reading, so spaces before any token and at the end of
     * the text are skipped.
     */
    private fun accept(charToAccept: Char): Boolean {
        while (currentChar == ' '.code) {
            nextChar()
        }
        if (currentChar == charToAccept.code) {
            nextChar()
            return true
        }
        return false
    }

    private fun nextChar() {
        position++
        currentChar = if (position < source.length) source[position].code else -1
    }

    fun parse(): BigDecimal {
        nextChar()
        val x: BigDecimal = parseExpression()
        // Text left over causes an error: in "2 3" the second number is not an operator, so
        // parsing stops after 2 and this throws.
        if (position < source.length) {
            throw RuntimeException(
                "Unexpected: " + currentChar.toChar() + ", pos(" + position + ") < str(" + source.length + ")"
            )
        }
        return x
    }

    /**
     * Loops build left-associatively, so "5-2-1" is (5-2)-1 = 2.
     */
    private fun parseExpression(): BigDecimal {
        var x: BigDecimal = parseTerm()
        while (true) {
            if (accept('+')) {
                x = x.add(parseTerm())
            } else if (accept('-')) {
                x = x.subtract(parseTerm())
            } else {
                return x
            }
        }
    }

    private fun parseTerm(): BigDecimal {
        var x: BigDecimal = parseFactor()
        while (true) {
            if (accept('*')) {
                x = x.multiply(parseFactor())
            } else if (accept('/')) {
                // 当除数为0时，给出一个默认值0
                val divisor = parseFactor()
                // A zero divisor gives 0 instead of an exception, so "4/0" evaluates to 0;
                // otherwise "1/3" at scale 2 gives 0.33.
                x = if (divisor.compareTo(BigDecimal.ZERO) == 0) {
                    BigDecimal(0)
                } else {
                    x.divide(divisor, scale, BigDecimal.ROUND_HALF_UP)
                }
            } else {
                return x
            }
        }
    }

    private fun parseFactor(): BigDecimal {
        // The sign applies to a whole factor, including its exponent, so "-2^2" is -(2^2) = -4.
        if (accept('+')) return parseFactor() // unary plus

        if (accept('-')) return parseFactor().negate() // unary minus

        var x: BigDecimal
        // Taken after the accept calls have skipped spaces, so the substring starts at the token
        // itself.
        val startPos: Int = position
        if (accept('(')) { // parentheses
            x = parseExpression()
            accept(')')
        } else if (currentChar in '0'.code.. '9'.code || currentChar == '.'.code) { // numbers
            // Digits and dots are read greedily; text such as "1.2.3" makes the BigDecimal
            // constructor throw.
            while (currentChar in '0'.code.. '9'.code || currentChar == '.'.code) {
                nextChar()
            }
            x = BigDecimal(source.substring(startPos, position))
        } else if (currentChar in 'a'.code.. 'z'.code) { // functions
            while (currentChar in 'a'.code.. 'z'.code) {
                nextChar()
            }
            val func = source.substring(startPos, position)
            // The argument is one factor, so "sqrt(16)" and "sqrt 16" both give 4; any name other
            // than sqrt throws.
            x = parseFactor()
            if (func == "sqrt") {
                x = sqrt(x)
            } else {
                throw RuntimeException("Unknown function: $func")
            }
        } else {
            throw RuntimeException("Unexpected: " + currentChar.toChar())
        }
        // The exponent is parsed as a factor, so "2^3^2" is 2^9 = 512. It is truncated to Int, and
        // the power keeps four significant digits, so 2^20 gives 1.049E+6.
        if (accept('^')) x = x.pow(parseFactor().toInt(), MathContext(4)) // exponentiation
        return x
    }

    /**
     * Newton's iteration from the double estimate repeats x1 = (a/x0 + x0)/2 at the scale until
     * two successive values are equal, for example 1.42 for a = 2 at scale 2.
     */
    private fun sqrt(a: BigDecimal): BigDecimal {
        var x0 = BigDecimal("0")
        var x1 = BigDecimal(Math.sqrt(a.toDouble()))
        while (x0 != x1) {
            x0 = x1
            x1 = a.divide(x0, scale, BigDecimal.ROUND_HALF_UP)
            x1 = x1.add(x0)
            x1 = x1.divide(two, scale, BigDecimal.ROUND_HALF_UP)
        }
        return x1
    }

}
