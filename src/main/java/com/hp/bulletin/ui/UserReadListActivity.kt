/*
 * Shows a bulletin's read status as two tabs, unread then read, each backed by a
 * UserReadListFragment for the bulletin id from the launching intent. The tab titles sit in a
 * mutable list that the fragments update through updateReadCount once data arrives, after which
 * the navigator is refreshed to show the counts.
 */
package com.hp.bulletin.ui

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.hp.bulletin.R
import com.hp.common.ui.base.GoTabActivity

class UserReadListActivity : GoTabActivity() {
    /**
     * Null when the intent carries no PARAMS_ID, so the fragments receive null rather than the 0
     * default.
     */
    private val bulletinIdLazy: Lazy<Long?> = lazy {
        if (intent.hasExtra("PARAMS_ID")) {
            intent.getLongExtra("PARAMS_ID", 0L)
        } else {
            null
        }
    }

    private val titlesLazy = lazy {
        mutableListOf(getString(R.string.unread), getString(R.string.already_read))
    }

    override val pageTitles: List<String>
        get() = tabTitles

    /**
     * Tab order here must match the indexes used in updateReadCount, where index 0 is unread and 1
     * is read.
     */
    override val fragments: List<Fragment>
        get() = mutableListOf(
            UserReadListFragment.newInstance(bulletinId, 0),
            UserReadListFragment.newInstance(bulletinId, 1)
        )

    override val titleResId: Int
        get() = R.string.bul_read_situation

    override fun setFloatingActionButton(button: FloatingActionButton) {
    }

    override fun setRightActionLayout(layout: LinearLayout) {
    }

    fun updateReadCount(type: Int?, totalElements: Int) {
        // Tab index follows the read type: 0 is unread, 1 is read
        val index = when (type) {
            0 -> 0
            1 -> 1
            else -> return
        }

        // Appends the count to the base title, so a total of 12 adds （12）.
        val baseTitle = getString(if (index == 0) R.string.unread else R.string.already_read)
        tabTitles[index] = "$baseTitle（$totalElements）"
        refreshNavigator()
    }

    private val bulletinId: Long? by bulletinIdLazy
    private val tabTitles: MutableList<String> by titlesLazy
}
