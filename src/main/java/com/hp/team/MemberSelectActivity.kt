/*
 * Hosts a member picker whose navigation SelectConfig drives the selection view's page setup, the
 * title, whether the search bar is shown and which view-model LiveData feeds the view. initData
 * first hands the config to the view model, then sets up the view, search, retry and observers in
 * that order. Tapping search sends the checked nodes as JSON to SearchActivity. A successful
 * result with request code 1001 brings back a JSON TeamCombineData whose baseList becomes the
 * view's checked nodes.
 */
package com.hp.team

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.billy.cc.core.component.CCUtil
import com.google.gson.Gson
import com.hp.common.model.entity.BaseNode
import com.hp.common.model.entity.TeamCombineData
import com.hp.common.model.entity.TeamCombineDataUtil
import com.hp.common.model.entity.TeamNode
import com.hp.common.selector.SelectConfig
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.team.page.content.TeamPageAdapter
import com.hp.team.views.TeamSelectionView

/**
 * 选人界面
 */
class MemberSelectActivity : TeamActivity<TeamViewModel>(R.string.team_activity_title_default) {
    //获取配置参数
    private val teamConfig by lazy{
        // Read lazily from the "PARAMS_ANY" navigation parameter and null when absent, so every
        // use below goes through safe calls.
        CCUtil.getNavigateParam<SelectConfig?>(this, "PARAMS_ANY", null)
    };

    override fun getLayoutContent(): Any {
        return R.layout.team_activity_member_select
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Any other request code, or a cancelled result, is ignored.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            val params = intent?.getStringExtra("PARAMS_LIST")
            //将传递过来的json串解析成结构体
            var list: TeamCombineData? = null
            if (params != null) {
                // If "PARAMS_LIST" is missing, or the parsed data has no baseList, the view
                // receives an empty list.
                list = Gson().fromJson(params, TeamCombineData::class.java)
            }
            //开始设置展示的列表页面
            findViewById<TeamSelectionView>(R.id.teamView).setCheckedNodes(ArrayList<BaseNode>().apply {
                if (list!=null){
                    list.baseList?.let { addAll(it) }
                }
            })
            // Refreshed after the checked nodes are replaced, so the counter matches the new set.
            findViewById<TeamSelectionView>(R.id.teamView).refreshCounter()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The config reaches the view model before any of the setup or loading steps below.
        viewModel.setPickerParams(teamConfig)
        //第一步：设置基础的页面配置
        setupTeamView()
        //第二步：设置搜索信息的配置
        bindSearchView()
        //第三步：设置数据重试按钮的配置
        bindRetryAction()
        //第四步：设置数据观察者的配置
        observeTeamData()
    }

    private fun setupTeamView() {
        //初始化绑定多选辅助类的设置
        findViewById<TeamSelectionView>(R.id.teamView).setPageConfig(
            TeamPageAdapter::class,
            teamConfig
        )

        // The title is only overridden when a config exists; otherwise the constructor's default
        // title resource stays.
        teamConfig?.let {  setCenterTitle( it.title ) }
        //搜索布局的显示隐藏
        if( shouldShowSearch() ) findViewById<ConstraintLayout>(R.id.clSearch).show()
    }

    /**
     * 搜索布局是否显示的判断
     */
    private fun shouldShowSearch(): Boolean {
        // True when businessSystemParams is set or cancelSearch is true; a null config gives
        // false.
        return  teamConfig?.businessSystemParams != null || teamConfig?.cancelSearch == true
    }
    //设置搜索布局的信息配置
    private fun bindSearchView() {
        findViewById<AppCompatTextView>(R.id.tvSearch).onClick { submitSelection() }
    }

    private fun observeTeamData() {
        // "SELECT_SHARE" switches the source to chat room data; any other value, or a null config,
        // uses organization data.
        if (teamConfig?.selection == "SELECT_SHARE") {
            //加载历史聊天数据
            viewModel.chatRoomLiveData.observe(this, Observer { data ->
                findViewById<TeamSelectionView>(R.id.teamView).setPageData(data)
            })

        } else {
            viewModel.organizationLiveData.observe(this, Observer { data ->
                findViewById<TeamSelectionView>(R.id.teamView).setPageData(data)
            })
        }
    }

    private fun bindRetryAction() {
        //获取进行成员选择
        viewModel.ensureMemberSelected() {
            //未获取成员列表进行加载
            viewModel.loadOrganization()
        }
    }

    /**
     * 跳转搜索页面并带上已勾选的节点
     */
    private fun submitSelection() {
        val response = findViewById<TeamSelectionView>(R.id.teamView).getCheckedList()
        // If the first flag is false, nothing is opened; if the second is null, checkedNodes stays
        // null.
        if( response.first ){
            //展示的list
            var checkedNodes : ArrayList<BaseNode>? = null
            //判断是否为空
            response.second?.filter { it.checkState == "checked" }?.let { checkedNodes = ArrayList(it) }
            //将列表转换为json串
            var checkedJson = TeamCombineDataUtil.baseList2JsonString(checkedNodes)

            SearchActivity.start(this, teamConfig, checkedJson)
        }
    }

    /**
     * 开始加载组织成员列表
     */
    fun loadChildNodes(
        node: TeamNode?,
        callback: (List<BaseNode>?) -> Unit
    ) {
        // Delegates to the view model, and the callback receives the child nodes or null.
        viewModel.loadChildNodes(node, callback)
    }
}
