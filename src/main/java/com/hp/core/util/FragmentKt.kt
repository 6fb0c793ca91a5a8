/*
 * Fragment versions of the keyboard helpers, which do nothing while the fragment is detached.
 */
package com.hp.core.util

import androidx.fragment.app.Fragment
import android.view.View

fun Fragment.showSoftKeyBoard(editView: View?) {
    activity?.showSoftKeyBoard(editView)
}

fun Fragment.hideSoftKeyBoard() {
    activity?.hideSoftKeyBoard()
}
