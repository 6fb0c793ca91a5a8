/*
 * Reads a string resource via Go.application; the receiver itself is unused.
 */
package com.hp.okr.extensions

import com.hp.core.common.utils.Go

fun Any.getStringRes(resId: Int): String = Go.application.getString(resId)
