/*
 * Lets the user pick one report type from the list passed in, then returns it to the caller. The
 * extra "PARAMS_TYPE" holds a JSON array that is parsed into ReportTypeModel items and shown in a
 * three-column grid. Tapping an item serializes it back to JSON under "PARAMS_JSON", sets
 * RESULT_OK and finishes.
 */
package com.hp.report.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hp.common.model.entity.ReportTypeModel
import com.hp.common.ui.base.EmptyViewModel
import com.hp.common.ui.base.GoActivity

import com.hp.common.util2.JsonUtil
import com.hp.report.R
import com.hp.report.adapter.SelectReportAdapter
import kotlinx.android.synthetic.main.report_activity_select_report_type.*

/**
 * 选择报表类型
 */
class SelectReportTypeActivity : GoActivity<EmptyViewModel>() {

    override fun onToolbarReady(toolbar: androidx.appcompat.widget.Toolbar, view: AppCompatTextView?) {
        super.onToolbarReady(toolbar, view)
        toolbar.setTitle(R.string.report_title_activity_select_report_type)
    }

    override fun getLayoutContent(): Any = R.layout.report_activity_select_report_type

    override fun initData(bundle: Bundle?) {
        val typeStr: String =
                intent.getStringExtra("PARAMS_TYPE")
        // An empty string gives an empty grid without trying to parse it.
        val items: MutableList<ReportTypeModel> = if (typeStr.isEmpty()) {
            ArrayList()
        } else {
            val list = ArrayList<ReportTypeModel>()
            try {
                val element = JsonParser().parse(typeStr)
                // If the JSON is not an array, asJsonArray throws before any item is added, so the
                // list stays empty. For example, "[{…},{…}]" yields two items.
                for (ele in element.asJsonArray) {
                    val item: ReportTypeModel = Gson().fromJson(ele, ReportTypeModel::class.java)
                    list.add(item)
                }
            } catch (e: Exception) {
                // 解析失败时保留已解析的条目
            }
            list
        }

        recycler_type.layoutManager = GridLayoutManager(this, 3)
        val adapter = SelectReportAdapter()
        recycler_type.adapter = adapter
        adapter.updateList(items)

        // The position indexes items, the same list handed to the adapter.
        adapter.setOnItemClickListener { _, _, position ->
            val json = JsonUtil.toJson(items[position])
            // The caller receives the selected model as JSON rather than as a Parcelable.
            setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("PARAMS_JSON", json)
            )
            finish()
        }

    }
}
