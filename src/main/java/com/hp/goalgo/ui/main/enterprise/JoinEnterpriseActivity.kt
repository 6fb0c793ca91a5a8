/*
 * Lists the user's enterprise invitations, lets each pending one be accepted or rejected, and then
 * routes the user by business status. initData stamps the login time, binds the list, starts
 * loadInvitationList, and registers observers on invitationList2 and hasBusiness2. Each new list
 * replaces the contents of the adapter's data. Accepting or rejecting an invitation writes the
 * outcome into the item; once no item has result 5, the business status is checked again. The
 * hasBusiness2 observer stores the status and opens either the create-enterprise preview or the
 * main tabs; the lambdas passed to the view model clear the session and return to login.
 */
package com.hp.goalgo.ui.main.enterprise

import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.hp.common.selector.ConfigStore
import com.hp.common.ui.base.GoActivity
import com.hp.core.common.manager.ActivityStack
import com.hp.core.util.onClick
import com.hp.core.util.onSingleClick
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.adapter.BaseListAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.goalgo.R
import com.hp.goalgo.common.manager.GoUserManager
import com.hp.goalgo.model.entity.InvitationEntity2
import com.hp.goalgo.ui.login.LoginAccountActivity
import com.hp.goalgo.ui.main.MainTabActivity
import com.hp.goalgo.viewmodel.BusinessViewModel
import org.jetbrains.anko.startActivity

/**
 * 加入企业界面
 * 显示邀请列表，支持同意/拒绝/创建企业操作
 */
class JoinEnterpriseActivity : GoActivity<BusinessViewModel>() {

    /**
     * 用户管理单例
     */
    private val goUserManager: GoUserManager by lazy { GoUserManager.getInstance() }
    /**
     * Passed to the adapter as its initial data; observeViewModel later refreshes the list through
     * adapter.data, not through this field.
     */
    val enterprises: MutableList<InvitationEntity2> = mutableListOf()
    /**
     * Lazy, so it is built on first use in initViews; it holds the activity to reach viewModel and
     * loadInvitations.
     */
    private val adapter: EnterpriseAdapter by lazy { EnterpriseAdapter(this, enterprises) }

    /**
     * 邀请列表适配器
     * 根据 viewType 显示不同样式（待处理/已处理）
     */
    class EnterpriseAdapter(
        private val activity: JoinEnterpriseActivity,
        list: MutableList<InvitationEntity2>
    ) : BaseListAdapter<InvitationEntity2, BaseViewHolder>(list) {

        /**
         * The keys 0 and 1 are the only values convert switches on, so a new type also needs a
         * branch there.
         */
        init {
            // 待处理
            addItemType(0, R.layout.item_invitation_agree)
            // 已接受或已拒绝
            addItemType(1, R.layout.item_invitation_normal)
        }

        // 刷新列表，若已没有结果为 5 的邀请则重新检查
        private fun refreshAdapter() {
            // Every row is redrawn because an item's result changed. Example: results [5, 0]
            // become [0, 0] after accepting the first, none is 5, so the status is checked; with
            // [5, 5], one 5 remains and nothing is checked.
            notifyDataSetChanged()
            if (data.none { it.result == 5 }) activity.loadInvitations()
        }

        // 待处理邀请的绑定逻辑
        private fun bindAgreeItem(holder: BaseViewHolder, itemData: InvitationEntity2) {
            // The item view is both Glide's request scope and the root for every findViewById
            // lookup below.
            with(holder.itemView) {
                Glide.with(this)
                    .load(itemData.logo)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(15)))
                    .placeholder(R.drawable.logo_enterprise)
                    .into(findViewById<AppCompatImageView>(R.id.ivEnterpriseLogoA))
                findViewById<AppCompatTextView>(R.id.tvEnterpriseNameA).text = itemData.dept

                // 同意按钮：调用接口接受邀请
                findViewById<AppCompatButton>(R.id.btnAgreeA).onSingleClick {
                    activity.viewModel
                        .acceptInvitation(itemData.id, 0) {
                            if ("加入成功".isNotEmpty()) ToastUtils.show(activity, "加入成功")
                            // Changing itemData changes the entry inside data itself, which
                            // refreshAdapter then scans for a remaining 5.
                            itemData.result = 0
                            refreshAdapter()
                        }
                }
                // 拒绝按钮：调用接口拒绝邀请
                findViewById<AppCompatButton>(R.id.btnDisagreeA).onSingleClick {
                    activity.viewModel
                        .acceptInvitation(itemData.id, 4) {
                            if ("拒绝成功".isNotEmpty()) ToastUtils.show(activity, "拒绝成功")
                            itemData.result = 4
                            refreshAdapter()
                        }
                }
            }
        }

        // 已接受或已拒绝邀请的绑定逻辑
        private fun bindNormalItem(holder: BaseViewHolder, itemData: InvitationEntity2) {
            with(holder.itemView) {
                Glide.with(this)
                    .load(itemData.logo)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(5)))
                    .into(findViewById<AppCompatImageView>(R.id.ivEnterpriseLogo))
                findViewById<AppCompatTextView>(R.id.tvEnterpriseName).text = itemData.dept

                // 根据邀请结果显示不同背景（0=已接受，4=已拒绝）
                findViewById<ConstraintLayout>(R.id.layoutEnterprise).background = when (itemData.result) {
                    // Result 0 and any unknown result both get the gray background; only 4 uses
                    // the gy drawable.
                    0 -> ContextCompat.getDrawable(this.context, R.drawable.bg_radius_5dp_gray)
                    4 -> ContextCompat.getDrawable(this.context, R.drawable.bg_radius_5dp_gy)
                    else -> ContextCompat.getDrawable(this.context, R.drawable.bg_radius_5dp_gray)
                }
            }
        }

        /**
         * 绑定List项
         * 根据 viewType 显示不同的项
         */
        override fun convert(holder: BaseViewHolder, itemData: InvitationEntity2) {
            // A row whose view type is neither 0 nor 1 is left unbound.
            when (holder.itemViewType) {
                // 待处理
                0 -> bindAgreeItem(holder, itemData)
                // 已接受或已拒绝
                1 -> bindNormalItem(holder, itemData)
            }
        }
    }

    /**
     * 检查企业状态
     */
    private fun loadInvitations() {
        // No result is returned here; screen changes based on business status come only from the
        // hasBusiness2 observer. The lambda starts login and finishes this screen.
        viewModel.checkHasBusiness {
            // 检查业务状态失败，清除用户信息并返回登录
            goUserManager.clearSession()
            startActivity<LoginAccountActivity>()
            finish()
        }
    }

    /**
     * 监听ViewModel数据变化
     */
    private fun observeViewModel() {
        // 监听邀请列表变化
        viewModel.invitationList2.observe(this, Observer {
            // The list is cleared and refilled in place, so the adapter keeps the same data
            // object; an empty update empties it.
            with(adapter.data) {
                this.clear()
                this.addAll(it)
            }
            adapter.notifyDataSetChanged()
        })

        // 监听hasBusiness状态变化
        viewModel.hasBusiness2.observe(this, Observer {
            // The status is stored before any branch, so even unmatched values are saved. 0 or 2
            // opens the create-enterprise preview and keeps this screen; 1 or 3 finishes all
            // activities and opens the main tabs; other values are only stored.
            ConfigStore.put("hasBusiness", it)
            if (it == 0 || it == 2) {
                // 跳转到创建企业页
                startActivity<CreateEnterprisePreviewActivity>()
            } else if (it == 1 || it == 3) {
                // 关闭其他页面并进入主界面
                ActivityStack.getLazyInstance().finishAllActivities()
                startActivity<MainTabActivity>()
                finish()
            }
        })
    }

    /**
     * 初始化界面元素
     */
    private fun initViews() {
        findViewById<RecyclerView>(R.id.rvBusinessInvitation).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvBusinessInvitation).adapter = adapter

        // 创建企业按钮
        findViewById<AppCompatButton>(R.id.btnGoCreate).onClick { loadInvitations() }
        // The create button only triggers a status check; the create screen opens when
        // hasBusiness2 then reports 0 or 2. This list request starts before observeViewModel
        // registers its observers.
        viewModel.loadInvitationList {
            // 清除用户信息并返回登录
            goUserManager.clearSession()
            startActivity<LoginAccountActivity>()
            finish()
        }
    }
    override fun shouldUseImmersionBar(): Boolean = false
    override fun getLayoutContent(): Any = R.layout.activity_join_enterprise

    override fun initData(savedInstanceState: Bundle?) {
        initImmersionBar()
        // The login time is refreshed on every entry to this screen, before any request is made.
        goUserManager.updateLoginTime(System.currentTimeMillis())
        initViews()
        observeViewModel()
    }
}
