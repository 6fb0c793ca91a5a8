/*
 * Passes a TextItemView's rootView child to the hide helper and returns the same view as a
 * BaseItemView for chaining.
 */
package com.hp.approval.widget.form

import android.view.View
import com.hp.approval.R
import com.hp.approval.widget.form.support.BaseItemView
import com.hp.core.util.hide

public fun TextItemView.hideItem(): BaseItemView {
    hide(findViewById<View>(R.id.rootView))
    return this
}
