/*
 * Holds two nullable strings, null at start, settable only within this class.
 */
package com.hp.goalgo.model.entity

class NamePair {
    var second: String? = null
        private set
     var first: String? = null
        private set
}
