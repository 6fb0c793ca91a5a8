/*
 * Builds a popup of ChatPopItem entries in three six-column grids: a top emotion row, an
 * operation-button grid, and a further emotion grid that takes the operation grid's place when
 * expanded. Items come from the shared ChatPopItems list. resetAllData or showOperateFlagItems
 * filters them by type and flag, and every tap goes to the listener along with the anchor view.
 * Tapping the top row's open/close item swaps the two lower grids and replaces that cell instead
 * of dismissing. showAtAnchor measures the content, centres it horizontally and places it above
 * the anchor, below it, or against the screen bottom.
 */
package com.hp.common.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.R
import com.hp.common.util2.ChatPopItem
import com.hp.common.util2.ChatPopItems
import com.hp.core.cameralibrary.util.ScreenUtils
import com.hp.core.util.hide
import com.hp.core.util.show

/**
 * 表情选择弹窗
 */
class ChatPopWindow(context: Context) : PopupWindow(context) {
    private lateinit var rootView: View
    /**
     * Declared lateinit, so a click before setPopItemClickListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var popItemClickListener: (parent: View?, popItem: ChatPopItem) -> Unit
    /**
     * Stored by showAtAnchor and passed to the listener as the parent of each click.
     */
    private var anchorView: View? = null
    /**
     * True while recMoreEmotion is shown in place of recOperateBtn; resetAllData sets it back to
     * false.
     */
    private var topBtnExpanded: Boolean = false
    private val topEmotionAdapter by lazy { ChatPopAdapter() }
    private val operateBtnAdapter by lazy { ChatPopAdapter() }
    private val openedEmotionAdapter by lazy { ChatPopAdapter() }
    private val popItemList by lazy { ChatPopItems.getInstance().items }
    /**
     * Pixel gap kept from the screen top and bottom when choosing the vertical position.
     */
    private val screenEdgeMargin get() = 50

    init {
        initViews(context)
    }

    fun setPopItemClickListener(popItemClickListener: (parent: View?, popItem: ChatPopItem) -> Unit) {
        this.popItemClickListener = popItemClickListener
    }

    private fun measureHeight(view: View): Int {
        // Both specs are UNSPECIFIED, so the view reports its natural size without any screen
        // limit.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        return view.measuredHeight
    }

    private fun measureWidth(view: View): Int {
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        return view.measuredWidth
    }

    private fun initViews(context: Context) {
        this.rootView =LayoutInflater.from(context).inflate(R.layout.layout_chat_pop, null)
        // PopupWindow shows this view, and rootView keeps a non-null handle for the lookups in
        // toggleMoreEmotion and resetAllData.
        this.contentView = rootView

        contentView.findViewById<RecyclerView>(R.id.recTopEmotion).let { rec ->
            rec.layoutManager = GridLayoutManager(context, 6)
            rec.adapter = topEmotionAdapter
            topEmotionAdapter.setOnItemClickListener { adapter, view, position ->
                val popItem = adapter.data[position] as? ChatPopItem ?: return@setOnItemClickListener
                // The toggle runs before the listener, so the cell already holds the next toggle
                // item when the tapped one is reported; only a toggle keeps the popup open.
                val hadToggled = toggleMoreEmotion(popItem, position)
                popItemClickListener(anchorView, popItem)
                if (!hadToggled) dismiss()
            }
        }
        contentView.findViewById<RecyclerView>(R.id.recOperateBtn).let { rec ->
            rec.layoutManager = GridLayoutManager(context, 6)
            rec.adapter = operateBtnAdapter
            operateBtnAdapter.setOnItemClickListener { adapter, view, position ->
                val popItem = adapter.data[position] as? ChatPopItem ?: return@setOnItemClickListener
                popItemClickListener(anchorView, popItem)
                dismiss()
            }
        }
        contentView.findViewById<RecyclerView>(R.id.recMoreEmotion).let { rec ->
            rec.layoutManager = GridLayoutManager(context, 6)
            rec.adapter = openedEmotionAdapter
            openedEmotionAdapter.setOnItemClickListener { adapter, view, position ->
                val popItem = adapter.data[position] as? ChatPopItem ?: return@setOnItemClickListener
                popItemClickListener(anchorView, popItem)
                dismiss()
            }
        }
        //设置弹出窗体的背景
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true// true表示点击PopupWindow外部，PopupWindow会消失；否则不消失
        isFocusable = true//设置弹出窗体可获得焦点
        // With clipping off, the platform does not pull coordinates from showAtLocation back
        // inside the screen.
        isClippingEnabled = false//允许超出屏幕边缘
    }

    /**
     * @return hadToggled
     */
    private fun toggleMoreEmotion(popItem: ChatPopItem, position: Int): Boolean {
        // Any other flag returns false, so the caller dismisses.
        if (popItem.flag == "topOpenBtnOpened" || popItem.flag == "topOpenBtnClosed") {
            // Direction comes from topBtnExpanded, not from the tapped flag: when collapsed
            // (false), this hides the operation grid, shows the extra grid and picks
            // "topOpenBtnOpened".
            val nextFlag = if (topBtnExpanded) {
                show(rootView.findViewById<RecyclerView>(R.id.recOperateBtn))
                hide(rootView.findViewById<RecyclerView>(R.id.recMoreEmotion))
                "topOpenBtnClosed"
            } else {
                hide(rootView.findViewById<RecyclerView>(R.id.recOperateBtn))
                show(rootView.findViewById<RecyclerView>(R.id.recMoreEmotion))
                "topOpenBtnOpened"
            }
            topBtnExpanded = !topBtnExpanded
            // If no item carries nextFlag, the cell keeps its old item even though the grids have
            // flipped.
            ChatPopItems.getInstance().findItem(nextFlag)?.also {
                topEmotionAdapter.setData(position, it)
            }
            return true
        }
        return false
    }

    /**
     * 根据需求展示指定的pop items
     *
     */
    fun showOperateFlagItems(operateBtnFlagList: List<String>) {
        // An empty list, or one matching nothing, leaves the current data and expansion state
        // untouched.
        if (operateBtnFlagList.isEmpty()) return
        // Order follows popItemList, not the given flags; flags with no match are dropped.
        val operateList = popItemList.filter { it.type == ChatPopItem.TYPE_ITEM && operateBtnFlagList.contains(it.flag) }
        if (operateList.isNotEmpty()) {
            // The nulls rebuild the top row and the extra grid from their defaults and collapse
            // the expansion.
            resetAllData(null, operateList, null)
        }
    }

    fun resetAllData(topEmotionList: List<ChatPopItem>?, operateList: List<ChatPopItem>?, openedEmotionList: List<ChatPopItem>?) {
        // The default top row includes the closed toggle item, matching topBtnExpanded = false
        // below.
        topEmotionAdapter.resetData(topEmotionList ?: popItemList.filter { it.type == ChatPopItem.TYPE_TOP || it.flag == "topOpenBtnClosed" })
        operateBtnAdapter.resetData(operateList ?: popItemList.filter { it.type == ChatPopItem.TYPE_ITEM })
        openedEmotionAdapter.resetData(openedEmotionList ?: popItemList.filter { it.type == ChatPopItem.TYPE_OPEN_TOP })
        topBtnExpanded = false
        show(rootView.findViewById<RecyclerView>(R.id.recOperateBtn))
        hide(rootView.findViewById<RecyclerView>(R.id.recMoreEmotion))
    }

    fun showAtAnchor(context: Context, anchorView: View) {
        // A call while showing is ignored, and anchorView keeps its earlier value.
        if (isShowing) return
        val location = IntArray(2)
        this.anchorView = anchorView
        anchorView.getLocationOnScreen(location)
        val popWidth = measureWidth(rootView)
        val popHeight = measureHeight(rootView)
        val screenWidth = ScreenUtils.getScreenWidth(context)
        val screenHeight = ScreenUtils.getScreenHeight(context)
        //弹出窗口在顶部显示不能超出屏幕顶部 因此当顶部不足时显示到底部
        val topWillOverflow = location[1] - popHeight - screenEdgeMargin < 0
        // Continuing: screenHeight 1920, anchor height 100: 120 + 100 + 200 + 50 = 470 ≤ 1920, so
        // the popup shows below at y = 220.
        val bottomWillNotOverflow = location[1] + anchorView.height + popHeight + screenEdgeMargin <= screenHeight
        // x centres the popup: screenWidth 1080 and popWidth 900 give (1080 - 900) / 2 = 90.
        showAtLocation(
            anchorView,
            Gravity.NO_GRAVITY,
            (screenWidth - popWidth) / 2,
            when {
                !topWillOverflow -> location[1] - popHeight//顶部足够 直接顶部显示
                bottomWillNotOverflow -> location[1] + anchorView.height//顶部不足 底部足够 底部显示
                else -> screenHeight - popHeight - screenEdgeMargin//底部无法显示 贴屏幕底部显示
            }
        )
    }

}
