/*
 * Supplies the list-screen layout to the base activity and caches findViewById results in a map
 * keyed by view id, which is created on first lookup.
 */
package com.hp.core.ui.activity.list

import android.os.Bundle
import android.view.View
import com.hp.core.R
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.ui.activity.BaseActivity

class BaseListActivity<VM : BaseLoadingViewModel> : BaseActivity<VM>() {

    override fun getLayoutContent(): Any? {
        return R.layout.activity_base_list
    }

    private var views: HashMap<Int, View?>? = null

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun findViewCached(id: Int): View? {
        val map = views ?: HashMap<Int, View?>().also { views = it }
        // A null result is stored, but it still reads as a miss, so a missing id is searched again
        // on each call.
        return map[id] ?: this.findViewById<View>(id)
            .also { map[id] = it }
    }


}
