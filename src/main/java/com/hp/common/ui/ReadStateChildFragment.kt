/*
 * Displays a string of names in the tvNames text view of its layout. It loads no data and sets up
 * no views of its own.
 */
package com.hp.common.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.R
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.ui.base.EmptyViewModel

class ReadStateChildFragment : BaseToolbarFragment<EmptyViewModel>() {
    override fun getLayout(): Any {
        return R.layout.fragment_read_state_child
    }

    fun setNamesText(names: String) {
        // requireView throws before the view is created and after it is destroyed, so call this
        // only while the view exists; the string is shown unchanged.
        requireView().findViewById<AppCompatTextView>(R.id.tvNames).text = names
    }

    override fun loadData() {
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
