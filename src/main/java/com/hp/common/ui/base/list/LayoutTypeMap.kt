/*
 * Pairs each item type with a layout resource. The vararg constructor leaves defaultType null.
 */
package com.hp.common.ui.base.list

class LayoutTypeMap(val defaultType: Int?) {
    var entries: List<Pair<Int, Int>> = ArrayList()
        private set

    constructor(vararg holderParams: Pair<Int, Int>) : this(null) {
        entries = holderParams.toList()
    }
}
