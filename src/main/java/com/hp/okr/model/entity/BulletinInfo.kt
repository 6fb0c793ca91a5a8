/*
 * Reads nullable bulletin codes; a null type or quit code never counts as draft or quit.
 */
package com.hp.okr.model.entity

class BulletinInfo(val type: Int?, val flag: Int?, private val isQuit: Int?) {

    fun isDraft(): Boolean {
        return type != null && type == TYPE_DRAFT
    }

    fun isQuit(): Boolean {
        return isQuit != null && isQuit == QUIT
    }

    companion object {
        const val TYPE_DRAFT = 0

        const val QUIT = 1

        const val FLAG_NORMAL = 0
        const val FLAG_DELETE = 1
    }
}
