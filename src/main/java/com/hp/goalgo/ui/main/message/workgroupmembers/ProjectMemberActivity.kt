/*
 * Shows the members of a chat group, using a theme object that arrives as a parcelable intent
 * extra and is loaded through GroupMemberViewModel. initData stores the theme, closing the screen
 * if it is absent, and then starts the first member load. Only that first load's callbacks build
 * the toolbar and content, so the views are created once whether the load succeeds or fails. The
 * content is a single ProjectMemberFragment when viewModel.canRemoveMembers() holds, and a
 * two-page pager with a tab indicator otherwise. Returning from search or history with RESULT_OK,
 * or saving invited members, reloads the data without rebuilding the views.
 */
package com.hp.goalgo.ui.main.message.workgroupmembers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.j_2
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.hp.common.model.entity.ChatMemberSetChange
import com.hp.common.ui.base.GoActivity
import com.hp.core.rxbus.RxBus
import com.hp.core.util.ViewUtils
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.MucPersonRelation
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.viewmodel.GroupMemberViewModel
import com.hp.task.ui.activity.HistoryMemberActivity
import java.io.Serializable
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import net.lucode.hackware.magicindicator.c_2
import net.lucode.hackware.magicindicator.e.b_2

class ProjectMemberActivity : GoActivity<GroupMemberViewModel>() {

    /**
     * Only one listener is kept, and a later registration replaces the earlier one. It is told to
     * refresh after each successful member load.
     */
    var listener: MemberInviteListener? = null

    /**
     * Order matters here, because the pager's getItem pairs index 0 with
     * MemberOrganizationFragment and index 1 with ProjectMemberFragment. The navigator also takes
     * its tab count from the size of this list.
     */
    val tabTitles = listOf("按组织架构查看", "按列表查看")

    override fun getLayoutContent(): Any {
        return R.layout.activity_project_member
    }

    private fun initToolBar() {
        val toolbar = findViewById<Toolbar>(R.id.memberToolBar)
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.space_f2f2f2))
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.title = "群成员"
        toolbar.inflateMenu(R.menu.menu_search_project_member_new)
        //添加
        toolbar.menu.findItem(R.id.addMember).isVisible = viewModel.canRemoveMembers()
        toolbar.setOnMenuItemClickListener(ToolbarMenuItemClickListener(this@ProjectMemberActivity))
        //历史群成员
        toolbar.menu.findItem(R.id.historyMember).isVisible = viewModel.isPrivileged()
        applyImmersionBarToToolbar(toolbar)
    }

    /**
     * Holds the activity so it can reach its view model and trigger reloads. Every click returns
     * true, including clicks on unmatched item ids.
     */
    private class ToolbarMenuItemClickListener(private val activity: ProjectMemberActivity) :
        Toolbar.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.menu_search -> {
                    val go2ProjectMemberSearchActivity = Intent(activity, ProjectMemberSearchActivity::class.java)
                    val bundle = Bundle()
                    // The theme is wrapped in a nested Bundle stored under "bean", so the search
                    // screen must unwrap that bundle to find "PARAMS_BEAN".
                    bundle.putSerializable("PARAMS_BEAN", activity.viewModel.theme)
                    go2ProjectMemberSearchActivity.putExtra("bean",bundle)
                    // Request code 33 is shared with the history action, and onActivityResult
                    // reloads for either one on RESULT_OK.
                    activity.startActivityForResult(
                        go2ProjectMemberSearchActivity,
                        33
                    )
                }
                R.id.addMember -> {
                    // Ids of the currently loaded members are passed to the team picker together
                    // with the title.
                    val allMembers = activity.viewModel.allMembers.map { it.id }

                    PageRouter.selectTeam(
                        activity,
                        "群成员",
                        null,
                        allMembers
                    ) {
                        val list = arrayListOf<MucPersonRelation>()
                        it.forEach { member ->
                            list.add(
                                MucPersonRelation(
                                    member.account,
                                    member.id,
                                    1,
                                    member.userName
                                )
                            )
                        }
                        // Nothing is saved when the picker returns no people.
                        if (list.isEmpty()) return@selectTeam
                        activity.viewModel.saveRelations(list) {
                            activity.showMessage2("邀请成功")
                            // Posting ChatMemberSetChange lets RxBus subscribers elsewhere react
                            // to the changed membership. The reload passes false, so the views are
                            // not built a second time.
                            RxBus.getBus().post(ChatMemberSetChange())
                            activity.loadMembers(false)
                        }
                    }
                }
                R.id.historyMember->{
                    activity.startActivityForResult(Intent(activity, HistoryMemberActivity::class.java).putExtra(
                        "PARAMS_BEAN",
                        activity.viewModel.theme as Serializable),
                        33)

                }
            }

            return true
        }

    }

    private fun initViewPager() {
        val viewPager = findViewById<ViewPager>(R.id.memberListViewPager)
        // Each getItem call builds a new fragment: position 0 receives the theme, and any other
        // position gets a list fragment. The count is fixed at 2.
        viewPager.adapter = object : j_2(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return if (position == 0) MemberOrganizationFragment.newInstance(viewModel.theme)
                else ProjectMemberFragment.newInstance()
            }

            override fun getCount(): Int {
                return 2
            }

            // Returning POSITION_NONE marks every page as changed whenever the adapter's data set
            // is notified. The pager then recreates the pages instead of keeping the old
            // fragments.
            override fun getItemPosition(`object`: Any): Int {
                return PagerAdapter.POSITION_NONE
            }
        }
        val commonNavigator = CommonNavigator(this)
        commonNavigator.setAdjustMode(true)
        // Supplies the tab count, one shared line indicator and one title view per tab. Adjust
        // mode is switched on just above.
        commonNavigator.adapter = object : net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a() {
            override fun a(): Int {
                return tabTitles.size
            }

            override fun b(context: Context): net.lucode.hackware.magicindicator.buildins.commonnavigator.a.c_2 {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.lineHeight = b_2.a(context, 2.0).toFloat()
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.lineWidth = b_2.a(context, 25.0).toFloat()
                linePagerIndicator.roundRadius = b_2.a(context, 2.0).toFloat()
                linePagerIndicator.startInterpolator = AccelerateInterpolator()
                linePagerIndicator.endInterpolator = DecelerateInterpolator(2f)
                linePagerIndicator.setColors(ContextCompat.getColor(context,R.color.space_4152ff))
                return linePagerIndicator
            }

            override fun c(context: Context, index: Int): net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d_2 {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context,R.color.space_4152ff))
                simplePagerTitleView.normalColor = ContextCompat.getColor(context,R.color.space_8c8c8c)
                simplePagerTitleView.text = tabTitles[index]
                simplePagerTitleView.textSize = 14f
                // Tapping a title jumps the pager to the same index, which works because the page
                // order matches tabTitles.
                simplePagerTitleView.setOnClickListener {
                    findViewById<ViewPager>(R.id.memberListViewPager).currentItem = index
                }
                return simplePagerTitleView
            }
        }
        findViewById<MagicIndicator>(R.id.indicator).navigator = commonNavigator
        c_2.a(findViewById<MagicIndicator>(R.id.indicator), findViewById(R.id.memberListViewPager))
    }

    /**
     * Runs only from the first load's callbacks. When canRemoveMembers() holds, the tab strip and
     * pager are hidden and one ProjectMemberFragment is placed into linearContent; otherwise the
     * two-page pager is set up.
     */
    fun initViews() {
        initToolBar()
        if (viewModel.canRemoveMembers()) {
            //隐藏tab
            val magicIndicator = findViewById<MagicIndicator>(R.id.indicator)
            ViewUtils.hide(magicIndicator)
            val viewPager = findViewById<ViewPager>(R.id.memberListViewPager)
            ViewUtils.hide(viewPager)

            val transaction = supportFragmentManager.a()
            transaction.n(
                findViewById<LinearLayoutCompat>(R.id.linearContent).id,
                ProjectMemberFragment.newInstance()
            )
            transaction.g()
        } else {
            initViewPager()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any screen started with code 33 that reports success triggers a data-only reload.
        if (requestCode == 33 && resultCode == Activity.RESULT_OK) {
            loadMembers(false)
        }
    }


    /**
     * The theme must be set before anything else runs, because the toolbar actions and fragments
     * read it. Without it the screen closes and no load starts.
     */
    override fun initData(bundle: Bundle?) {
        viewModel.theme = intent.getParcelableExtra("PARAMS_BEAN")
        if (null == viewModel.theme) {
            finish()
            return
        }
        loadMembers(true)

    }

    /**
     * isInit is true only when called from initData. initViews runs in both the success and
     * failure callbacks, so the screen appears even if loading fails, while the listener is
     * refreshed only on success. Later calls pass false so that views and fragments are not added
     * twice.
     */
    fun loadMembers(isInit: Boolean) {
        viewModel.loadMembers(null, {
            listener?.onRefresh()
            if (isInit) initViews()
        }, {
            if (isInit) initViews()
        })
    }

    fun addOnInviteMemberListener(listener: MemberInviteListener) {
        this.listener = listener
    }

}
