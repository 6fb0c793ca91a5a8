/*
 * Builds a MemberAdapter over the item_group_member layout, dropping the viewer's own userId from
 * the member list when they are an admin.
 */
package com.hp.goalgo.ui.im

import com.hp.goalgo.R

class MemberAdapterProvider(val activity: ChatSettingActivity) : () -> MemberAdapter{
    override fun invoke(): MemberAdapter {
        return MemberAdapter(this, R.layout.item_group_member, if(activity.viewModel.isAdmin()){
            activity.viewModel.members().filter { it.userId !=activity.userInfo?.id }
        }else{
            activity.viewModel.members()
        })
    }
}
