/*
 * Shows a list of CheckableEntity items passed in the launching intent, lets the user check at
 * most one, and returns the checked item to the caller as an activity result. loadData reads the
 * title, the items and an optional preselection from the extras, then hands the list to setData,
 * which fills the adapter and enables the highlight menu only while some item is checked.
 * onItemClick keeps the single selection on the shared showData list, and onHighlightMenuClicked
 * sends the checked entity back under "PARAMS_ANY". Companion helpers launch it with request code
 * 1003 from an activity or a fragment, and subclasses can adjust the list options through
 * configureBuilder and the finishing rule through canFinish.
 */
package com.hp.common.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.hp.common.R
import com.hp.common.model.entity.CheckableEntity
import com.hp.common.ui.base.list.GoListActivity
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.getDrawableRes
import com.hp.core.util.hasIntentParams
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.decoration.DividerDecoration

open class SingleSelectedActivity<VM : BaseLoadingViewModel> :
    GoListActivity<VM, CheckableEntity>() {

    /**
     * Set by loadData and replaced by setData; the click handlers read it, so they must not run
     * before loadData has assigned it.
     */
    private lateinit var showData:ArrayList<CheckableEntity>

    override fun getAdapterConfig(): LayoutTypeMap {
        return LayoutTypeMap(R.layout.item_text_single_selected)
    }

    override fun onHighlightMenuClicked(view: AppCompatTextView?) {
        // Null when nothing is checked. The result is sent only when canFinish returns false, so
        // with the default canFinish every call finishes, even with a null selection.
        val selected = showData.firstOrNull { it.isChecked }
        if (!canFinish(selected)) {
            val intent = Intent()
            intent.putExtra("PARAMS_ANY", selected)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // Clicking the checked row toggles it off, so zero checked items is allowed; clicking
        // another row clears the rest. Example: [A checked, B] and a click at position 1 gives [A
        // unchecked, B checked].
        showData.forEachIndexed { index, checkableEntity ->
            if (index == position) {
                checkableEntity.toggle()
            } else {
                checkableEntity.isChecked = false
            }
        }
        resetData(showData)
        // The menu is enabled only while at least one item is checked.
        findViewById<AppCompatTextView>(R.id.tvHighLightMenu).isEnabled = showData.any { it.isChecked }
    }

    /**
     * Data comes only from the intent, so refresh is turned off.
     */
    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        builder.setEmptyText("完成")
        builder.setEnabled(false)
        builder.setRefreshEnabled(false)
        builder.setItemDecoration(
            DividerDecoration(getDrawableRes(R.drawable.drawable_divider_item_decoration)))
        // configureBuilder runs after the defaults above, so a subclass can override any of them.
        return configureBuilder(builder).build()
    }

    /**
     * page is not used; every call rebuilds the list from the intent extras.
     */
    override fun loadData(page: Int) {
        // A numeric title resource takes precedence over a text title; a missing or non-Int value
        // falls back to 0.
        if (hasIntentParams("PARAMS_TITLE")) {
            val title =
                if (intent.hasExtra("PARAMS_TITLE")) intent.getSerializableExtra("PARAMS_TITLE") as? Int else null
            setCenterTitleRes(title ?: 0)
        } else if (hasIntentParams("PARAMS_TITLE_TEXT")) {
            val title =
                if (intent.hasExtra("PARAMS_TITLE_TEXT")) intent.getCharSequenceExtra("PARAMS_TITLE_TEXT") as? String else null
            setCenterTitle(title)
        }
        // A missing extra or one of the wrong type gives an empty list.
        showData = intent.getSerializableExtra("PARAMS_BEAN") as? ArrayList<CheckableEntity> ?: ArrayList()

        // Pre-check the entries whose data matches the first preselected id
        val selectedIds = intent.getSerializableExtra("PARAMS_LIST") as? ArrayList<Long>
        if (!selectedIds.isNullOrEmpty()) {
            // Only the first id is compared, as a string, against each entry's data. Example: ids
            // [42, 7] check entries whose data is "42"; entries with non-String data never match,
            // and several entries can start checked if their data is equal.
            showData.filter {
                (it.data as? String) == selectedIds?.firstOrNull()?.toString()
            }.forEach {
                it.isChecked = true
            }
        }
        setData(showData)

    }

    override fun bindItem(holder: BaseViewHolder, itemData: CheckableEntity) {
        holder.itemView.findViewById<AppCompatCheckedTextView>(R.id.tvSelected).apply {
            text = itemData.title
            isChecked = itemData.isChecked
        }
    }

    /**
     * Replaces showData, so later clicks act on this list, and refreshes the empty state and the
     * menu state to match it.
     */
    fun setData(data: ArrayList<CheckableEntity>) {
        showData = data
        appendData(data)
        onEmpty()
        findViewById<AppCompatTextView>(R.id.tvHighLightMenu).isEnabled = showData.any { it.isChecked }
    }

    /**
     * Returns the builder unchanged by default.
     */
    open fun configureBuilder(builder: ListConfig.ListConfigBuilder): ListConfig.ListConfigBuilder {
        return builder
    }

    /**
     * Returning true keeps the activity open and suppresses the result.
     */
    protected open fun canFinish(entity: CheckableEntity?): Boolean {
        return false
    }


    companion object {
        /**
         * title is passed as PARAMS_TITLE and is used as a title resource.
         */
        fun startWithTitle(
            context: Activity,
            data: ArrayList<CheckableEntity>,
            title:Int
        ) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivityForResult(
                context, SingleSelectedActivity::class.java, 1003,
                arrayOf(
                    "PARAMS_BEAN" to data,
                    "PARAMS_TITLE" to title
                )
            )
        }
        /**
         * Only the first id in list is used for preselection.
         */
        fun startWithTitleText(
            context: Activity,
            data: ArrayList<CheckableEntity>,
            title:CharSequence?,
            list:List<Long>?
        ) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivityForResult(
                context, SingleSelectedActivity::class.java, 1003,
                arrayOf(
                    "PARAMS_BEAN" to data,
                    "PARAMS_TITLE_TEXT" to title,
                    "PARAMS_LIST" to list
                )
            )
        }
        fun start(fragment: Fragment, data: ArrayList<CheckableEntity>, title: CharSequence?) =
            startForResultFromFragment(fragment, data, title)

        /**
         * The result goes to the fragment. fragment.activity!! requires the fragment to be
         * attached, or it throws.
         */
        fun startForResultFromFragment(
            fragment: Fragment,
            data: ArrayList<CheckableEntity>,
            title:CharSequence?
        ) {
            fragment.startActivityForResult(
                org.jetbrains.anko.internals.AnkoInternals.createIntent(
                    fragment.activity!!, SingleSelectedActivity::class.java,
                    arrayOf(
                        "PARAMS_BEAN" to data,
                        "PARAMS_TITLE_TEXT" to title
                    )
                ), 1003
            )
        }
    }


}
