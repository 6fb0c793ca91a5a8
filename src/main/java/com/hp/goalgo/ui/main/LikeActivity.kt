/*
 * Shows a paged list of likes the current user received, each row naming who liked which item,
 * when, and a preview of its content. A team id from the launching intent is resolved once and
 * passed with the page number to GoalHomeViewModel.loadTeamMembers, whose callbacks append rows
 * and end the refresh. The GoListActivity base drives loadData and bindItem, using the options
 * from createListOptions and one row layout. Rows whose targetType is 0 open ReportDetailFragment
 * when their summary is tapped.
 */
package com.hp.goalgo.ui.main

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar

import com.hp.common.util2.DateFormatter
import com.hp.common.ui.base.list.GoListActivity
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.util.loadUserInfoText
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.LikeListBean2
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.viewmodel.GoalHomeViewModel
import com.hp.report.ui.fragment.ReportDetailFragment

import java.io.Serializable

class LikeActivity : GoListActivity<GoalHomeViewModel, LikeListBean2>() {
    // Reads the "PARAMS_ID" extra by checking the requested type against each supported extra kind
    private val teamId: Long? by lazy {
        val activity: Activity = this
        var id: Long? = null
        if (activity.intent.hasExtra("PARAMS_ID")) {
            // Long::class.javaObjectType is java.lang.Long, while Int::class.java,
            // Long::class.java and the others up to Boolean are primitive classes that are not
            // assignable from it, so the first matching branch is Serializable and the extra is
            // read through getSerializableExtra.
            val type = Long::class.javaObjectType
            val extra: Any? = when {
                Int::class.java.isAssignableFrom(type) -> activity.intent.getIntExtra("PARAMS_ID", 0)
                Long::class.java.isAssignableFrom(type) -> activity.intent.getLongExtra("PARAMS_ID", 0L)
                Float::class.java.isAssignableFrom(type) -> activity.intent.getFloatExtra("PARAMS_ID", 0f)
                Double::class.java.isAssignableFrom(type) -> activity.intent.getDoubleExtra("PARAMS_ID", 0.0)
                Char::class.java.isAssignableFrom(type) -> activity.intent.getCharExtra("PARAMS_ID", '\u0000')
                Short::class.java.isAssignableFrom(type) -> activity.intent.getShortExtra("PARAMS_ID", 0.toShort())
                Boolean::class.java.isAssignableFrom(type) -> activity.intent.getBooleanExtra("PARAMS_ID", false)
                CharSequence::class.java.isAssignableFrom(type) -> activity.intent.getCharSequenceExtra("PARAMS_ID")
                String::class.java.isAssignableFrom(type) -> activity.intent.getStringExtra("PARAMS_ID")
                Serializable::class.java.isAssignableFrom(type) -> activity.intent.getSerializableExtra("PARAMS_ID")
                Bundle::class.java.isAssignableFrom(type) -> activity.intent.getBundleExtra("PARAMS_ID")
                Parcelable::class.java.isAssignableFrom(type) -> activity.intent.getParcelableExtra<Parcelable>("PARAMS_ID")
                IntArray::class.java.isAssignableFrom(type) -> activity.intent.getIntArrayExtra("PARAMS_ID")
                LongArray::class.java.isAssignableFrom(type) -> activity.intent.getLongArrayExtra("PARAMS_ID")
                FloatArray::class.java.isAssignableFrom(type) -> activity.intent.getFloatArrayExtra("PARAMS_ID")
                DoubleArray::class.java.isAssignableFrom(type) -> activity.intent.getDoubleArrayExtra("PARAMS_ID")
                CharArray::class.java.isAssignableFrom(type) -> activity.intent.getCharArrayExtra("PARAMS_ID")
                ShortArray::class.java.isAssignableFrom(type) -> activity.intent.getShortArrayExtra("PARAMS_ID")
                BooleanArray::class.java.isAssignableFrom(type) -> activity.intent.getBooleanArrayExtra("PARAMS_ID")
                else -> throw IllegalArgumentException("PARAMS_ID-> type:" + type.simpleName + " not support")
            }
            // An extra stored as a Long comes back boxed and passes; one stored under another
            // type, such as an Int, fails the safe cast and leaves id null.
            val value = extra as? Long
            if (value != null) {
                id = value
            }
        }
        id
    }
    /**
     * Read from the session on first access, which is normally the first bound row; later session
     * changes are not picked up.
     */
    val userInfo: UserInfo? by lazy(CurrentUserInfoProvider)


    /**
     * Every row uses the same layout.
     */
    override fun getAdapterConfig() = LayoutTypeMap(R.layout.adapter_like_item)

    override fun createListOptions(builder: ListConfig.Builder): ListConfig = builder.apply {
        setShowHeader(false)
        setEmptyText("")
        setLabels("当前还没有其他人给你点赞哟")
        setRefreshEnabled(true)
        setItemDecoration(null)

    }.build()

    /**
     * A team id of 0 is sent as null, and a missing id stays null; for example an extra of 0L
     * reaches the view model as null.
     */
    override fun loadData(page: Int) {
        viewModel.loadTeamMembers(
            teamId.takeIf { teamId != 0L },
            page,
            {
                // A null or empty page appends nothing, so an empty result leaves the current rows
                // as they are.
                if (!it?.content.isNullOrEmpty())
                    appendData(it?.content ?: emptyList())
            },
            {
                // The second callback only clears the refreshing state; it adds no rows.
                setRefreshing(false)
            })
    }


    override fun onToolbarReady(toolbar: Toolbar, titleView: AppCompatTextView?) {
        super.onToolbarReady(toolbar, titleView)
        // Set after super so this title replaces any the base class put on the toolbar.
        toolbar.title = getString(R.string.my_fans)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Views are looked up by id on every bind rather than cached in the holder.
     */
    override fun bindItem(holder: BaseViewHolder, itemData: LikeListBean2) {
        with(holder.itemView) {
            val ivIcon = findViewById<TextImageView>(R.id.ivIcon)
            ivIcon.loadUserInfoText(
                itemData.userProfile,
                itemData.userName
            )
            val tvTitle = findViewById<AppCompatTextView>(R.id.tvTitle)
            // The same targetType check decides below whether a tap opens the report detail.
            val reviewStr = if (itemData.targetType == 0) "报告" else "汇报"
            val str = "${itemData.userName} 赞了你的${reviewStr}"

            val builder = SpannableString(str)

            // The bold span runs from 0 to the name's length, which is exactly the name because
            // the string starts with it; a three-letter name makes characters 0 to 2 bold.
            builder.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                itemData.userName.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )


            tvTitle.text = builder

            val tvNewFriend = findViewById<AppCompatTextView>(R.id.tvCompanyTime)

            // thumbsUpTime is parsed to epoch millis first, then shown as a relative time.
            tvNewFriend.text = DateFormatter.formatRelativeTimeChinese(
                DateFormatter.parseToMillis(itemData.thumbsUpTime)
            )

            val textView = findViewById<TextView>(R.id.reportTitle)
            // With no user in the session, string interpolation writes the literal text null in
            // place of the name.
            textView.text =
                "${userInfo?.userName}的${itemData.content}"

            // Replace every <img> tag in the content with a placeholder label
            val imgs = k.b.a.a(itemData.contentInfo).D0("img")
            // Each match is replaced by its string form in contentInfo, and the result is written
            // back to the bound item itself.
            imgs.forEach {
                itemData.contentInfo = itemData.contentInfo?.replace(it.toString(), "【图片】")
            }

            val title = findViewById<AppCompatTextView>(R.id.tvReportContent)
            // A null contentInfo is shown as empty text.
            title.text = Html.fromHtml(itemData.contentInfo ?: "")
            val reportSummary = findViewById<LinearLayoutCompat>(R.id.report_summary)
            reportSummary.setOnClickListener {
                // Only targetType 0 navigates; taps on other rows do nothing.
                if (itemData.targetType == 0) {
                    ReportDetailFragment.start(activity, itemData.typeId)

                }
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        // Only delegates to the base class.
        super.initData(bundle)
    }
}
