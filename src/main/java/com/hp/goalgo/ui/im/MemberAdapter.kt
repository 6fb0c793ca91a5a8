/*
 * Renders up to six member cells for the chat settings screen, and the last cell can become an
 * invite button. getItemViewType decides for each position whether a cell is that button, and
 * convert draws either the button or a member's avatar and name. In a group chat, tapping the
 * button opens a team picker whose selection flows through addMembers into inviteMembers. Outside
 * group chats, it opens a theme discussion page seeded from the first member.
 */
package com.hp.goalgo.ui.im

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.model.entity.ChatMember
import com.hp.common.model.entity.ChatMemberSetChange
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.util.loadUserInfoText
import com.hp.core.rxbus.RxBus
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.goalgo.R
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.model.entity.MucPersonRelation
import com.hp.goalgo.ui.main.project.LaunchThemeDiscussActivity

class MemberAdapter(private val provider: MemberAdapterProvider, layoutResId: Int, data: List<ChatMember>)
    : BaseQuickAdapter<ChatMember, BaseViewHolder>(layoutResId, data) {

    private fun setAddButton(itemView: View?){
        itemView?.let {
            it.findViewById<TextImageView>(R.id.ivUserHead).setImageResource(R.drawable.ic_circle_add)
            // Admins see a label offering both inviting and managing, and everyone else sees only
            // an invite label.
            it.findViewById<AppCompatTextView>(R.id.tvUserName).text = if(provider.activity.viewModel.isAdmin()){
                it.resources.getString(R.string.invite_or_manage)
            }else{
                it.resources.getString(R.string.invite_member)
            }
            it.setOnClickListener {
                if (provider.activity.viewModel.isGroupChat()){
                    val items = mData.filter { it.id != 33L }
                    // The picker receives the current members' userIds, with a null userId sent as
                    // 0, and hands its result to addMembers.
                    PageRouter.selectTeam(provider.activity,"群成员", listOf(), items.map { it.userId?:0L }){ list ->  addMembers(list)}
                }else{
                    // A missing userId on the first member falls back to 0, and a missing user
                    // name falls back to an empty string.
                    provider.activity.startActivity(Intent(provider.activity, LaunchThemeDiscussActivity::class.java)
                        .putExtra("PARAMS_BEAN", OrganizationMember(id = mData[0]?.userId ?: 0L, userName = mData[0]?.userName?:"", account = mData[0]?.userAccount, profile = mData[0]?.profile)))
                }

            }
        }
    }

    private fun addMembers(list: List<OrganizationMember>){
        val relations = mutableListOf<MucPersonRelation>()
        val membersLocal = mutableListOf<ChatMember>()
        list.forEach{
            relations.add(MucPersonRelation(it.account, it.id, 1, it.userName))
            membersLocal.add(ChatMember( provider.activity.viewModel.currentRoom().id, it.id, 1, it.account, it.userName, profile = it.profile))
        }
        // An empty selection sends no invite. On success, the ChatMemberSetChange event lets
        // subscribers reload the member set.
        if(relations.isNotEmpty()) {
            provider.activity.viewModel.inviteMembers(relations) {
                provider.activity.showMessage("邀请成功")
                RxBus.bus.post(ChatMemberSetChange())
            }
        }

    }

    // view type 33 is the add button, 34 a member
    override fun convert(helper: BaseViewHolder?, item: ChatMember?) {
        helper?.apply {

            // The type is recomputed from adapterPosition, so the button cell ignores item and
            // draws no member.
            when(getItemViewType(adapterPosition)){
                33->{
                    this.itemView.apply {
                        setAddButton(this)
                    }
                }else->{
                    this.itemView.apply {
                        findViewById<TextImageView>(R.id.ivUserHead).loadUserInfoText(item?.profile, item?.name)
                        findViewById<AppCompatTextView>(R.id.tvUserName).text = item?.name
                    }
                }
            }

        }
    }

    override fun getItemCount(): Int {
        return if (mData.size <= 6) mData.size else 6
    }

    /**
     * Only the last visible cell can be the add button (33), and only while canAddMember() returns
     * true.
     */
    override fun getItemViewType(position: Int): Int {
        // Example: with nine members and canAddMember true, itemCount is 6, so positions 0 to 4
        // show members and position 5 shows the button.
        return if(provider.activity.viewModel.canAddMember() && position ==
            itemCount - 1) 33 else 34
    }

}
