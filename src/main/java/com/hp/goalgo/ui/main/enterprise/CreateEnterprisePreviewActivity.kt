/*
 * Entry screen for a user with no enterprise yet: tapping the card opens CreateEnterpriseActivity,
 * and the toolbar back arrow signs the user out. initData stamps loginTime on the shared
 * GoUserManager.
 */
package com.hp.goalgo.ui.main.enterprise

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.hp.common.ui.base.GoActivity
import com.hp.common.widget.ShadowLayout
import com.hp.core.util.ViewUtils
import com.hp.goalgo.R
import com.hp.goalgo.common.manager.GoUserManager
import com.hp.goalgo.ui.login.LoginAccountActivity
import com.hp.goalgo.viewmodel.BusinessViewModel
import org.jetbrains.anko.startActivity

/**
 * 创建企业预览页面
 *
 */
class CreateEnterprisePreviewActivity : GoActivity<BusinessViewModel>(toolbarType = 1) {
    /**
     * Shared session singleton, read for the account and written for loginTime and sign-out.
     */
    private val goUserManager by lazy { GoUserManager.getInstance() }

    override fun getLayoutContent(): Any = R.layout.activity_create_enterprise_enterprise

    override fun shouldUseImmersionBar(): Boolean = false

    override fun onToolbarReady(toolbar: Toolbar, tvTitle: AppCompatTextView?) {
        super.onToolbarReady(toolbar, tvTitle)

        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.icon_back_dark)

        // 设置工具栏背景透明度
        val background = toolbar.background
        background.alpha = 1

        // Clearing the session, opening login and finishing happen only inside the bindAccount
        // callback, so the user stays here until it runs.
        toolbar.setNavigationOnClickListener {
            viewModel.bindAccount(goUserManager.getAccount()) {
                goUserManager.clearSession()
                startActivity<LoginAccountActivity>()
                finish()
            }
        }

    }

    override fun initData(savedInstanceState: Bundle?) {
        bindViews()
        goUserManager.loginTime = System.currentTimeMillis()
    }

    /**
     * 点击事件
     */
    private fun bindViews() {
        initImmersionBar()
        ViewUtils.setDebouncedClick(findViewById<ShadowLayout>(R.id.shadowLayout)) {
            // No PARAMS_BEAN extra is sent, so the create screen runs as type 0 and, after
            // success, finishes every activity and opens the main tab.
            startActivity<CreateEnterpriseActivity>()
        }
    }
}
