/*
 * Shows the members of the discussion theme passed in the intent, either as a single member list
 * for group chats or as two swipeable tabs otherwise. initData reads the theme and starts the
 * first member load, and the layout is built only once that load finishes, whether it succeeds or
 * fails. The toolbar menu and the choice between one list and two tabs read isGroupChat and
 * hasManageRole from the view model at that point. The menu handler opens member picking, search
 * and history screens, and later reloads refresh the data without rebuilding the layout.
 */
package com.hp.okr.ui.main.message.workgroupmembers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.hp.common.model.entity.ChatMemberSetChange
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.ui.base.GoActivity
import com.hp.core.util2.ToastUtils
import com.hp.core.rxbus.RxBus
import com.hp.okr.R
import com.hp.okr.component.TaskRouter
import com.hp.okr.model.entity.MucPersonRelationModel
import com.hp.okr.viewmodel.ThemeMemberPresenter
import com.hp.task.ui.activity.HistoryMemberActivity
import kotlinx.android.synthetic.main.okr_activity_member.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import net.lucode.hackware.magicindicator.buildins.UIUtil
import java.io.Serializable
import com.hp.core.util.hide

class ProjectMemberActivity : GoActivity<ThemeMemberPresenter>() {

    /**
     * Order matches the pager pages: index 0 is the workgroup members fragment and index 1 the
     * project member fragment. It is lazy because getString needs the activity to be created
     * first.
     */
    val titles by lazy {
        listOf(
            getString(R.string.tab_members),
            getString(R.string.tab_project_members)
        )
    }

    override fun getLayoutContent(): Any = R.layout.okr_activity_member

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 33 is the request code used for both the search and history launches. A RESULT_OK
        // reloads with isInit false, so initContent does not run again and re-inflate the menu or
        // re-add fragments.
        if (requestCode == 33 && resultCode == Activity.RESULT_OK) {
            loadData(false)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel.theme = intent.getParcelableExtra<ThemeDiscuss>("PARAMS_BEAN")
        // Without a theme the screen closes, and the return keeps loadData from running.
        if (viewModel.theme == null) {
            finish()
            return
        }
        loadData(true)
    }

    /**
     * Holds the activity so it can reach its view model and call loadData after changes.
     */
    class MenuItemClickHandler(
        private val activity: ProjectMemberActivity
    ) : Toolbar.OnMenuItemClickListener {
        override fun onMenuItemClick(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                R.id.addMember -> {
                    // Collects the id of every current member and hands the list to the picker
                    // together with the title.
                    val memberIds = ArrayList<Long>()
                    activity.viewModel.allMembers.forEach {
                        memberIds.add(it.id)
                    }
                    TaskRouter.pickTeamMembers(
                        activity,
                        activity.getString(R.string.project_member),
                        null,
                        memberIds
                    ) { bean ->
                        val relationList = ArrayList<MucPersonRelationModel>()
                        // Each picked person becomes a relation built from account, id and name,
                        // with the third argument fixed at 1.
                        bean.forEach {
                            relationList.add(
                                MucPersonRelationModel(
                                    it.account,
                                    it.id,
                                    1,
                                    it.userName
                                )
                            )
                        }
                        // An empty pick submits nothing. On success it shows a toast, posts
                        // ChatMemberSetChange on RxBus for other subscribers, and reloads without
                        // rebuilding the layout.
                        if (relationList.isNotEmpty()) {
                            activity.viewModel.submitRelations(relationList) {
                                ToastUtils.showToast(activity, R.string.add_success)
                                RxBus.getInstance().post(ChatMemberSetChange())
                                activity.loadData(false)
                            }
                        }
                    }
                }
                R.id.btn_search -> {
                    activity.startActivityForResult(
                        Intent(activity, ProjectMemberSearchActivity::class.java).apply {
                            // The search screen gets the theme wrapped in a Bundle under "bean".
                            // The history screen below gets it directly under "PARAMS_BEAN".
                            val bundle = Bundle()
                            bundle.putSerializable("PARAMS_BEAN", activity.viewModel.theme)
                            putExtra("bean", bundle)
                        }, 33
                    )
                }
                R.id.historyMember -> {
                    activity.startActivityForResult(
                        Intent(
                            activity,
                            HistoryMemberActivity::class.java
                        ).apply {
                            putExtra(
                                "PARAMS_BEAN",
                                activity.viewModel.theme as Serializable
                            )
                        }, 33
                    )
                }
            }
            // Returns true for every item, including ids not matched above, so each click counts
            // as handled.
            return true
        }
    }

    private fun initToolBar() {
        memberToolBar.apply {
            setBackgroundColor(ContextCompat.getColor(this@ProjectMemberActivity, R.color.toolbar_background))
            setNavigationOnClickListener { onBackPressed() }
            setTitle(getString(R.string.project_member))
            inflateMenu(R.menu.menu_choose_member)
            val btnAdd = menu.findItem(R.id.addMember)
            // The add item is visible only for group chats. The history item is visible only when
            // hasManageRole is set.
            btnAdd.isVisible = viewModel.isGroupChat
            setOnMenuItemClickListener(
                MenuItemClickHandler(
                    this@ProjectMemberActivity
                )
            )
            val menuHistory = menu.findItem(R.id.historyMember)
            menuHistory.isVisible = viewModel.hasManageRole
            applyImmersionBarToToolbar(this)
        }
    }

    private fun initViewPager() {
        memberListViewPager.apply {
            // Page 0 receives the theme and page 1 is built without arguments.
            adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                // Pages are always rebuilt when the adapter is notified
                override fun getItemPosition(`object`: Any): Int {
                    return PagerAdapter.POSITION_NONE
                }

                override fun getCount(): Int {
                    // Fixed at two pages, which must stay equal to titles.size so each tab has a
                    // page.
                    return 2
                }

                override fun getItem(i: Int): Fragment {
                    if (i == 0) {
                        return WorkgroupMembersFragment.newInstance(viewModel.theme)
                    } else {
                        return ProjectMemberFragment.newInstance()
                    }

                }
            }
        }
        // Adjust mode spreads the titles across the full width. MODE_EXACTLY gives the underline a
        // fixed width of 25dp instead of the title's width, which is about 75px at density 3.
        CommonNavigator(this).apply {
            isAdjustMode = true
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return titles.size
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                        mode = LinePagerIndicator.MODE_EXACTLY
                        lineWidth = UIUtil.dip2px(context, 25.0).toFloat()
                        roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                        startInterpolator = AccelerateInterpolator()
                        endInterpolator = DecelerateInterpolator(2.0f)
                        setColors(ContextCompat.getColor(context, R.color.tab_selected))
                    }
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    return SimplePagerTitleView(context).apply {
                        selectedColor = ContextCompat.getColor(context, R.color.tab_selected)
                        normalColor = ContextCompat.getColor(context, R.color.tab_normal)
                        text = titles[index]
                        textSize = 14f
                        // A title click switches the page. The bind call below makes the indicator
                        // follow swipes as well.
                        setOnClickListener {
                            memberListViewPager.currentItem = index
                        }
                    }
                }
            }
            indicator.navigator = this@apply
            ViewPagerHelper.bind(indicator, memberListViewPager)
        }

    }

    private fun initContent() {
        initToolBar()
        // Group chats hide the tabs and pager and place one ProjectMemberFragment into
        // linearContent. commitAllowingStateLoss lets the transaction run even if state was
        // already saved, since it is called from a load callback.
        if (viewModel.isGroupChat) {
            hide(indicator)
            hide(memberListViewPager)
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(
                linearContent.id,
                ProjectMemberFragment.newInstance()
            )
            fragmentTransaction.commitAllowingStateLoss()
        } else {
            initViewPager()
        }
    }

    /**
     * isInit is true only from initData. The error path also builds the content on the first load
     * so the screen is not left empty, while the listener is refreshed only on success.
     */
    fun loadData(isInit: Boolean) {
        viewModel.loadMembers(
            null,
            onSuccess = {
                listener?.refresh()
                if (isInit) {
                    initContent()
                }
            }, onError = {
                if (isInit) {
                    initContent()
                }
            }
        )
    }

    /**
     * Holds at most one callback: addOnInviteMemberListener replaces any earlier one, and it stays
     * null until set, so refresh is skipped.
     */
    var listener: RefreshCallback? = null

    fun addOnInviteMemberListener(listener: RefreshCallback) {
        this.listener = listener
    }
}
