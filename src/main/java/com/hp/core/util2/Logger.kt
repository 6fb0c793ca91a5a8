/*
 * Offers d, i and w with an optional tag, plus an untagged e, all as companion functions so calls
 * need no Logger instance.
 */
package com.hp.core.util2

/**
 * All logging methods are no-ops.
 */
class Logger {

    companion object {

        fun d(tag: String?, msg: String) {
        }

        fun d(msg: String) {
        }

        fun i(tag: String?, msg: String) {
        }

        fun i(msg: String) {
        }

        fun w(tag: String?, msg: String) {
        }

        fun w(msg: String) {
        }

        fun e(msg: String) {
        }
    }
}
