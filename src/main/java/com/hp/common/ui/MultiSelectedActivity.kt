/*
 * Shows a list of CheckableEntity rows, each with a check mark; the user toggles rows and the
 * checked ones go back to the caller. Callers start it through the companion functions with
 * request code 1005, passing the entities, a title resource or title text, and optionally ids to
 * pre-check. loadData reads those extras into showData and passes the list to updateData, which
 * fills the list and enables or disables the highlight menu. Item clicks toggle entries and
 * recompute whether the menu is enabled. A menu click returns the checked entities and the full
 * list unless a subclass intercepts it through interceptConfirm.
 */
package com.hp.common.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckedTextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.hp.common.R
import com.hp.common.model.entity.CheckableEntity
import com.hp.common.ui.base.list.GoListActivity
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.util.isNullOrEmpty
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.getDrawableRes
import com.hp.core.util.hasIntentParams
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.decoration.DividerDecoration
import org.jetbrains.anko.internals.AnkoInternals

open class MultiSelectedActivity<VM : BaseLoadingViewModel> : GoListActivity<VM, CheckableEntity>() {
    companion object {
        /**
         * The title is passed as a string resource id, which loadData reads back from the
         * PARAMS_TITLE extra.
         */
        fun startWithTitle(context: Activity, data: ArrayList<CheckableEntity>, @StringRes title: Int) {
            AnkoInternals.internalStartActivityForResult(
                context, MultiSelectedActivity::class.java, 1005,
                arrayOf("PARAMS_BEAN" to data, "PARAMS_TITLE" to title)
            )
        }

        /**
         * In loadData, initialSelected ids are compared as decimal strings with each entity's
         * data, so an entity whose data is the String "7" starts checked when 7 is in the list.
         */
        fun startWithTitleText(
            context: Activity, data: ArrayList<CheckableEntity>,
            title: CharSequence?, initialSelected: List<Long>?
        ) {
            AnkoInternals.internalStartActivityForResult(
                context, MultiSelectedActivity::class.java, 1005,
                arrayOf(
                    "PARAMS_BEAN" to data, // 入参
                    "PARAMS_TITLE_TEXT" to title,
                    "PARAMS_LIST" to initialSelected
                )
            )
        }

        fun start(fragment: Fragment, data: ArrayList<CheckableEntity>, title: CharSequence?) =
            startFromFragment(fragment, data, title)

        /**
         * Starting from the fragment sends the result to that fragment. The fragment must be
         * attached, because activity!! throws otherwise. No initial selection is passed.
         */
        fun startFromFragment(fragment: Fragment, data: ArrayList<CheckableEntity>, title: CharSequence?) {
            val params = arrayOf<Pair<String, Any?>>(
                "PARAMS_BEAN" to data, // 入参
                "PARAMS_TITLE_TEXT" to title
            )
            fragment.startActivityForResult(
                AnkoInternals.createIntent(fragment.activity!!, MultiSelectedActivity::class.java, params),
                1005
            )
        }
    }

    /**
     * Holds the rows currently shown. updateData sets it, and item clicks change it in place.
     */
    private lateinit var showData: ArrayList<CheckableEntity>
    /**
     * True when the data last given to updateData had a checked entry. This keeps the confirm menu
     * enabled after the user unchecks everything, so a previous selection can be cleared.
     */
    private var hasChecked = false

    /**
     * Subclasses change the builder in customizeBuilder. Its return value is ignored, so changes
     * must be made on the builder that is passed in.
     */
    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        builder.setEmptyText("完成")
        builder.setEnabled(false)
        builder.setRefreshEnabled(false)
        builder.setItemDecoration(DividerDecoration(getDrawableRes(R.drawable.drawable_divider_item_decoration)))
        customizeBuilder(builder)
        return builder.build()
    }

    open fun customizeBuilder(builder: ListConfig.ListConfigBuilder): ListConfig.ListConfigBuilder = builder

    override fun getAdapterConfig(): LayoutTypeMap = LayoutTypeMap(R.layout.item_text_mul_selected)

    override fun loadData(offset: Int) {
        // A title resource wins over title text. A missing or non-Int resource gives 0, and title
        // text that is not a String becomes null.
        if (hasIntentParams("PARAMS_TITLE")) {
            val title = if (intent.hasExtra("PARAMS_TITLE")) intent.getSerializableExtra("PARAMS_TITLE") as? Int else null
            setCenterTitleRes(title ?: 0)
        } else if (hasIntentParams("PARAMS_TITLE_TEXT")) {
            val titleText = if (intent.hasExtra("PARAMS_TITLE_TEXT")) {
                intent.getCharSequenceExtra("PARAMS_TITLE_TEXT") as? String
            } else {
                null
            }
            setCenterTitle(titleText)
        }
        // A missing or wrongly typed list falls back to an empty one.
        showData = intent.getSerializableExtra("PARAMS_BEAN") as? ArrayList<CheckableEntity> ?: ArrayList()
        val initialSelected = intent.getSerializableExtra("PARAMS_LIST") as? ArrayList<Long>
        // Entities whose data is not a String never match an id.
        if (!initialSelected.isNullOrEmpty()) {
            showData.filter { entity ->
                initialSelected?.mapNotNull { long -> long.toString() }?.contains(entity.data as? String) == true
            }.forEach { entity -> entity.isChecked = true }
        }
        updateData(showData)
    }

    override fun bindItem(holder: BaseViewHolder, itemData: CheckableEntity) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvLabel).text = itemData.title
        holder.itemView.findViewById<CheckedTextView>(R.id.tvSelected).isChecked = itemData.isChecked
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // The row's model and check view are updated directly, without rebinding. position indexes
        // showData, so the adapter's order must match it.
        showData[position].toggle() // 切换状态
        view?.findViewById<CheckedTextView>(R.id.tvSelected)?.run { isChecked = showData[position].isChecked }

        (findViewCached(R.id.tvHighLightMenu) as AppCompatTextView).isEnabled =
            showData.any { entity -> entity.isChecked } || hasChecked
    }

    override fun onHighlightMenuClicked(view: AppCompatTextView?) {
        // Checked entities are collected in list order into a new ArrayList, which is also what
        // interceptConfirm receives.
        val choiceData = showData.filterTo(ArrayList()) { entity -> entity.isChecked }
        // 如果确认按钮被子类拦截
        if (!interceptConfirm(choiceData)) {
            // Both the selection and the whole list, with current check states, are returned as
            // serializable extras.
            setResult(RESULT_OK, Intent().apply {
                putExtra("PARAMS_ANY", choiceData)
                putExtra("PARAMS_ALL_DATA", showData)
            })
            finish()
        }
    }

    /**
     * 当确认按钮被按下时调用，如果子类拦截了确认按钮，应该返回 true.
     *
     * @param selectedData 当前被选中的数据.
     * @return 如果返回 true 表示子类已处理确认按钮事件，Activity 不需要在继续处理.
     */
    protected open fun interceptConfirm(selectedData: ArrayList<CheckableEntity>) = false

    /**
     * Subclasses can call this to supply rows. The menu starts enabled only if the new data
     * already contains a checked entry.
     */
    protected fun updateData(data: ArrayList<CheckableEntity>) {
        this.showData = data
        hasChecked = !showData.filter { it.isChecked }.isNullOrEmpty()
        appendData(showData)
        onEmpty()

        (findViewCached(R.id.tvHighLightMenu) as AppCompatTextView).isEnabled = showData.any { it.isChecked }
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * A null lookup result is stored too, but a null read counts as a miss, so findViewById is
     * retried on every call until the view exists.
     */
    override fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
