/*
 * Shows a refreshable, paged list of like records, one row per LikeListBean. The list base class
 * calls loadData for each page, which asks HomeViewModel.loadLikeList for the team from the
 * launching intent and appends any records it returns. bindItem then fills each row: avatar, a
 * bolded title, a relative time, a summary line and the HTML content with its images swapped for
 * placeholder text. The team id and the session user are read lazily once and shared by every
 * later call.
 */
package com.hp.okr.ui.main

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import com.hp.common.ui.base.list.GoListActivity
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.util.loadUserInfoText
import com.hp.common.util2.DateFormatter
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.R
import com.hp.okr.session.UserSession
import com.hp.okr.model.entity.LikeListBean
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.viewmodel.HomeViewModel
import com.hp.report.ui.fragment.ReportDetailFragment

/**
 * 点赞
 */
class LikeActivity : GoListActivity<HomeViewModel, LikeListBean>() {

    /**
     * Null when the extra is absent or is not a Long.
     */
    private val teamId: Long? by lazy {
        if (intent.hasExtra("PARAMS_ID")){
            intent.getSerializableExtra("PARAMS_ID") as? Long
        } else {
            null
        }
    }


    private val userInfo: UserInfo? by lazy {
        UserSession.getInstance().userInfo
    }

    override fun getAdapterConfig() = LayoutTypeMap(R.layout.item_like)

    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        builder.setShowHeader(false);
        builder.setEmptyText("")
        builder.setLabels(getString(R.string.no_person_give_a_like))
        builder.setRefreshEnabled(true)
        builder.setItemDecoration(null)
        return builder.build()
    }

    override fun loadData(page: Int) {
        // takeIf sends a team id of 0 as null, so 0 and a missing id both send no team.
        viewModel.loadLikeList(teamId.takeIf{it != 0L}, page, {
            // An empty or null page appends nothing, which leaves the list as it was.
            if (!it?.content.isNullOrEmpty()) {
                appendData(it?.content ?: emptyList())
            }
        }, {
            // The second callback only stops the refresh indicator.
            setRefreshing(false)

        })
    }

    override fun onToolbarReady(toolbar: Toolbar, ivRight: AppCompatTextView?) {
        super.onToolbarReady(toolbar, ivRight)
        toolbar.title = getString(R.string.okr_str_like)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
    }

    override fun bindItem(holder: BaseViewHolder, itemData: LikeListBean) {
        val itemView = holder.itemView
        val ivIcon = itemView.findViewById<TextImageView>(R.id.ivIcon)
        ivIcon.loadUserInfoText(itemData.userProfile, itemData.userName)


        // targetType 0 picks the unit label; any other value picks the report label.
        val addUnit = if (itemData.targetType == 0) {
            getString(R.string.okr_report_add_unit)
        } else {
            getString(R.string.report)
        }

        val info = String.format(getString(R.string.who_give_a_like),itemData.userName,addUnit)
        val titleText = SpannableString(info)
        // Bolding the first userName.length characters needs the formatted text to begin with the
        // user name, e.g. "Ann …" makes indices 0–3 bold.
        var userNameLength = itemData.userName.length
        titleText.setSpan(StyleSpan(Typeface.BOLD),0,userNameLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val tvTitle = itemView.findViewById<AppCompatTextView>(R.id.tvTitle)
        tvTitle.text = titleText

        val tvCompanyTime = itemView.findViewById<AppCompatTextView>(R.id.tvCompanyTime)
        val thumbsUpTime = itemData.thumbsUpTime
        // The stored time string is parsed to epoch millis, then shown as localized relative text.
        tvCompanyTime.text = DateFormatter.formatRelativeTimeLocalized(DateFormatter.parseToMillis(thumbsUpTime))


        val reportTitle = itemView.findViewById<TextView>(R.id.reportTitle)
        // The name here comes from the session user, not from the person who gave the like.
        reportTitle.text = String.format(getString(R.string.who_is_what),userInfo?.userName,itemData.content)



        // images in the report content are shown as a text placeholder
        val jSoup = org.jsoup.Jsoup.parse(itemData.contentInfo.orEmpty())
        // Each img element's serialized HTML is replaced in the bean itself, so a later bind of
        // the same item starts from the already replaced text.
        jSoup.getElementsByTag("img").forEach { element ->
            itemData.contentInfo = itemData.contentInfo?.replace(element.toString(),getString(R.string.module_picture))
        }

        val tvReportContent = itemView.findViewById<AppCompatTextView>(R.id.tvReportContent)
        tvReportContent.text = Html.fromHtml(itemData.contentInfo.orEmpty())

        val reportSummary = itemView.findViewById<LinearLayoutCompat>(R.id.report_summary)
        // Only targetType 0 opens the report detail; taps on other rows do nothing.
        reportSummary.setOnClickListener {
            if (itemData.targetType == 0) {
                ReportDetailFragment.start(this, itemData.typeId)
            }
        }
    }
}
