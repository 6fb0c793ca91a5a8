/*
 * Declares a one-method callback with no arguments and no result, used to ask for a refresh.
 */
package com.hp.okr.ui.main.message.workgroupmembers

interface RefreshCallback {

    fun refresh()

}
