/*
 * Collects an enterprise's full name, abbreviation and industry, then asks BusinessViewModel to
 * create it. initData wires the clicks, starts the trade list load and observes tradeList2, whose
 * latest list replaces industries. The picker reads that list and stores the chosen entry in
 * selectedIndustry. goCreate checks the three inputs in order and, once creation succeeds, leaves
 * the screen in the way the launch type selects.
 */
package com.hp.goalgo.ui.main.enterprise

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.gyf.barlibrary.ImmersionBar
import com.hp.common.track.EventTracker
import com.hp.common.ui.base.GoActivity
import com.hp.common.util2.OptionPickerHelper
import com.hp.core.common.manager.ActivityStack
import com.hp.core.util.ViewUtils
import com.hp.core.util2.ToastUtils
import com.hp.core.rxbus.RxBus
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.Placeholder
import com.hp.goalgo.model.entity.TradeInfo2
import com.hp.goalgo.ui.main.MainTabActivity
import com.hp.goalgo.viewmodel.BusinessViewModel
import org.jetbrains.anko.startActivity

/**
 * 创建企业
 *
 */
class CreateEnterpriseActivity : GoActivity<BusinessViewModel>(toolbarType = 1) {

    /**
     * Launch mode from the PARAMS_BEAN extra, 0 when absent; it only decides where goCreate goes
     * after a successful creation.
     */
    private val type by lazy { intent.getIntExtra("PARAMS_BEAN", 0) }

    /**
     * Empty until tradeList2 first emits, so the picker has no options before the load completes.
     */
    private var industries: List<TradeInfo2> = ArrayList()
    /**
     * Null until the user picks an industry; goCreate refuses to submit while it is null.
     */
    private var selectedIndustry: TradeInfo2? = null

    override fun getLayoutContent(): Any = R.layout.activity_create_enterprise

    override fun shouldUseImmersionBar(): Boolean = false

    override fun onToolbarReady(toolbar: Toolbar, tvTitle: AppCompatTextView?) {
        super.onToolbarReady(toolbar, tvTitle)

        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.icon_back_dark)

        // 设置工具栏背景透明度
        val background = toolbar.background
        // Drawable alpha runs from 0 to 255, so 1 leaves the toolbar background almost fully
        // transparent.
        background.alpha = 1

        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)//状态栏字体为深色
            .statusBarColor(R.color.upsdk_category_button_select_pressed)
            .init()

        setupClicks()
        observeIndustries()
    }

    /**
     * 点击事件
     */
    private fun setupClicks() {
        ViewUtils.setDebouncedClick(findViewById<LinearLayout>(R.id.layoutIndustry)) {
            showIndustryPicker()
        }

        ViewUtils.setClickListener(findViewById<Button>(R.id.btnCreate)) {
            goCreate()
        }
        // Results reach industries through the observer that initData registers right after this
        // method returns.
        viewModel.loadTradeList()
    }

    /**
     * 请求创建企业
     */
    private fun goCreate() {
        val enterpriseName = ViewUtils.getTrimmedText(findViewById<AppCompatEditText>(R.id.etEnterpriseName))
        val enterpriseAbbreviation = ViewUtils.getTrimmedText(findViewById<AppCompatEditText>(R.id.etEnterpriseAbbreviation))

        if (enterpriseName.isEmpty()) {
            ToastUtils.showToast(this, "请输入企业名称")
            return
        }

        if (enterpriseAbbreviation.isEmpty()) {
            ToastUtils.showToast(this, "请输入企业简称")
            return
        }

        // Copied to a local so the null check smart-casts it.
        val industry = selectedIndustry
        if (industry == null) {
            ToastUtils.showToast(this, "请选择行业")
            return
        }

        // The lambda runs only after creation succeeds; each failed check above returns before any
        // request is sent.
        viewModel.createEnterprise(enterpriseName, enterpriseAbbreviation, industry.code, industry.name) {
            //添加企业后记录hasBusiness
            EventTracker.record("hasBusiness", 1)
            val message: CharSequence? = getString(R.string.Added_successfully)
            if (!message.isNullOrEmpty()) {
                ToastUtils.showToast(this, message)
            }
            // Type 0 finishes every activity and opens the main tab fresh, type 1 closes only this
            // screen and posts a Placeholder on RxBus, and any other value leaves the user here.
            when (type) {
                0-> {
                    ActivityStack.getLazyInstance().finishAllActivities()
                    startActivity<MainTabActivity>()
                }

                1-> {
                    finish()
                    RxBus.getBus().post(Placeholder())
                }
            }
        }
    }

    /**
     * 观察行业数据源变化
     */
    private fun observeIndustries() {
        viewModel.tradeList2.observe(this, Observer {
            industries = it
        })
    }

    /**
     * 展示行业选择弹窗
     */
    private fun showIndustryPicker() {
        // Each industry code becomes a Long picker id, so code 12 gives id 12; 0L is the initial
        // selection, and the callback casts the returned object to TradeInfo2.
        val items = industries.map { OptionPickerHelper.PickerItem(it.code.toLong(), it.name) }
        OptionPickerHelper.showPicker(this, 0L, items, industries, { data ->
            val data1 = data as TradeInfo2
            findViewById<AppCompatTextView>(R.id.etEnterpriseIndustry).text = data1.name
            selectedIndustry = data1
        })
    }
}
