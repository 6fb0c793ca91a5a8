/*
 * A tabbed screen with "group" and "private chat" tabs, each backed by a ScreenMessageFragment.
 * The header layout is fitted below the status bar. Tapping it opens
 * ScreenDetailClassificationActivity, passing a key chosen by the current tab.
 */
package com.hp.okr.ui.main.message.messagelist

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.hp.common.ui.base.GoTabNoToolBarActivity
import com.hp.core.util.fitStatusBar
import com.hp.core.util.hide
import com.hp.okr.R

class ScreenMessageActivity : GoTabNoToolBarActivity() {

    override fun setRightAction(llRightAction: LinearLayout) {
        llRightAction.hide()
    }

    override fun getTitles() = mutableListOf(getString(R.string.group), getString(R.string.private_chat))

    override fun getFragments(): List<Fragment> {

        // The list order must match getTitles, because tab position pairs each title with its
        // fragment.
        return listOf(ScreenMessageFragment.newInstance(1), ScreenMessageFragment.newInstance(3))
    }

    private fun buildTabKeys(): List<String> {
        return listOf("project", "personal")
    }

    override fun initData(savedInstanceState: Bundle?) {

        super.initData(savedInstanceState)

        findViewById<LinearLayout>(R.id.screenLayout).fitStatusBar()
        findViewById<LinearLayout>(R.id.screenLayout).setOnClickListener {
            val intent = Intent(this, ScreenDetailClassificationActivity::class.java)
            // getCurrentPage indexes buildTabKeys directly, so the key list needs one entry per
            // tab. Page 0 sends "project" and page 1 sends "personal".
            intent.putExtra("PARAMS_TYPE", buildTabKeys()[getCurrentPage()])
            startActivity(intent)
        }
    }

}
