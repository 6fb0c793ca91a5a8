/*
 * Long-press drag-to-reorder for the cards of a CardMenuAdapter, confined to its block of status-1
 * entries. Adapter position p maps to list index p - 1, which leaves position 0 for a leading row.
 * onSelectedChanged dims and records the lifted card, onMove swaps list entries and notifies the
 * adapter, and clearView restores opacity. On release the Listener receives skipAnimation, and
 * when that flag is set the card is hidden and the flag is reset.
 */
package com.hp.goalgo.ui.main.touch

import android.animation.ObjectAnimator
import android.util.Property
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.hp.goalgo.ui.adapter.CardMenuAdapter
import java.util.Collections

internal class ReorderDragCallback(private val adapter: CardMenuAdapter) : ItemTouchHelper.Callback() {
    private var selectedAlpha = 1.0f


    /**
     * When true, this flag zeroes the recovery animation and is reported to the listener as a
     * removal on release.
     */
    private var skipAnimation = false



    private var selectedViewHolder: RecyclerView.ViewHolder? = null
    private var selectedPosition = -1


    fun setSelectedAlpha(alpha: Float) {
        selectedAlpha = alpha
    }

    interface Listener {
        fun onDragStart()
        fun onDragFinished(removedByEmptyArea: Boolean)
    }

    private var listener: Listener? = null

    init {
        ScaleProperty("scale")
    }




    /**
     * Applies one value to both axes of scale and reads back scaleX. A null value throws.
     */
    class ScaleProperty(name: String) : Property<View, Float>(Float::class.java, name) {
        override fun get(view: View): Float = view.scaleX
        override fun set(view: View, value: Float?) {
            view.scaleX = value!!
            view.scaleY = value
        }
    }

    private fun cancelAnimation(view: View) {
        (view.tag as? ObjectAnimator)?.apply {
            cancel()
            view.tag = null
        }
    }


    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        cancelAnimation(viewHolder.itemView)
        viewHolder.itemView.alpha =  1.0f

        super.clearView(recyclerView, viewHolder)
    }


    override fun getAnimationDuration(
        recyclerView: RecyclerView,
        animationType: Int,
        animateDx: Float,
        animateDy: Float
    ): Long {
        return if (skipAnimation) 0 else super.getAnimationDuration(
            recyclerView,
            animationType,
            animateDx,
            animateDy
        )
    }


    override fun isLongPressDragEnabled(): Boolean {
        return true
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // The More holder, and cards whose isMoveAble is false, stay fixed. Unknown holder types
        // are fixed too.
        if (viewHolder is CardMenuAdapter.MoreViewHolder) return 0
        if (viewHolder is CardMenuAdapter.CardViewHolder) {

            return if(viewHolder.isMoveAble()){
                makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
            }else 0

        }
        return 0

    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {

        // Only same-type holders swap, and the More holder is never a target.
        if(viewHolder.getItemViewType() != target.getItemViewType()) return false


        if (target is CardMenuAdapter.MoreViewHolder){
            return false
        }

        //drag start pos
        val startPos = viewHolder.adapterPosition

        val dst = target.adapterPosition
        // Targets at position 2 or below are refused. ableMax and max are computed the same way,
        // as the status-1 count plus one, so both the start and the target must lie below it.
        val ableMax =   if (dst > 2) {
            adapter.touchHelperOpertaionList
                .filter { it.status == 1 }
                .size + 1
        } else return false

        val max =
            adapter.touchHelperOpertaionList
            .filter { it.status == 1 }
            .size + 1

        if(startPos<max) {



            if (dst < ableMax) {
                // Example: with 4 status-1 entries the limit is 5. Dragging from position 3 to 4
                // swaps list indices 2 and 3 and then notifies the move 3 → 4.
                Collections.swap(adapter.touchHelperOpertaionList, startPos-1, dst-1)
                adapter.notifyItemMoved(startPos, dst)
            } else return false
        }else return false

        return true


    }


    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }



    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {

        // Every non-idle state is handled as a drag start: the card is dimmed, the listener is
        // told, and the holder is recorded.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Start or continue dragging
            viewHolder!!.let { vh ->
                cancelAnimation(vh.itemView)

                vh.itemView.alpha =  selectedAlpha



                listener?.onDragStart()

                selectedPosition = vh.adapterPosition
                selectedViewHolder = vh

            }
        } else {
            // Stop dragging (release)
            listener?.onDragFinished(skipAnimation)

            // The card is hidden only when skipAnimation is set and a drag was recorded. The
            // position and holder are cleared either way.
            if (skipAnimation && selectedPosition >= 0 && selectedViewHolder != null) {
                // Hide the released item immediately
                selectedViewHolder!!.itemView.visibility = View.INVISIBLE
                skipAnimation = false // Reset for next drag operation
            }


            selectedPosition = -1
            selectedViewHolder = null
        }
        super.onSelectedChanged(viewHolder, actionState)
    }



}
