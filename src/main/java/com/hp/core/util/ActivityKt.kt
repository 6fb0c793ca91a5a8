/*
 * Activity helpers that load a drawable, show or hide the soft keyboard through
 * InputMethodManager, and check whether the launching intent carries a named extra.
 */
package com.hp.core.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat

fun Activity.getDrawableResource(drawableId: Int) = ContextCompat.getDrawable(this, drawableId)


fun Activity.showSoftKeyBoard(editView: View?) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    if (editView != null && imm != null) {
        // Focus is requested first so that the keyboard opens for this view.
        editView.requestFocus()
        imm.showSoftInput(editView, InputMethodManager.SHOW_IMPLICIT)
    }
}

fun Activity.hideSoftKeyBoard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    val focusedView = currentFocus
    if (focusedView != null && imm != null) {
        // The window token comes from the focused view, so with nothing focused the keyboard is
        // left as it is.
        imm.hideSoftInputFromWindow(focusedView.windowToken, 0)
    }
}


fun Activity.hasIntentParams(name: String) = intent.hasExtra(name)
