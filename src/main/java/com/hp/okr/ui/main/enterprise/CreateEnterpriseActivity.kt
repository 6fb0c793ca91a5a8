/*
 * Collects an enterprise's name, short name and industry, then asks EnterpriseViewModel to create
 * it. initData wires the industry picker and the create button, starts loading the trade list, and
 * observes that list into tradeInfos, which the picker reads each time it opens. goCreate checks
 * the three inputs and, on success, routes by the launch type read from the PARAMS_BEAN extra:
 * types 0 and 3 reset the activity stack to MainTabActivity, and type 1 closes this screen and
 * posts CreateEnterprise(1) over RxBus.
 */
package com.hp.okr.ui.main.enterprise

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.gyf.barlibrary.ImmersionBar
import com.hp.common.selector.ConfigStore
import com.hp.common.ui.base.GoActivity
import com.hp.common.util2.OptionPickerHelper
import com.hp.core.common.manager.ActivityStack
import com.hp.core.util.onClick
import com.hp.core.util.textString
import com.hp.core.util2.ToastUtils
import com.hp.core.rxbus.RxBus
import com.hp.okr.R
import com.hp.okr.common.manager.GoUserManager
import com.hp.okr.model.entity.CreateEnterprise
import com.hp.okr.model.entity.TradeInfo
import com.hp.okr.ui.login.LoginAccountActivity
import com.hp.okr.ui.main.MainTabActivity
import com.hp.okr.viewmodel.EnterpriseViewModel
import org.jetbrains.anko.startActivity
import com.hp.core.util.CLICK_INTERVAL

class CreateEnterpriseActivity : GoActivity<EnterpriseViewModel>(1) {

    /**
     * Launch mode from the intent, 0 when the extra is absent; CreateEnterprisePreviewActivity
     * passes 3.
     */
    private val type: Int by lazy { intent.getIntExtra("PARAMS_BEAN", 0) }
    /**
     * Starts empty and is replaced whole by the observer, so until the list arrives the picker
     * shows no items.
     */
    private var tradeInfos: List<TradeInfo> = ArrayList()
    /**
     * Set only by the picker's onSelect; while it is null, goCreate refuses to create.
     */
    private var selectedTrade: TradeInfo? = null

    private fun goCreate() {
        val name = findViewById<AppCompatEditText>(R.id.etEnterpriseName).textString()
        val shortName = findViewById<AppCompatEditText>(R.id.etEnterpriseAbbreviation).textString()
        // Checks run in order and stop at the first failure, so an empty name and an empty short
        // name together show only the name hint.
        when {
            name.isEmpty() -> {
                val message = getString(R.string.enterprise_name_hint)
                if (!message.isNullOrEmpty()) ToastUtils.show(this, message)
            }
            shortName.isEmpty() -> {
                val message = getString(R.string.enterprise_abbre_hint)
                if (!message.isNullOrEmpty()) ToastUtils.show(this, message)
            }
            selectedTrade == null -> {
                val message = getString(R.string.please_enter_industry)
                if (!message.isNullOrEmpty()) ToastUtils.show(this, message)
            }
            else -> viewModel.createEnterprise(name, shortName, selectedTrade!!.code.toLong(), selectedTrade!!.name.orEmpty()) {
                // Records locally that the user now has an enterprise.
                ConfigStore.put("hasBusiness", 1)
                val message = getString(R.string.enterprise_created_successfully)
                if (!message.isNullOrEmpty()) ToastUtils.show(this, message)
                // Any other type, such as 2, leaves this screen open after the toast.
                when (type) {
                    0 -> {
                        ActivityStack.instance.finishAllActivities()
                        startActivity<MainTabActivity>()
                    }
                    1 -> {
                        finish()
                        // finish only schedules closing, so this post still runs and RxBus
                        // subscribers learn of the new enterprise.
                        RxBus.getInstance().post(CreateEnterprise(1))
                    }
                    3 -> {
                        ActivityStack.instance.finishAllActivities()
                        startActivity<MainTabActivity>()
                    }
                }
            }
        }
    }

    private fun observeTradeList() {
        viewModel.tradeList.observe(this, Observer<List<TradeInfo>> {
            tradeInfos = it
        })
    }

    override fun initData(bundle: Bundle?) {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()
        findViewById<LinearLayout>(R.id.layoutIndustry).onClick(CLICK_INTERVAL) {
            // The item list is built from tradeInfos at click time, and currentId is always 0L,
            // not the previously chosen code.
            OptionPickerHelper.showPicker(
                context = this,
                currentId = 0L,
                itemList = tradeInfos.map {
                    OptionPickerHelper.PickerItem(it.code.toLong(), it.name)
                },
                srcList = tradeInfos,
                onSelect = {
                    findViewById<AppCompatTextView>(R.id.etEnterpriseIndustry).setText(it.name)
                    selectedTrade = it
                }
            )
        }
        findViewById<Button>(R.id.btnCreate).onClick(CLICK_INTERVAL) {
            goCreate()
        }
        // With type 3, the callback passed to loadTradeList logs the user out and returns to the
        // login screen whenever the view model invokes it.
        viewModel.loadTradeList {
            if (type == 3) {
                GoUserManager.getInstance().clearUserData()
                ActivityStack.instance.finishAllActivities()
                startActivity<LoginAccountActivity>()
            }
        }
        observeTradeList()
    }

    override fun getLayoutContent(): Any = R.layout.activity_create_enterprise

    override fun onToolbarReady(toolbar: Toolbar, mTitle: AppCompatTextView?) {
        super.onToolbarReady(toolbar, mTitle)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_back)
        // An alpha of 1 out of 255 leaves the toolbar background almost fully transparent.
        toolbar.background.alpha = 1
        // Back here only closes the screen, unlike the back button on the preview screen.
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    /**
     * 是否使用沉浸式
     */
    override fun shouldUseImmersionBar() = false
}
