/*
 * Lets the user pick one worksheet item from a paged list and hands it back to the caller as an
 * activity result. The Launcher functions start it with request code 1006 and a preselected item,
 * or with 1007, ids to hide and a write-off flag; the activity reads these extras lazily through
 * getExtra. initData seeds viewModel.worksheet, adds a filter header only outside write-off mode
 * and starts observing worksheetListLiveData. loadData fills that LiveData, and the observer drops
 * hidden ids before appending. Clicks toggle viewModel.worksheet, which bindItem mirrors as the
 * checked row and the highlight menu returns.
 */
package com.hp.approval.ui.activity.worksheet

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import com.hp.approval.R
import com.hp.approval.model.entity.SearchParams
import com.hp.approval.model.entity.WorksheetItem
import com.hp.approval.viewmodel.WorksheetViewModel
import com.hp.common.ui.base.list.GoListActivity
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.core.util2.ToastUtils
import com.hp.core.util.onClick
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import kotlinx.android.synthetic.main.approval_worksheet_item.view.*
import org.jetbrains.anko.startActivityForResult
import java.io.Serializable

/**
 * Reads an intent extra of the given type, or null when it is missing or of another type.
 */
private inline fun <reified T> Activity.getExtra(key: String): T? {
  var result: T? = null
  if (intent.hasExtra(key)) {
    val type = T::class.java
    // The first branch whose class is assignable from T wins, so the order of these branches
    // decides which getter reads the extra.
    val value: Any? = when {
      // The default values are only reached when hasExtra is true, because a missing key already
      // leaves result null.
      Int::class.java.isAssignableFrom(type) -> intent.getIntExtra(key, 0)
      Long::class.java.isAssignableFrom(type) -> intent.getLongExtra(key, 0L)
      Float::class.java.isAssignableFrom(type) -> intent.getFloatExtra(key, 0f)
      Double::class.java.isAssignableFrom(type) -> intent.getDoubleExtra(key, 0.0)
      Char::class.java.isAssignableFrom(type) -> intent.getCharExtra(key, 0.toChar())
      Short::class.java.isAssignableFrom(type) -> intent.getShortExtra(key, 0)
      Boolean::class.java.isAssignableFrom(type) -> intent.getBooleanExtra(key, false)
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
    (value as? T)?.let { result = it }
  }
  return result
}

/**
 * Description: 选择工作事项
 */
class WorksheetListActivity : GoListActivity<WorksheetViewModel, WorksheetItem>(
  menuId = R.string.select_please
) {

  companion object Launcher {
    fun launchWithItem(
      activity: AppCompatActivity,
      eventId: Long?,
      worksheetItem: WorksheetItem?,
      tag: String?
    ) {
      // This launch never passes PARAMS_TYPE, so writeOff falls back to false and the list runs in
      // search mode with the filter header.
      activity.startActivityForResult<WorksheetListActivity>(
        1006,
        "PARAMS_ID" to eventId,
        "PARAMS_BEAN" to worksheetItem,
        "PARAMS_ANY" to tag
      )
    }

    fun launchWithHideData(
      activity: AppCompatActivity,
      eventId: Long?,
      formDataId: Long?,
      tag: String?,
      hideData: LongArray,
      isWriteOff: Boolean = true
    ) {
      // Unlike launchWithItem, this launch sets no PARAMS_BEAN, so no row starts out selected.
      activity.startActivityForResult<WorksheetListActivity>(
        1007,
        "PARAMS_ID" to eventId,
        "PARAMS_BASE_FROM_ID" to formDataId,
        "PARAMS_ANY" to tag,
        "PARAMS_HIDE_DATA" to hideData,
        "PARAMS_TYPE" to isWriteOff
      )
    }
  }

  private val eventId by lazy { getExtra<Long>("PARAMS_ID") }

  private val onlyElementUuid by lazy { getExtra<String>("PARAMS_ANY") }

  // 基本表单id
  private val baseFormDataId by lazy { getExtra<Long>("PARAMS_BASE_FROM_ID") }

  /**
   * When the extra is absent this is false, which is the case for every launchWithItem start.
   */
  private val writeOff by lazy { getExtra<Boolean>("PARAMS_TYPE") ?: false }

  // 可用于隐藏数据id
  private val hideDataIds by lazy {
    // When the extra is absent this is null, and the observer then keeps every item.
    getExtra<LongArray>("PARAMS_HIDE_DATA")
      ?.toList()
  }

  /**
   * 设置筛选View
   */
  private fun setupFilterView() {
    if (writeOff) return
    addHeader(createFilterView())
  }

  private fun observeItems() {
    viewModel.worksheetListLiveData.observe(this, Observer {
      if (it != null) {
        val newItems = mutableListOf<WorksheetItem>()
        // With hideDataIds [3, 5] and incoming ids 3, 4, 5, only the item with id 4 is appended.
        it.forEach { item ->
          // 相关的参与隐藏
          if (hideDataIds.isNullOrEmpty()) {
            newItems.add(item)
          } else if (!hideDataIds!!.contains(item.id)) {
            newItems.add(item)
          }
        }
        appendData(newItems)
      }
      // This checks the accumulated dataList rather than the new page. An empty later page after
      // earlier results therefore does not show the empty state, while a null emission on an empty
      // list does.
      if (dataList.isNullOrEmpty()) {
        onEmpty()
      }
    })
  }

  private fun setContentBackground() {
    findViewById<LinearLayoutCompat>(R.id.llContext).setBackgroundColor(Color.WHITE)
  }

  override fun getAdapterConfig() = LayoutTypeMap(R.layout.approval_worksheet_item)

  override fun createListOptions(
    builder: ListConfig.ListConfigBuilder
  ): ListConfig {
    builder.setShowHeader(false)
    builder.setEmptyText(getString(R.string.finish))
    builder.setExpanded(true)
    return builder.build()
  }

  override fun onHighlightMenuClicked(view: AppCompatTextView?) {
    // Without a selection the screen stays open and only shows the select_please text as a toast.
    if (viewModel.worksheet == null) {
      val text: CharSequence = getString(R.string.select_please)
      if (!text.isNullOrEmpty()) {
        ToastUtils.show(this@WorksheetListActivity, text)
      }
      return
    }
    returnResult(viewModel.worksheet)
  }

  override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
    val data = adapter.getItem(position)
    if (view != null && data is WorksheetItem) {
      // This toggles the selection: with id 7 selected, tapping row 7 clears it and tapping row 8
      // selects 8. A row whose id is null is always selected and never cleared by tapping it.
      viewModel.worksheet = if (data.id != null && data.id == viewModel.worksheet?.id) {
        null
      } else {
        data
      }
      // All rows are rebound so that bindItem unchecks the old row and checks the new one.
      adapter.notifyDataSetChanged()
    }
  }

  override fun loadData(page: Int) {
    if (writeOff) {
      viewModel.loadWorksheets(eventId, baseFormDataId)
      // Write-off mode fetches everything in one call whatever the page, so paging is ended and
      // switched off.
      setLoadMoreEnd()
      setLoadMoreEnabled(false)
    } else {
      viewModel.searchWorksheets(eventId, page, onlyElementUuid)
    }

  }

  /**
   * 返回WorksheetItem
   */
  private fun returnResult(worksheetItem: WorksheetItem?) {
    // The result uses the same PARAMS_BEAN key that launchWithItem uses for its input.
    Intent().apply {
      putExtra("PARAMS_BEAN", worksheetItem)
      setResult(Activity.RESULT_OK, this)
    }
    finish()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only RESULT_OK with request code 1 is forwarded. The item from that result, or null if it is
    // missing or not a WorksheetItem, goes straight back to this screen's caller.
    if (resultCode == Activity.RESULT_OK && requestCode == 1) {
      returnResult(data?.getSerializableExtra("PARAMS_BEAN") as? WorksheetItem)
    }
  }

  private fun createFilterView(): View {
    val filterView = WorksheetFilterView(this)
    filterView.setFilterListener(::onFilterChanged)
    return filterView
  }

  /**
   * 筛选的条件变化时回调
   */
  private fun onFilterChanged(searchParams: SearchParams) {
    // The new params are stored before onRefresh, so they are already in place when the reload
    // starts.
    viewModel.searchParams = searchParams
    onRefresh()
  }

  override fun bindItem(holder: BaseViewHolder, itemData: WorksheetItem) = holder.itemView.run {
    tvName.text = itemData.getName()
    // The listener is replaced on each bind, so it always opens the item currently bound to the
    // row.
    ivGoDetail.onClick {
      WorksheetDetailActivity.launch(this@WorksheetListActivity, itemData, writeOff)
    }
    // The null check keeps a row with a null id unchecked when nothing is selected, because
    // otherwise null == null would check it.
    tvName.isChecked = itemData.id != null && viewModel.worksheet?.id == itemData.id
  }

  override fun initData(savedInstanceState: Bundle?) {
    super.initData(savedInstanceState)
    // The preselected item passed by launchWithItem becomes the initial selection, so that row
    // shows as checked once loaded.
    val worksheetItem = getExtra<WorksheetItem>("PARAMS_BEAN")
    viewModel.worksheet = worksheetItem
    setupFilterView()
    setContentBackground()
    observeItems()
  }

}
