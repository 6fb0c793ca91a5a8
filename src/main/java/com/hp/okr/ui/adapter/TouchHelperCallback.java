/*
 * Sets up ItemTouchHelper so rows can be dragged up or down after a long press, with swiping
 * turned off. Each move and each change of drag state is passed straight to the ItemTouchAdapter
 * given in the constructor.
 */
package com.hp.okr.ui.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.core.util2.Logger;

public class TouchHelperCallback extends ItemTouchHelper.Callback {
    private ItemTouchAdapter adapter;

    public TouchHelperCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Vertical drag only; a swipe flag of 0 means swiping never reaches onSwiped.
        final int drag_flags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipe_flags = 0;
        return makeMovementFlags(drag_flags, swipe_flags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was applied, so dragging continues from
        // the new position.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // actionState is passed through unchanged; the holder is null once the drag ends.
        adapter.onStateChange(actionState);
        Logger.Companion.e("------------onSelectedChange-state:" + actionState + "---" + viewHolder + "----------");
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onSwipe(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
}
