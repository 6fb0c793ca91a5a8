package com.hp.goalgo.ui.adapter

import android.view.View

/**
 * A click listener that does nothing; row 2's fixed toggle uses it.
 */
internal object SecondEmptyClickListener : View.OnClickListener{
    override fun onClick(v: View?) {
    }
}
