/*
 * Hosts two message list tabs and a search bar that opens ScreenDetailClassificationActivity,
 * passing a type key for the tab on screen.
 */
package com.hp.goalgo.ui.main.message.messagelist

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.hp.common.ui.base.GoTabNoToolBarActivity
import com.hp.core.util.gone
import com.hp.core.util.visible
import kotlinx.android.synthetic.main.activity_go_tab_no_tool_bar.*

class ScreenMessageActivity : GoTabNoToolBarActivity() {
    //传参字段
    private val typeKeys: List<String>
        get() = listOf("project", "personal")

    override fun setRightAction(layout: LinearLayout?) {
        layout?.gone()

    }

    override fun getTitles(): List<String> {
        return listOf("群组", "私聊")
    }

    // The tab order here must match typeKeys.
    override fun getFragments(): List<Fragment> {
        return listOf(
                MessageListFragment2.newInstance(1), MessageListFragment2.newInstance(3))
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        screenLayout.visible()
        screenLayout.setOnClickListener {
            val intent = Intent(this, ScreenDetailClassificationActivity::class.java)
            // typeKeys is indexed by currentPage, so page 0 sends "project" and page 1 sends
            // "personal".
            intent.putExtra("PARAMS_TYPE", typeKeys[currentPage])
            activity.startActivity(intent)
        }
    }
}
