/*
 * Drives drag-to-reorder for a card list and checks whether the dragged card is over targetView,
 * treating a release there as a removal. Long-press drag is off, so a drag starts only through an
 * explicit ItemTouchHelper.startDrag call. onSelectedChanged records the lifted holder and its
 * position. onChildDraw re-runs the hit test on each frame, restyles the card and notifies the
 * DragStateListener when the inside state flips. onMove swaps cards in the adapter's displayed
 * list. On release, the adapter's removeItemFromDrag gets the recorded position if the card ended
 * inside the target; otherwise updateMenu is called.
 */
package com.hp.goalgo.ui.main.touch

import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.hp.goalgo.ui.adapter.CardAdapter
import com.hp.goalgo.ui.cardviewholder.CommentLikeCardViewHolder
import com.hp.goalgo.ui.cardviewholder.GridMenuCardViewHolder
import java.util.Collections

internal class CardDragCallback(
    private val adapter: CardAdapter,
    private val targetView: View?
) : ItemTouchHelper.Callback() {
    companion object {
        private const val NORMAL_SCALE = 1.0f
        private const val NORMAL_ALPHA = 0.95f
        private const val ENLARGED_SCALE = 1.0f
        private const val HIGHLIGHT_ALPHA = 0.6f
    }

    private var selectedViewHolder: RecyclerView.ViewHolder? = null
    /**
     * Stays -1 while no drag is in progress. onMove moves it to the latest target position, so on
     * release it names where the dragged card now sits.
     */
    private var selectedPosition = -1
    /**
     * Result of the last hit test in onChildDraw. It is read by getAnimationDuration and on
     * release, and it is reset to false only after a removal.
     */
    private var insideTarget = false

    interface DragStateListener {
        fun onDragStart()
        // 仅当真正的 dropView 时才返回 true；如果只是松手但未在目标区域返 false
        fun onDragFinished(inside: Boolean)
        fun onTargetChanged(inside: Boolean, justSet: Boolean)
    }

    interface DropListener {
        fun onItemDropped(viewHolder: RecyclerView.ViewHolder)
    }

    private var enabled = true

    fun isEnabled() = enabled


    private var currentScale: Float = NORMAL_SCALE
    private var normalAlpha: Float = NORMAL_ALPHA

    private fun cancelAnimation(view: View) {
        (view.tag as? ObjectAnimator)?.apply {
            cancel(); view.tag = null
        }
    }


    private fun isAnimating(view: View) =
        (view.tag as? ObjectAnimator)?.isRunning == true

    private var listener: DragStateListener? = null

    fun setListener(l: DragStateListener) {
        listener = l
    }

    fun setEnabled(value: Boolean) { enabled = value }

    override fun getAnimationDuration(
        recyclerView: RecyclerView,
        animationType: Int,
        animateDx: Float,
        animateDy: Float
    ): Long {
        // While the card is over the target, the settle animation gets zero duration, so it ends
        // at once instead of sliding back.
        return if (insideTarget) 0L else super.getAnimationDuration(
            recyclerView,
            animationType,
            animateDx,
            animateDy
        )
    }


    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    override fun getMovementFlags(rv: RecyclerView, vh: RecyclerView.ViewHolder): Int {
        // Grid menu and comment/like holders get no flags and cannot be dragged. Every other
        // holder moves only up or down, and none can be swiped.
        return if (vh is GridMenuCardViewHolder) 0
        else if (vh is CommentLikeCardViewHolder) 0
        else makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    }



    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {// 根据拖动项的位置检测是否在目标容器上
        // The hit test is skipped while an ObjectAnimator kept in the item's tag is running, so
        // the inside state is not recomputed during that animation.
        if (targetView != null && !isAnimating(viewHolder.itemView)) {
            val targetWidth = targetView.width
            val targetHeight = targetView.height
            val targetLocation = IntArray(2)
            targetView.getLocationInWindow(targetLocation)
            val targetLeft = targetLocation[0]
            val targetTop = targetLocation[1]

            val viewWidth = viewHolder.itemView.width
            val viewHeight = viewHolder.itemView.height
            val viewLocation = IntArray(2)
            viewHolder.itemView.getLocationInWindow(viewLocation)
            val viewLeft = viewLocation[0]
            val viewTop = viewLocation[1]
            // Both scale constants are 1.0, so the scaled sizes equal the raw sizes.
            val scaleViewHeight = (viewHeight * currentScale).toInt()
            val scaleViewWidth = (viewWidth * currentScale).toInt()
            val posX = viewLeft + scaleViewWidth / 2

            val posY = scaleViewHeight/2

            val threshold = 50
            // Inside means the card's horizontal centre lies strictly within the target's span and
            // the card's top plus 50 px is above the target's bottom. Example: with target top 100
            // and height 200, a card top of 240 gives 290 < 300, which is inside; a top of 260
            // gives 310, which is outside. Coordinates are window-relative.
            val nowInside = viewTop + threshold < targetTop + targetHeight &&
                    posX > targetLeft &&
                    posX < targetLeft + targetWidth

            // Restyling happens only while a drag is recorded. The listener is still told on every
            // flip, with justSet true when no holder is selected, for example during the settle
            // after release.
            if (nowInside != insideTarget) {
                // 状态发生变化
                if(selectedViewHolder !=null){
                    if (nowInside) {

                        // 进入目标，改变透明度和背景色
                        currentScale = ENLARGED_SCALE
                        cancelAnimation(viewHolder.itemView)
                        viewHolder.itemView.alpha = HIGHLIGHT_ALPHA
                        viewHolder.itemView.setBackgroundColor(Color.parseColor("#FAD1CE"))
                    } else {

                        // 离开目标，恢复透明度和背景色
                        currentScale = NORMAL_SCALE
                        cancelAnimation(viewHolder.itemView)
                        viewHolder.itemView.alpha = normalAlpha
                        viewHolder.itemView.setBackgroundColor(Color.parseColor("#FFF5F9FF"))
                    }
                }

                listener?.onTargetChanged(nowInside, selectedViewHolder == null)
            }
            insideTarget = nowInside
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {




        if (target is GridMenuCardViewHolder) return false
        if (target is CommentLikeCardViewHolder) return false

        // The swap mutates the list returned by getCurrentDisplayCards in place before
        // notifyItemMoved. A `to` at or past the list size is refused and the list is left
        // untouched.
        val items = adapter.getCurrentDisplayCards()
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        selectedPosition = to
        return if (to < items.size) {
            Collections.swap(items, from, to)
            adapter.notifyItemMoved(from, to)
            true
        } else false
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {

        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // The non-null assertion relies on the drag state always arriving with a holder.
            viewHolder!!.let { vh ->
                vh.itemView.alpha = normalAlpha
                viewHolder.itemView.setBackgroundColor(Color.parseColor("#FFF5F9FF"))

                listener?.onDragStart()
                selectedPosition = vh.adapterPosition
                selectedViewHolder = vh

            }
        } else {
            // 用户松手
            listener?.onDragFinished(insideTarget)

            // Every non-drag state counts as a release. The listener hears insideTarget before the
            // removal runs, and the recorded position comes from the last onMove.
            val fromPos = selectedPosition

            if (insideTarget && fromPos >= 0 && selectedViewHolder != null) {
                adapter.removeItemFromDrag(fromPos)
                insideTarget = false
            } else {
                // 未命中 dropView，不移除，只更新菜单
                adapter.updateMenu()
            }

            // Clearing these fields makes later onChildDraw calls report justSet = true and skip
            // restyling.
            selectedPosition = -1
            selectedViewHolder = null
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // Runs after the release handling, when the item settles, and undoes the alpha set during
        // the drag.
        viewHolder.itemView.alpha = 1.0f // 恢复完全不透明
        super.clearView(recyclerView, viewHolder)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }
}
