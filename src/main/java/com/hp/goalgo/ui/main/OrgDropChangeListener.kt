package com.hp.goalgo.ui.main

import com.hp.common.widget.OrganizationalDropView

/**
 * 组织下拉选择监听器
 */
internal class OrgDropChangeListener(
    view: OrganizationalDropView,
    activity: MainTabActivity,
) : OrganizationalDropView.OnDropChangeListener {

}
