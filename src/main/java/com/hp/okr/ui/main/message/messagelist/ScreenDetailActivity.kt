/*
 * Shows a search screen that lists messages matching the typed text, optionally limited to one
 * target id passed in the intent. Each edit to the search field clears the list, stores the text
 * as keyword and requests page 0 from the view model. Results come back through keyWordMessage and
 * are appended to the list. Tapping a row first marks the message read, then fetches its detail
 * and either opens the discussion page or shows a toast when no detail comes back.
 */
package com.hp.okr.ui.main.message.messagelist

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
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.ui.base.list.GoListActivity
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.util.loadAllTypeProfile
import com.hp.core.util.bindListState
import com.hp.core.util.getDrawableRes
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.SwipeMenuLayout
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.decoration.DividerDecoration
import com.hp.okr.R
import com.hp.okr.component.TaskRouter
import com.hp.okr.model.entity.ScreenMessageBean
import com.hp.okr.session.UserSession
import com.hp.okr.viewmodel.HomeViewModel
import com.hp.okr.viewmodel.ImViewModel

class ScreenDetailActivity : GoListActivity<HomeViewModel, ScreenMessageBean>() {
    /**
     * Stays 0 unless the intent carries a non-zero PARAMS_ID, and is passed to every search as the
     * target filter.
     */
    private var targetId:Int=0
    /**
     * Holds the current search text; while it is empty, loadData sends no request.
     */
    var keyword=""
    override fun getAdapterConfig(): LayoutTypeMap {
        return LayoutTypeMap(1 to R.layout.message_item)
    }

    /**
     * Refresh, header, built-in divider and load-more are all off, so only page 0 of 20 results is
     * ever requested, and rows are separated by the drawable decoration instead.
     */
    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        builder.setEnabled(false)
        builder.setRefreshEnabled(false)
        builder.setHasDivider(false)
        builder.setShowHeader(false)
        builder.setLoadMoreEnabled(false)
        builder.setItemDecoration(DividerDecoration(getDrawableRes(R.drawable.bg_message_divider)))
        return builder.build()
    }

    /**
     * The page size is fixed at 20, and results arrive through keyWordMessage rather than being
     * returned here.
     */
    override fun loadData(page: Int) {
        if (keyword.isNotEmpty()) {
            viewModel.searchMessages(keyword, page, 20, targetId)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super so the fade replaces the default closing transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun bindItem(holder: BaseViewHolder, itemData: ScreenMessageBean) {

        val itemView=holder.itemView
        // The detail lookup sits inside complete, so it runs only after readMessage reports
        // success; on error the message is shown and nothing is opened.
        itemView.findViewById<LinearLayout>(R.id.llMessageContent)?.onClick {
            imViewModel.readMessage(
                itemData.id?.toLong(),
                itemData.type,
                UserSession.getInstance().account,
                complete = {
                    // An id that cannot be parsed is passed on as null
                    val messageId = try {
                        itemData.id?.toLong()
                    } catch (e: Exception) {
                        null
                    }
                    imViewModel.getMessageDetail(messageId) {
                        // A non-null detail is wrapped in ThemeDiscuss and opened, while a null
                        // detail is reported with the "message has been removed" string.
                        it?.let { themeDiscuss ->
                            TaskRouter.openTaskDiscussPage(
                                this@ScreenDetailActivity,
                                ThemeDiscuss(themeDiscuss)
                            )
                        } ?: run {
                            val message = getString(R.string.message_has_been_removed)
                            if (!message.isNullOrEmpty()) {
                                ToastUtils.show(this@ScreenDetailActivity, message)
                            }
                        }
                    }
                },
                error = {
                    showMessage(it.message)
                }
            )
        }

        itemView.findViewById<TextImageView>(R.id.ivMessageIcon)
            .loadAllTypeProfile(itemData.profile,itemData.name,itemData.getRoomType())
        itemView.findViewById<TextImageView>(R.id.ivMessageIcon).setTag(itemView.id,"")
        itemView.findViewById<AppCompatTextView>(R.id.tvMessageLabel).text=itemData.name
        // The shared message_item layout contains a swipe menu, which is kept disabled on this
        // screen.
        itemView.findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout).setSwipeEnable(false)
    }

    /**
     * Built directly from the application rather than obtained from a provider, and first created
     * on the first row click.
     */
    private val imViewModel by lazy {
        ImViewModel(this@ScreenDetailActivity.application)
    }

    override fun bindViewModel() {
        // Links the view model's list loading state to this screen's list.
        viewModel.bindListState(this, this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        val screenLayout=findViewById<LinearLayoutCompat>(R.id.screenLayout)

        screenLayout.show()

        // setText("") also fires afterTextChanged, which clears the list and hides this icon; with
        // an empty keyword, loadData then does nothing.
        findViewById<AppCompatImageView>(R.id.ivDelete).setOnClickListener {
            findViewById<AppCompatEditText>(R.id.etScreenMessage).setText("")
            clearData()
            keyword=""
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            onBackPressed()
        }
        if(intent.getStringExtra("PARAMS_TYPE")?.isNotEmpty() == true){
            val type = intent.getStringExtra("PARAMS_TYPE")
        }
        findViewById<AppCompatEditText>(R.id.etScreenMessage).requestFocus()
        // A value of 0 means no target filter, so targetId keeps its default.
        if(intent.getIntExtra("PARAMS_ID",0)!=0){
            targetId=intent.getIntExtra("PARAMS_ID",0)

        }
        findViewById<AppCompatEditText>(R.id.etScreenMessage).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs on every keystroke, so each change replaces the list with a fresh page 0 for
            // the full text; for example, typing "ab" sends one search for "a" and another for
            // "ab".
            override fun afterTextChanged(editText: Editable?) {
                if (findViewById<AppCompatEditText>(R.id.etScreenMessage).editableText.isNotEmpty()){
                    findViewById<AppCompatImageView>(R.id.ivDelete).show()
                }else{
                    findViewById<AppCompatImageView>(R.id.ivDelete).hide()
                }
                clearData()
                keyword=editText.toString()
                loadData(0)
            }
        })
        // Null results are ignored, and non-null ones are appended to the list emptied by the
        // latest edit.
        viewModel.keyWordMessage.observe(this, Observer {
            if (it != null) {
                appendData(it)
            }
        })
    }
}
