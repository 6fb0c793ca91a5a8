/*
 * Exposes CCUtil's navigate call id lookup as an Activity extension.
 */
package com.hp.common.util

import android.app.Activity

inline fun Activity.getCcCallId(): String? {
    return com.billy.cc.core.component.CCUtil.getNavigateCallId(this)
}
