/*
 * Shows a preview screen from which the user can go on to create an enterprise. initData records
 * the current clock time as the last login time and binds the shadow layout to open
 * CreateEnterpriseActivity with type 3. The toolbar's back button instead calls inviteByAccount
 * for the current account, and in that call's callback it clears user data and returns to login.
 */
package com.hp.okr.ui.main.enterprise

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.hp.common.ui.base.GoActivity
import com.hp.common.widget.ShadowLayout
import com.hp.core.util.onClick
import com.hp.okr.R
import com.hp.okr.common.manager.GoUserManager
import com.hp.okr.ui.login.LoginAccountActivity
import com.hp.okr.viewmodel.EnterpriseViewModel
import org.jetbrains.anko.startActivity
import com.hp.core.util.CLICK_INTERVAL

class CreateEnterprisePreviewActivity : GoActivity<EnterpriseViewModel>(1) {
    private val goUserManager by lazy { GoUserManager.getInstance() }

    override fun onToolbarReady(toolbar: Toolbar, mTitle: AppCompatTextView?) {
        super.onToolbarReady(toolbar, mTitle)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_back)
        toolbar.background.alpha = 1
        toolbar.setNavigationOnClickListener {
            // Back does not just close the screen: logout and navigation run only inside the
            // inviteByAccount callback, so if that callback is never invoked, the screen stays.
            viewModel.inviteByAccount(goUserManager.account) {
                goUserManager.clearUserData()
                startActivity<LoginAccountActivity>()
                finish()
            }
        }
    }

        private fun bindPreviewClick() {
            findViewById<ShadowLayout>(R.id.shadowLayout).onClick(CLICK_INTERVAL) {
                startActivity<CreateEnterpriseActivity>("PARAMS_BEAN" to 3)
            }
        }

        override fun getLayoutContent(): Any = R.layout.activity_preview_create_enterprise


        override fun initData(bundle: Bundle?) {
            initImmersionBar()
            bindPreviewClick()
            goUserManager.setLastLoginTime(System.currentTimeMillis())
        }

        /**
         * 是否使用沉浸式
         */
        override fun shouldUseImmersionBar() = false

}
