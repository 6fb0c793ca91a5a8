/*
 * The highlighted menu action reads the account and name fields. An account that is neither a
 * phone number nor an email is rejected with a toast. A valid one is sent as a single TeamUser to
 * saveMembers, and the success callback sets RESULT_OK and closes with a toast. initData only sets
 * the title.
 */
package com.hp.okr.ui.main.appbar.team.activity

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.ui.base.GoActivity
import com.hp.core.util.isEmail
import com.hp.core.util.isPhone
import com.hp.core.util.textString
import com.hp.core.util.toastFinish
import com.hp.core.util2.ToastUtils
import com.hp.okr.R
import com.hp.okr.model.entity.TeamUser
import com.hp.okr.viewmodel.TeamViewModel

/**
 * 手动添加团队成员：输入手机号或邮箱（及姓名）邀请加入当前团队
 */
class InvitingMemberActivity : GoActivity<TeamViewModel>() {

    override fun getLayoutContent(): Any = R.layout.activity_inviting_member

    override fun initData(savedInstanceState: Bundle?) {
        setCenterTitleRes(R.string.title_add_handle)
    }

    override fun onHighlightMenuClicked(tvHighLightMenu: AppCompatTextView?) {
        // Both inputs are trimmed, so surrounding spaces do not fail the phone or email check.
        val account = findViewById<AppCompatEditText>(R.id.etAccount).textString().trim()
        val name = findViewById<AppCompatEditText>(R.id.etName).textString().trim()
        // The account must be a phone number or an email; TeamRepository picks the contact type
        // from it.
        if (!account.isPhone() && !account.isEmail()) {
            ToastUtils.showToast(this, R.string.please_enter_correct_email_or_phone)
            return
        }
        val user = TeamUser(account).apply { userName = name.ifEmpty { account } }
        viewModel.saveMembers(users = listOf(user)) {
            // setResult must run before the activity finishes, or the caller will not receive
            // RESULT_OK.
            setResult(Activity.RESULT_OK)
            toastFinish(R.string.invite_successfully)
        }
    }
}
