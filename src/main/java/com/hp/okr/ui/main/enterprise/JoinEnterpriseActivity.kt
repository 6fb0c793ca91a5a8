/*
 * Shows the enterprise invitations loaded by EnterpriseViewModel and lets the user accept or
 * decline each one, or ask to create an enterprise. On start it records the login time, fills the
 * list and registers observers. The invitationList observer fills the list, and the hasBusiness
 * observer opens the next screen. An accepted or declined row writes its new result into the
 * shared entity. Once no row still has result 5, the adapter calls back into the activity to
 * request the business status again, which ends in the hasBusiness observer. Either request's
 * lambda clears the user data and returns to the login screen.
 */
package com.hp.okr.ui.main.enterprise

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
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
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.adapter.BaseMultiItemQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.R
import com.hp.okr.common.manager.GoUserManager
import com.hp.okr.model.entity.InvitationEntity
import com.hp.okr.ui.login.LoginAccountActivity
import com.hp.okr.ui.main.MainTabActivity
import com.hp.okr.viewmodel.EnterpriseViewModel
import org.jetbrains.anko.startActivity

class JoinEnterpriseActivity : GoActivity<EnterpriseViewModel>() {
    private val goUserManager by lazy { GoUserManager.getInstance() }
    /**
     * Backing list handed to the adapter; the invitationList observer refills adapter.data in
     * place rather than replacing it.
     */
    private val invitations = mutableListOf<InvitationEntity>()
    private val adapter by lazy {
        InvitationAdapter(
            this,
            invitations
        )
    }

    override fun getLayoutContent(): Any {
        return R.layout.activity_join_enterprise
    }

    override fun initData(savedInstanceState: Bundle?) {
        initImmersionBar()
        // Runs on every initData, so each creation of this screen overwrites the stored last login
        // time.
        goUserManager.setLastLoginTime(System.currentTimeMillis())
        initViews()
        observeViewModel()
    }

    override fun shouldUseImmersionBar() = false

    private fun initViews() {

        val rvBusinessInvitation = findViewById<RecyclerView>(R.id.rvBusinessInvitation)
        rvBusinessInvitation.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvBusinessInvitation).adapter = adapter
        findViewById<AppCompatButton>(R.id.btnGoCreate).onClick {
            submitCreateRequest()
        }
        // The rows are filled by the invitationList observer, which initData registers right after
        // this call.
        viewModel.loadInvitations {
            //回调时清空用户数据并跳转登录页
            goUserManager.clearUserData()
            startActivity<LoginAccountActivity>()
            finish()
        }
    }

    private fun submitCreateRequest() {
        // Reached both from the create button and from InvitationAdapter.refreshList; the status
        // comes back through the hasBusiness observer, not through this lambda.
        viewModel.loadBusinessStatus {
            //请求出错时清空用户数据，并跳转登录页
            goUserManager.clearUserData()
            startActivity<LoginAccountActivity>()
            finish()
        }
    }

    private fun observeViewModel() {
        viewModel.invitationList.observe(this, Observer { list ->
            adapter.data.clear()
            adapter.data.addAll(list)
            adapter.notifyDataSetChanged()

        })

        viewModel.hasBusiness.observe(this, Observer { result ->
            ConfigStore.put("hasBusiness", result)

            // Values 0 and 2 open the preview screen and leave this activity on the stack. Values
            // 1 and 3 finish every stacked activity and open the main tab. Any other value only
            // gets stored.
            if (result == 0 || result == 2) {
                startActivity<CreateEnterprisePreviewActivity>()
            } else if (result == 1 || result == 3) {
                ActivityStack.instance.finishAllActivities()
                startActivity<MainTabActivity>()
                finish()
            }
        })
    }


    /**
     * Keeps the activity to reach its view model and submitCreateRequest; rows change the
     * InvitationEntity objects in the shared list directly.
     */
    class InvitationAdapter(
        private val activity: JoinEnterpriseActivity,
        data: MutableList<InvitationEntity>,
    ) :
        BaseMultiItemQuickAdapter<InvitationEntity, BaseViewHolder>(
            data
        ) {

        init {
            // convert picks its binding branch by these same two type codes.
            addItemType(0, R.layout.layout_enterprise_item_pending)
            addItemType(1, R.layout.layout_enterprise_item_joined)
        }

        // Once no invitation is left with result 5, the business status is requested again
        private fun refreshList() {
            notifyDataSetChanged()
            // For example, with two rows at result 5, accepting one leaves one at 5 and nothing is
            // sent. Declining the other leaves none, so the business status is requested.
            val allFinished = data.none { it.result == 5 }
            if (allFinished) {
                activity.submitCreateRequest()
            }
        }

        override fun convert(holder: BaseViewHolder, itemData: InvitationEntity) {

            when (holder.itemViewType) {
                // Click listeners are set again on each bind, so a recycled view acts on the item
                // it currently shows.
                0 -> holder.itemView.apply {
                    val cornerSize = 15
                    val options = RequestOptions.bitmapTransform(RoundedCorners(cornerSize))
                    Glide.with(holder.itemView).load(itemData.logo)
                        .apply(options)
                        .error(R.drawable.sign_default_avatar)
                        .into(findViewById<AppCompatImageView>(R.id.ivEnterpriseLogoA))
                    findViewById<TextView>(R.id.tvEnterpriseNameA).text = itemData.dept
                    findViewById<AppCompatButton>(R.id.btnAgreeA).onClick {
                        // The row's result is changed and the list refreshed only inside this
                        // callback, after the view model's update call.
                        activity.viewModel.updateTradeState(itemData.id.toLong(), 0) {
                            context.getString(R.string.enterprise_agreed)?.let {
                                if (it.isNotEmpty()) ToastUtils.showToast(activity, it)
                            }
                            // Moving result off 5 is what lets the check in refreshList eventually
                            // pass.
                            itemData.result = 0
                            refreshList()
                        }
                    }
                    findViewById<AppCompatButton>(R.id.btnDisagreeA).onClick {
                        activity.viewModel.updateTradeState(itemData.id.toLong(), 4) {
                            context.getString(R.string.enterprise_disagreed)?.let {
                                if (it.isNotEmpty()) ToastUtils.showToast(activity, it)
                            }
                            itemData.result = 4
                            refreshList()
                        }
                    }
                }

                1 -> holder.itemView.run {
                    val cornerSize = 5
                    val options = RequestOptions.bitmapTransform(RoundedCorners(cornerSize))

                    Glide.with(holder.itemView).load(itemData.logo)
                        .apply(options).into(findViewById<AppCompatImageView>(R.id.ivEnterpriseLogo))
                    findViewById<TextView>(R.id.tvEnterpriseName).text = itemData.dept
                    // Result 4 gets the canceled background; 0 and every other value get the agree
                    // background.
                    findViewById<ViewGroup>(R.id.layoutEnterprise).background = when (itemData.result) {
                        0 -> ContextCompat.getDrawable(context, R.drawable.bg_join_enterprise_agree)
                        4 -> ContextCompat.getDrawable(
                            context,
                            R.drawable.bg_join_enterprise_canceled
                        )

                        else -> ContextCompat.getDrawable(
                            context,
                            R.drawable.bg_join_enterprise_agree
                        )
                    }
                }
            }

        }
    }
}
