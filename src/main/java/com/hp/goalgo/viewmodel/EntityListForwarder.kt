/*
 * Wraps a block in a Function1 object that hands it the nullable NamePair list unchanged, null
 * included.
 */
package com.hp.goalgo.viewmodel

import com.hp.goalgo.model.entity.NamePair

/**
 * Forwarder for NamePair list callback
 */
private inline fun EntityListForwarder(crossinline block: (List<NamePair>?) -> Unit) =
    object : Function1<List<NamePair>?, Unit> {
        override fun invoke(items: List<NamePair>?) {
            block(items)
        }
    }
