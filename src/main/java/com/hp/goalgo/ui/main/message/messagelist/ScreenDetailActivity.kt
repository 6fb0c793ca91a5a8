/*
 * Runs a keyword search over messages and lists the matches. Each edit to the search field clears
 * the list, stores the text in keyword and calls loadData(0), which asks GoalHomeViewModel for
 * matches. Results arrive through the keyWordMessage2 observer and are added with appendData.
 * Tapping a row calls updateNotice on ImViewModel, then loads that message's detail and opens its
 * discussion page. A nonzero PARAMS_ID extra from the launching intent is sent with every query.
 */
package com.hp.goalgo.ui.main.message.messagelist

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import com.hp.common.model.entity.MessageBean
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.ui.base.list.GoListActivity
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.util.loadAllTypeProfile
import com.hp.core.util.LoadStateBinder
import com.hp.core.util.ViewUtils
import com.hp.core.util.getDrawableOrThrow
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.SwipeMenuLayout
import com.hp.core.widget.TextImageView
import com.hp.core.widget.recyclerview.BaseViewHolder
import com.hp.core.widget.recyclerview.decoration.DividerDecoration
import com.hp.goalgo.R
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.model.entity.ScreenMessageBean2
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.viewmodel.GoalHomeViewModel
import com.hp.goalgo.viewmodel.ImViewModel

class ScreenDetailActivity : GoListActivity<GoalHomeViewModel, ScreenMessageBean2>() {
    /**
     * An empty keyword makes loadData skip the request. It is set on each text change and reset by
     * the delete button.
     */
    var keyword: String = ""
    override fun getAdapterConfig(): LayoutTypeMap {
        return LayoutTypeMap(R.layout.item_screen_detail)
    }

    /**
     * Refresh, load-more, the header and the built-in divider are turned off. Rows are separated
     * only by a DividerDecoration drawn from R.drawable.divider.
     */
    override fun createListOptions(builder: ListConfig.Builder): ListConfig {
        builder.setEnabled(false)
        builder.setRefreshEnabled(false)
        builder.setHasDivider(false)
        builder.setShowHeader(false)
        builder.setLoadMoreEnabled(false)
        builder.setItemDecoration(DividerDecoration(getDrawableOrThrow(R.drawable.divider)))
        return builder.build()
    }

    /**
     * Requests 20 items per page, filtered by paramsId. The text watcher always passes page 0
     * here, so after the field is emptied no request is sent and the list stays empty.
     */
    override fun loadData(page: Int) {
        if (keyword.isNotEmpty()) {
            viewModel.loadThemeList(keyword,page, 20, paramsId)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The fade transition is applied when the screen is left, including through tvCancel,
        // which calls this method.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out)
    }

    override fun bindItem(holder: BaseViewHolder, itemData: ScreenMessageBean2) {
        val itemView = holder.itemView
        itemView.findViewById<LinearLayout>(R.id.llMessageContent)?.apply {
            ViewUtils.setOnClick(this) {
                imViewModel.run {
                    // The success lambda runs the detail lookup. The failure lambda shows the
                    // error's message through showMessage2.
                    updateNotice(itemData.id?.toLong(), itemData.type, UserSession.getInstance().getAccount(),{
                        // The id is parsed again with any exception caught, so loadMessageDetail
                        // receives null instead of the parse throwing.
                        val id = try {
                            itemData.id?.toLong()
                        } catch (e: Exception) {
                            null
                        }
                        // A non-null bean is wrapped in ThemeDiscuss and opened. A null bean shows
                        // the groupChat_tishi2 string as a toast, but only when that string is
                        // non-empty.
                        loadMessageDetail(id){bean: MessageBean? ->
                            if (bean != null) {
                                PageRouter.forwardThemeDiscuss(
                                    mActivity,
                                    ThemeDiscuss(bean)
                                )
                            }else{
                                getString(R.string.groupChat_tishi2).takeIf { it.isNullOrEmpty()==false }?.let {
                                    ToastUtils.showToast( this@ScreenDetailActivity, it)
                                }
                            }
                        }
                    }) {
                        showMessage2(it.message)
                    }
                }
            }
        }
        itemView.findViewById<TextImageView>(R.id.ivMessageIcon)
            .loadAllTypeProfile(itemData.profile, itemData.name, itemData.type_2)
        itemView.findViewById<TextImageView>(R.id.ivMessageIcon).setTag(itemView.id, "")
        itemView.findViewById<AppCompatTextView>(R.id.tvMessageLabel).text = itemData.name

        itemView.findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout).apply {
            // Swiping is switched off so the row never reveals its swipe menu.
            setSwipeEnable(false)
        }

    }
    /**
     * Stays 0 unless the intent carries a nonzero PARAMS_ID.
     */
    private var paramsId = 0
    override fun bindViewModel() {
        LoadStateBinder.bindListState(viewModel, this, this)
    }

    /**
     * Created on first use, which is the first row tap, with the activity's application.
     */
    private val imViewModel by lazy { ImViewModel(mActivity.application) }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        findViewById<LinearLayoutCompat>(R.id.screenLayout).apply {
            ViewUtils.show(this)
        }
        // Emptying the field also fires afterTextChanged. That call clears the list again, sets
        // keyword to empty and skips loading.
        findViewById<AppCompatImageView>(R.id.ivDelete).setOnClickListener {
            findViewById<AppCompatEditText>(R.id.etScreenMessage).apply {
                setText("")
            }
            clearData()
            keyword = ""
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            onBackPressed()
        }
        val id = intent.getStringExtra("PARAMS_TYPE")
        if (id.isNullOrEmpty() == false) {
            intent.getStringExtra("PARAMS_TYPE")
        }
        findViewById<AppCompatEditText>(R.id.etScreenMessage).requestFocus()
        if (intent.getIntExtra("PARAMS_ID", 0) != 0) {
            paramsId = intent.getIntExtra("PARAMS_ID", 0)
        }
        findViewById<AppCompatEditText>(R.id.etScreenMessage).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Every edit toggles the delete icon and clears the list before querying again. For
            // example, typing "ab" sends two requests, one for "a" and one for "ab", each made
            // after the list is emptied.
            override fun afterTextChanged(p0: Editable?) {
                findViewById<AppCompatEditText>(R.id.etScreenMessage).text.toString().let {
                    if (it.isNotEmpty()==true) {
                        findViewById<AppCompatImageView>(R.id.ivDelete).apply {
                            ViewUtils.show(this)
                        }
                    } else {
                        findViewById<AppCompatImageView>(R.id.ivDelete).apply {
                            ViewUtils.hide(this)
                        }
                    }
                    clearData()
                }
                this@ScreenDetailActivity.keyword = p0.toString()
                loadData(0)
            }
        })
        // Because the list is cleared before each request, appended results make up the list for
        // the latest keyword.
        viewModel.keyWordMessage2.observe(this, Observer {
            it?.let { it1 ->
                // 显示数据列表
                appendData(it1)

            }

        })
    }
}
