/*
 * Shows the caller's set of checked nodes in a bottom sheet with a PageView, using the supplied
 * adapter when there is one. onViewCreated fills the list. onStart stretches the sheet to full
 * height and posts a runnable that sets the peek height to 80% of the measured view and tints the
 * sheet. On cancel, every node whose checkState is not "checked" is removed from the caller's own
 * set, and then the change listener runs so the caller can redraw from the pruned set.
 */
package com.hp.team.views

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.hp.common.model.entity.BaseNode
import com.hp.common.selector.SelectConfig
import com.hp.team.R
import com.hp.team.page.PageView
import com.hp.team.page.content.BaseNodeAdapter

class CheckedListDialog(
    private val selectConfig: SelectConfig?,
    private val checkedListSet: MutableSet<BaseNode>,
    private val adapter: BaseNodeAdapter<out RecyclerView.ViewHolder>?
) : BottomSheetDialogFragment() {

    private var changeListener: (() -> Unit)? = null

    /**
     * 调整BottomSheetDialog的高度，使得窗口弹出时视图最大化
     */
    private fun adjustBottomSheetHeight() {
        // This runs from onStart, when the dialog exists, and finds the sheet by the Material
        // design_bottom_sheet id.
        val bottomSheet: View = dialog!!.findViewById(R.id.design_bottom_sheet)
        bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        // It is posted so that it runs after layout, when measuredHeight is known. For example, a
        // view measuring 2000 px gives a peek height of 1600.
        view?.post(SheetSizer(view!!))
    }

    fun setDisplayChangeListener(displayChangeListener: () -> Unit){
        changeListener = displayChangeListener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // filter copies the matches into a list first, so the set is not modified while it is
        // being iterated. Because the set is the caller's instance, the removal is visible outside
        // the dialog.
        checkedListSet.removeAll(checkedListSet.filter { it.checkState != "checked" })
        changeListener?.invoke()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.team_fragment_checked_list, container, false)


    override fun onStart() {
        super.onStart()
        adjustBottomSheetHeight()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter must be attached before setData, so the data goes into the supplied adapter
        // rather than the PageView's own.
        adapter?.let { requireView().findViewById<PageView>(R.id.pageView).setAdapter(it) }
        requireView().findViewById<PageView>(R.id.pageView)
            .setData(checkedListSet.toList(), selectConfig, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 修饰[BottomSheet]的Behavior，满足高度100%，首次打开默认高度80%，但是可以拖拽为100%高度[STATE_EXPANDED]
     */
    private class SheetSizer(
        private val view: View
    ) : Runnable {
        override fun run() {
            (view.parent as? View)
                ?.let { bottomSheet ->
                    ((bottomSheet.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? BottomSheetBehavior<*>)
                        ?.run { setPeekHeight((view.measuredHeight * 0.8).toInt()) }
                    bottomSheet.setBackgroundColor(Color.parseColor("#ddffffff"))
                }
        }
    }
}
