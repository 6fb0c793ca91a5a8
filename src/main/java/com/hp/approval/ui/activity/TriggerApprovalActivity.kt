/*
 * Shows the start-approval screen for an approval started from a trigger, built on
 * StartApprovalActivity. The launch extras give the approval type and either a full ApprovalItem
 * or only its id. loadApprovalEvent seeds the event from that item, and fetchFormData asks the
 * view model for the approval detail instead of loading the form at once. When the detail arrives,
 * the observer set up in initData copies its ids, team and title into shared state and appends a
 * trigger row. Only then does it call the parent's form loading. createEntity and
 * createDefaultLayoutItem later read that shared state.
 */
package com.hp.approval.ui.activity

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import com.hp.approval.R
import com.hp.approval.model.entity.ApprovalDetail
import com.hp.approval.model.entity.ApprovalEvent
import com.hp.approval.model.entity.ApprovalItem
import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.model.entity.StartApprovalEntity
import com.hp.common.util2.DateFormatter
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.onClick
import com.hp.core.util.show
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class TriggerApprovalActivity : StartApprovalActivity() {

    private val approvalType: Int? by lazy {
        intentExtra<Int>("PARAMS_TYPE")
    }

    /**
     * Prefers the full item under PARAMS_BEAN and builds one from the PARAMS_ID long only when
     * that is absent or of another type; with neither present the result is null.
     */
    private val approvalItem: ApprovalItem? by lazy {
        intentExtra<ApprovalItem>("PARAMS_BEAN")
            ?: intentExtra<Long>("PARAMS_ID")?.let { ApprovalItem(it) }
    }

    private var triggerTitle: String? = null

    /**
     * Created on first use by findViewCachedAs, and maps view ids to the views found for them.
     */
    private var viewCache: HashMap<Int, View?>? = null

    // 按目标类型读取 Intent 参数，类型不符时返回 null
    private inline fun <reified T> intentExtra(key: String): T? {
        // A missing key gives null rather than the zero or false default the typed getters would
        // return.
        if (!intent.hasExtra(key)) {
            return null
        }
        val type = T::class.java
        // Branches are tried in order and the first match wins: a String target is also a
        // CharSequence, so it is read with getCharSequenceExtra, and the cast below still returns
        // it when a String was stored.
        val value: Any? = when {
            Int::class.javaPrimitiveType!!.isAssignableFrom(type) -> intent.getIntExtra(key, 0)
            Long::class.javaPrimitiveType!!.isAssignableFrom(type) -> intent.getLongExtra(key, 0L)
            Float::class.javaPrimitiveType!!.isAssignableFrom(type) -> intent.getFloatExtra(key, 0f)
            Double::class.javaPrimitiveType!!.isAssignableFrom(type) -> intent.getDoubleExtra(key, 0.0)
            Char::class.javaPrimitiveType!!.isAssignableFrom(type) -> intent.getCharExtra(key, 0.toChar())
            Short::class.javaPrimitiveType!!.isAssignableFrom(type) -> intent.getShortExtra(key, 0.toShort())
            Boolean::class.javaPrimitiveType!!.isAssignableFrom(type) -> intent.getBooleanExtra(key, false)
            CharSequence::class.java.isAssignableFrom(type) -> intent.getCharSequenceExtra(key)
            String::class.java.isAssignableFrom(type) -> intent.getStringExtra(key)
            Serializable::class.java.isAssignableFrom(type) -> intent.getSerializableExtra(key)
            Bundle::class.java.isAssignableFrom(type) -> intent.getBundleExtra(key)
            Parcelable::class.java.isAssignableFrom(type) -> intent.getParcelableExtra<Parcelable>(key)
            IntArray::class.java.isAssignableFrom(type) -> intent.getIntArrayExtra(key)
            LongArray::class.java.isAssignableFrom(type) -> intent.getLongArrayExtra(key)
            FloatArray::class.java.isAssignableFrom(type) -> intent.getFloatArrayExtra(key)
            DoubleArray::class.java.isAssignableFrom(type) -> intent.getDoubleArrayExtra(key)
            CharArray::class.java.isAssignableFrom(type) -> intent.getCharArrayExtra(key)
            ShortArray::class.java.isAssignableFrom(type) -> intent.getShortArrayExtra(key)
            BooleanArray::class.java.isAssignableFrom(type) -> intent.getBooleanArrayExtra(key)
            else -> throw IllegalArgumentException("$key-> type:${type.simpleName} not support")
        }
        // A stored value of another type becomes null instead of throwing; only an unsupported
        // target type throws, above.
        return value as? T
    }

    // 缓存已查找的控件
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewCachedAs(id: Int): T {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        // A null result is stored as well, but because it still reads as null, the next call looks
        // it up again.
        if (view == null) {
            view = findViewById(id)
            cache[id] = view
        }
        // The cast is unchecked, so asking for the wrong view type fails at the caller rather than
        // here.
        return view as T
    }

    private fun createTriggerInfoView(triggerInfo: ApprovalDetail.TriggerInfo): View {
        val mTriggerView = inflate(R.layout.approval_item_approval_process_info_trigger)
        val tvTriggerInfo: AppCompatTextView = mTriggerView.findViewById(R.id.tvTriggerInfo)
        tvTriggerInfo.text = triggerInfo.content
        // The time is filled only when createTime is set. It is read as epoch milliseconds and
        // shown as year/month/day hour:minute in the default locale.
        triggerInfo.createTime?.let {
            val tvTriggerTime: AppCompatTextView = mTriggerView.findViewById(R.id.tvTriggerTime)
            tvTriggerTime.text = DateFormatter.formatDate(
                Date(it),
                SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
            )
        }
        // Only rows that link to another approval show the arrow and react to taps;
        // setOnClickListener returns Unit, so the run branch runs only when operateApprovalId is
        // null.
        triggerInfo.operateApprovalId?.let { processInstanceId ->
            val ivArrow: AppCompatImageView = mTriggerView.findViewById(R.id.ivArrow)
            ivArrow.show()
            mTriggerView.setOnClickListener(
                TriggerInfoClickListener(
                    processInstanceId,
                    mTriggerView,
                    this@TriggerApprovalActivity,
                    triggerInfo
                )
            )
        } ?: run {
            val ivArrow: AppCompatImageView = mTriggerView.findViewById(R.id.ivArrow)
            ivArrow.hide()
        }
        return mTriggerView
    }

    private fun addTriggerView(triggerInfo: ApprovalDetail.TriggerInfo?) {
        triggerInfo?.let { info ->
            val llTrail: LinearLayoutCompat = findViewCachedAs(R.id.llTrail)
            // Each call appends a new row, so every detail emission that carries trigger info adds
            // one more.
            llTrail.addView(createTriggerInfoView(info))
        }
    }

    /**
     * Fills the event fields that createEntity reads and the title that createDefaultLayoutItem
     * shows.
     */
    private fun applyApprovalDetail(approvalDetail: ApprovalDetail) {
        approvalEvent.id = approvalDetail.eventId
        approvalEvent.triggerId = approvalDetail.id
        approvalEvent.ascription = approvalDetail.teamId
        approvalEvent.ascriptionName = approvalDetail.teamName
        triggerTitle = approvalDetail.title
    }

    /**
     * Null when the intent brought no item; the item id serves as triggerId until
     * applyApprovalDetail replaces it with the detail's id.
     */
    override fun loadApprovalEvent(): ApprovalEvent? =
        approvalItem?.let {
            ApprovalEvent(
                null,
                it.name,
                ascription = it.teamId,
                ascriptionType = 2
            ).also { event ->
                event.triggerId = it.id
            }
        }

    override fun fetchFormData() {
        // Only requests the detail; the observer in initData calls the parent's fetchFormData once
        // the detail arrives.
        viewModel.refreshApprovalDetail(approvalItem, approvalType)
    }

    override fun onStartSuccess() {
        // The result is set before delegating, so the caller sees RESULT_OK.
        setResult(Activity.RESULT_OK)
        super.onStartSuccess()
    }

    override fun createEntity(): StartApprovalEntity =
        StartApprovalEntity().also { entity ->
            entity.eventId = approvalEvent.id
            entity.id = approvalEvent.triggerId
            entity.teamId = approvalEvent.ascription
            entity.teamName = approvalEvent.ascriptionName
            entity.userId = organizationMember.id
            entity.username = organizationMember.account
        }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // 隐藏高亮菜单
        val tvHighLightMenu: TextView = findViewById(R.id.tvHighLightMenu)
        tvHighLightMenu.hide()
        // 显示提交按钮
        val tvSubmitTrigger: AppCompatTextView = findViewCachedAs(R.id.tvSubmitTrigger)
        tvSubmitTrigger.show()
        // The submit button takes over the hidden highlight menu's action by calling the parent
        // handler directly.
        tvSubmitTrigger.onClick { super.onHighlightMenuClicked(it) }
        // 监听审批详情
        viewModel.approvalDetail.observe(this,
            Observer<ApprovalDetail?> { approvalDetail ->
                approvalDetail?.also { detail ->
                    // 有表单内容时，隐藏提交按钮
                    if (!detail.formContents.isNullOrEmpty()) {
                        val tvSubmitJudgeRecord: AppCompatTextView = findViewCachedAs(R.id.tvSubmitTrigger)
                        tvSubmitJudgeRecord.hide()
                    }
                    // 数据填充
                    applyApprovalDetail(detail)
                    // applyApprovalDetail and this row come before super.fetchFormData, so the ids
                    // and triggerTitle are in place when the parent loads the form; null details
                    // are ignored.
                    addTriggerView(detail.triggerInfo)
                    // 按触发审批的类型取表单（以 PARAMS_ID 的触发审批填入），标题与表单项由此生成
                    super.fetchFormData()
                }
            })
    }

    /**
     * Status 1 labels the row with the click-to-edit text and any other status with the plain
     * title; the value stays null until a detail has set triggerTitle.
     */
    override fun createDefaultLayoutItem(status: Int): LayoutItem = LayoutItem(
        name = getString(
            if (status == 1)
                R.string.approval_title_click_to_edit
            else R.string.title
        ),
        value = triggerTitle,
        attribute = status,
        tablePosition = 1
    )

}
