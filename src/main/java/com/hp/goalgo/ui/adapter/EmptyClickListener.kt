/*
 * A click listener that does nothing; row 1's fixed toggle uses it.
 */
package com.hp.goalgo.ui.adapter

import android.view.View

internal object EmptyClickListener : View.OnClickListener{
    override fun onClick(v: View?) {
    }
}
