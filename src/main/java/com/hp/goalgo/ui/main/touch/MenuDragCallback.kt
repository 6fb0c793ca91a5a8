/*
 * Lets users long-press and drag movable menu entries of a MenuAdapter2 in any direction, within
 * the enabled block of its touchHelperOpertaionList. When a drag starts, onSelectedChanged dims
 * the lifted item to selectedAlpha and records it. onMove swaps list entries and notifies the
 * adapter. clearView restores full opacity and cancels any tag animator once the item settles. On
 * release the Listener receives skipAnimation; when that flag is set, the released item is hidden
 * and the flag is cleared.
 */
package com.hp.goalgo.ui.main.touch

import android.animation.ObjectAnimator
import android.util.Property
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.hp.goalgo.model.entity.MultiMenuItem
import com.hp.goalgo.ui.adapter.CardMenuAdapter
import com.hp.goalgo.ui.adapter.MenuAdapter2
import java.util.Collections

internal class MenuDragCallback(private val adapter: MenuAdapter2) : ItemTouchHelper.Callback() {
    private var selectedAlpha = 1.0f



    /**
     * When true, this flag zeroes the recovery animation in getAnimationDuration and is reported
     * to onDragFinished as a removal.
     */
    private var skipAnimation = false



    private var selectedViewHolder: RecyclerView.ViewHolder? = null
    private var selectedPosition = -1



    interface Listener {
        fun onDragStart()
        fun onDragFinished(removedByEmptyArea: Boolean)
    }

    private var listener: Listener? = null

    init {
        ScaleProperty("scale")
    }








    /**
     * Writes one value to both scaleX and scaleY and reads back scaleX. A null value throws.
     */
    class ScaleProperty(name: String) : Property<View, Float>(Float::class.java, name) {
        override fun get(view: View): Float = view.scaleX
        override fun set(view: View, value: Float?) {
            view.scaleX = value!!
            view.scaleY = value
        }
    }

    /**
     * Only an ObjectAnimator stored in the view's tag is cancelled and cleared; any other tag is
     * left in place.
     */
    private fun cancelAnimation(view: View) {
        (view.tag as? ObjectAnimator)?.apply {
            cancel()
            view.tag = null
        }
    }


    fun setSelectedAlpha(alpha: Float) {
        selectedAlpha = alpha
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
        // Title holders, MenuHolders whose isMoveAble is false, and any other holder type return 0
        // and cannot be dragged.
        if (viewHolder is MenuAdapter2.TitleHolder) {
            return 0
        }
        if (viewHolder is MenuAdapter2.MenuHolder) {

            return if(!viewHolder.isMoveAble()){
                0
            }else{
                makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
            }

        }
        return 0

    }


    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {

        // A move is allowed only between holders of the same view type, and never onto a More
        // holder.
        if(viewHolder.getItemViewType() != target.getItemViewType()) return false


        if (target is CardMenuAdapter.MoreViewHolder){
            return false
        }

        //drag start pos
        val startPos = viewHolder.adapterPosition

        val dst = target.adapterPosition
        var ableMax =   0
        // Position 0 is always refused. Otherwise ableMax is the number of entries with status 1
        // plus one. Each entry is cast to MultiMenuItem.
        if (dst > 0) {

            ableMax = adapter.touchHelperOpertaionList.filter {
                (it as MultiMenuItem).menuItem?.status == 1
            }.size+1
        } else return false


        // Example: with 3 status-1 entries, ableMax is 4, so only targets 1 to 3 are accepted. The
        // list is indexed directly by adapter position.
        if (dst < ableMax) {
            Collections.swap(adapter.touchHelperOpertaionList, startPos, dst)
            adapter.notifyItemMoved(startPos, dst)
        } else return false

        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }



    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {

        // Any non-idle state is handled as a drag start, including repeated calls for the same
        // holder.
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

            // Hiding happens only when skipAnimation is set and a drag was recorded. Otherwise the
            // item stays visible and clearView restores it.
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
