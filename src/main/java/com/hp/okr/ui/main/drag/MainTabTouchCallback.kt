/*
 * Gives the main-tab selection list long-press dragging of movable menu rows through an
 * ItemTouchHelper, with no swiping. Rows that may move are chosen in getMovementFlags, onMove
 * reorders the adapter's list as the row passes others, and the row is faded at pickup and set
 * back to full opacity in clearView. Holder and position are saved from drag start until the idle
 * call. When animationDisabled is true, the settle animation is removed and the dropped row is
 * hidden.
 */
package com.hp.okr.ui.main.drag

import android.animation.ObjectAnimator
import android.util.Property
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.hp.okr.ui.adapter.MainTabSelectAdapter
import java.util.Collections

class MainTabTouchCallback(private val adapter: MainTabSelectAdapter) : ItemTouchHelper.Callback() {

    private var selectedAlpha = 1F
    private var selectedPosition = -1
    private var animationDisabled: Boolean = false
    private var selectedHolder: RecyclerView.ViewHolder? = null
    private var listener: MainTabListener? = null

    init {
        MainTabScaleProperty("scale")
    }

    interface MainTabListener {
        fun onDragStarted()
        fun onDragEnded(animationDisabled: Boolean)
    }

    fun setSelectedAlpha(alpha: Float) {
        this.selectedAlpha = alpha
    }

    /**
     * Only a MenuViewHolder with isMoveAble set returns nonzero flags, allowing drag up, down,
     * left and right; title rows and other holders stay fixed.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // 标题
        if (viewHolder is MainTabSelectAdapter.TitleViewHolder) return 0
        // 菜单文本
        if (viewHolder is MainTabSelectAdapter.MenuViewHolder) {
            // 不可排序的情况
            if (!viewHolder.isMoveAble) return 0
            // 拖曳的方向为上下左右
            val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            return makeMovementFlags(dragFlags, 0)
        }
        return 0
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // 不同类型的Item拖动时无效
        if (viewHolder.itemViewType != target.itemViewType) return false

        // 顶部标题无效
        if (target is MainTabSelectAdapter.TitleViewHolder) return false

        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        // Both positions must fall between 1 and the number of entries with status 1, and list
        // indices are the positions less one, so position 0 never maps to an entry. With four such
        // entries, dragging from 2 to 4 swaps list indices 1 and 3; a target of 0 or 5 returns
        // false.
        if (to > 0) {
            val menuList = adapter.getTouchHelperOpertaionList().filter { it.status == 1 }
            if (to < menuList.size + 1 && from < menuList.size + 1) {
                val toIndex = to - 1
                val fromIndex = from - 1
                Collections.swap(adapter.getTouchHelperOpertaionList(), fromIndex, toIndex)
                adapter.notifyItemMoved(from, to)
                return true
            }
        }
        return false
    }

    /**
     * Pickup cancels any running scale animator, applies selectedAlpha and saves the holder. The
     * idle call works on that saved holder, hiding it when animationDisabled is set and a position
     * was recorded, before clearing the flag.
     */
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            cancelScaleAnimation(viewHolder!!.itemView)
            viewHolder.itemView.alpha = selectedAlpha
            listener?.onDragStarted()
            selectedPosition = viewHolder.adapterPosition
            selectedHolder = viewHolder
        } else {
            listener?.onDragEnded(animationDisabled)
            // We want to hide item when it will fall to it's real position
            if (animationDisabled && selectedPosition >= 0) {
                selectedHolder?.also { holder ->
                    holder.itemView.visibility = View.INVISIBLE

                    // Resetting flag to prevent following actions from being restricted
                    animationDisabled = false
                }
            }
            selectedPosition = -1
            selectedHolder = null
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    class MainTabScaleProperty(name: String) : Property<View, Float>(Float::class.java, name) {

        override fun get(view: View): Float {
            return view.scaleX
        }

        override fun set(view: View, value: Float?) {
            view.scaleX = value!!
            view.scaleY = value
        }
    }

    /**
     * Only an ObjectAnimator kept in the view's tag is cancelled and the tag emptied; other tags
     * are left.
     */
    private fun cancelScaleAnimation(view: View) {
        val tag = view.tag
        if (tag is ObjectAnimator) {
            tag.cancel()
            view.tag = null
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        cancelScaleAnimation(viewHolder.itemView)
        viewHolder.itemView.alpha = 1F
        super.clearView(recyclerView, viewHolder)
    }

    override fun isItemViewSwipeEnabled() = false

    override fun isLongPressDragEnabled(): Boolean {
        return true
    }

    override fun getAnimationDuration(recyclerView: RecyclerView, animationType: Int, animateDx: Float, animateDy: Float): Long {
        return if (animationDisabled) 0 else super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy)
    }

    /**
     * Empty because getMovementFlags never grants a swipe direction.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }
}
