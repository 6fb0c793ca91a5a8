/*
 * Fills a missing typeId on the received ThemeDiscuss, then forwards it to onSuccess. A null
 * discuss is dropped, and onSuccess is not called.
 */
package com.hp.goalgo.viewmodel

import com.hp.common.model.entity.ThemeDiscuss

class ThemeDiscussUserIdCallback(private val joinUserId: Int,
                                 private val onSuccess: (ThemeDiscuss) -> Unit) :
    (ThemeDiscuss?) -> Unit {

    override fun invoke(discuss: ThemeDiscuss?) {
        discuss?.let {
            // This mutates the caller's object, and an existing typeId is kept unchanged.
            if (it.typeId == null) it.typeId = joinUserId.toLong()
        }
        discuss?.let {
            onSuccess(it)
        }
    }

}
