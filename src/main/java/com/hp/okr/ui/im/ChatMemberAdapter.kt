/*
 * Shows the chat members as a grid of at most six cells, where the last cell can become an
 * add-member button. getItemViewType marks that cell as 33 unless the view model reports adding is
 * disabled, and convert draws either the button or an avatar and name. Tapping the button either
 * picks team members and invites them, or, when the chat is not a multi-talk, opens
 * LaunchThemeDiscussActivity with the first member.
 */
package com.hp.okr.ui.im

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.hp.common.model.entity.ChatMember
import com.hp.common.model.entity.ChatMemberSetChange
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.util.loadUserInfoText
import com.hp.core.rxbus.RxBus
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.R
import com.hp.okr.component.TaskRouter
import com.hp.okr.model.entity.MucPersonRelationModel
import com.hp.okr.ui.main.project.LaunchThemeDiscussActivity

class ChatMemberAdapter(private val factory: MemberAdapterFactory, layout: Int, data: List<ChatMember>) :
    BaseQuickAdapter<ChatMember, BaseViewHolder>(layout, data) {

    /**
     * Each picked organization member becomes a MucPersonRelationModel with the constant 1, and
     * all of them go out in one addMembers call; an empty selection sends nothing.
     */
    private fun inviteMembers(list: List<OrganizationMember>) {
        val invitees = mutableListOf<MucPersonRelationModel>()
        val members = mutableListOf<ChatMember>()
        for (member in list) {
            invitees.add(
                MucPersonRelationModel(
                    member.account,
                    member.id,
                    1,
                    member.userName
                )
            )
            members.add(
                ChatMember(
                    ChatSettingActivity.getViewModel(factory.activity).themeDiscuss.id,
                    member.id,
                    1,
                    member.account,
                    member.userName,
                    profile = member.profile
                )
            )
        }
        if (invitees.isNotEmpty()) {
            // On success the user sees a confirmation and a ChatMemberSetChange event is posted on
            // RxBus.
            ChatSettingActivity.getViewModel(factory.activity).addMembers(invitees) {
                factory.activity.showMessage(factory.activity.getString(R.string.invite_team_member_message))
                RxBus.getInstance().post(ChatMemberSetChange())
            }
        }
    }

    /**
     * 改成邀请团队成员
     */
    private fun setAddButton(itemView: View?) {
        itemView?.let {
            itemView.findViewById<TextImageView>(R.id.ivUserHead).setImageResource(R.drawable.svg_add_member)
            // The label depends on the chat kind: a one-to-one chat offers to select other
            // members, any other chat offers to invite team members.
            itemView.findViewById<TextView>(R.id.tvUserName).text =
                if (ChatSettingActivity.getViewModel(factory.activity).isOneToOneTalk()) itemView.resources.getString(R.string.select_other_member) else itemView.resources.getString(
                    R.string.invite_team_member_head
                )
            itemView.setOnClickListener {
                //判断是否存在邀请过的成员
                if (ChatSettingActivity.getViewModel(factory.activity).isMultiTalk()) {
                    //存在则可以继续邀请，否则进入页面创建群聊
                    TaskRouter.pickTeamMembers(
                        factory.activity, factory.activity.getString(R.string.select_member), emptyList(),
                        mData.filter {
                            // Entries whose id is 33 are left out of the already-chosen list
                            // passed to the picker, and a missing userId becomes 0.
                            it.id == null || it.id != 33L
                        }.map {
                            it.userId ?: 0L
                        }
                    ) {
                        inviteMembers(it)
                    }
                } else {
                    // The first listed member is passed under the PARAMS_BEAN extra, with a
                    // missing user id falling back to 0 and a missing name to empty text.
                    factory.activity.startActivity(
                        Intent(
                            factory.activity,
                            LaunchThemeDiscussActivity::class.java
                        )
                            .putExtra(
                                "PARAMS_BEAN",
                                OrganizationMember(
                                    mData[0]?.userId ?: 0,
                                    mData[0]?.userAccount,
                                    mData[0]?.name ?: "",
                                    profile = mData[0]?.profile
                                )
                            )
                    )
                }
            }
        }
    }

    override fun convert(helper: BaseViewHolder?, item: ChatMember?) {
        helper?.let {
            // The type comes from the adapter position, not the item, so the last visible cell is
            // drawn as the button whatever member sits at that index.
            when (getItemViewType(helper.adapterPosition)) {
                // 33 为添加成员按钮
                33 -> setAddButton(helper.itemView)
                else -> {
                    val itemView = helper.itemView?.findViewById<TextImageView>(R.id.ivUserHead)
                    itemView?.loadUserInfoText(item?.profile, item?.name)
                    helper.itemView.findViewById<TextView>(R.id.tvUserName).text = item?.name
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return if (mData.size <= 6) mData.size else 6
    }

    /**
     * Example: with four members itemCount is 4, so position 3 returns 33 when adding is allowed
     * and 34 otherwise; with eight members only six cells exist and position 5 is the candidate.
     */
    override fun getItemViewType(i: Int) =
        if (!ChatSettingActivity.getViewModel(factory.activity).isAddMemberDisabled() && i == itemCount - 1) 33 else 34
}
