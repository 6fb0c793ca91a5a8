/*
 * Shows one worksheet item, read from the launching intent, as a list of title and content rows
 * and, when started in write-off mode, offers a confirm button that hands the item back to the
 * caller with RESULT_OK. launch is the entry point: it puts the item under PARAMS_BEAN and the
 * mode flag under PARAMS_TYPE, which initData and bindHighlightMenu read back.
 */
package com.hp.approval.ui.activity.worksheet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.approval.R
import com.hp.approval.model.entity.WorksheetItem
import com.hp.common.ui.base.EmptyViewModel
import com.hp.common.ui.base.GoActivity
import com.hp.core.util.inflate

/**
 * 工作事项详情：逐行列出事项的字段；核销模式下可直接选用该事项（结果交回列表页）。
 */
class WorksheetDetailActivity : GoActivity<EmptyViewModel>() {

    companion object {
        fun launch(context: Activity, item: WorksheetItem, writeOff: Boolean) {
            val intent = Intent(context, WorksheetDetailActivity::class.java)
            intent.putExtra("PARAMS_BEAN", item)
            intent.putExtra("PARAMS_TYPE", writeOff)
            // Request code 1 is the code the caller's onActivityResult receives when the item is
            // returned.
            context.startActivityForResult(intent, 1)
        }
    }

    /**
     * Null if the extra is missing or is not a WorksheetItem; then the title is null and no rows
     * are added.
     */
    private val item by lazy { intent.getSerializableExtra("PARAMS_BEAN") as? WorksheetItem }

    override fun getLayoutContent(): Any = R.layout.approval_activity_worksheet_detail

    override fun initData(savedInstanceState: Bundle?) {
        setCenterTitle(item?.getName())
        val content = findViewById<LinearLayoutCompat>(R.id.llContent)
        // infoMap holds the titled fields; dataMap is used when the item has no titles.
        (item?.infoMap ?: item?.dataMap)?.forEach { (key, value) ->
            val row = inflate(R.layout.approval_item_worksheet_field, content)
            row.findViewById<AppCompatTextView>(R.id.tvTitle).text = key
            // A row keeps its key even when the value is null; only its content is left blank.
            row.findViewById<AppCompatTextView>(R.id.tvContent).text = value ?: ""
            content.addView(row)
        }
    }

    override fun bindHighlightMenu(tvHighLightMenu: AppCompatTextView?) {
        super.bindHighlightMenu(tvHighLightMenu)
        // Only the write-off mode lets the item be chosen from here.
        if (intent.getBooleanExtra("PARAMS_TYPE", false)) {
            tvHighLightMenu?.text = getString(R.string.action_confirm)
            tvHighLightMenu?.visibility = android.view.View.VISIBLE
        }
    }

    override fun onHighlightMenuClicked(tvHighLightMenu: AppCompatTextView?) {
        // Puts the item under the same PARAMS_BEAN key that launch used, so the caller reads the
        // result the same way it wrote the request.
        setResult(Activity.RESULT_OK, Intent().putExtra("PARAMS_BEAN", item))
        finish()
    }
}
