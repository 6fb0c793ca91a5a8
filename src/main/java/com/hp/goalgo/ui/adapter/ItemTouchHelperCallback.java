/*
 * Connects RecyclerView's ItemTouchHelper to an ItemTouchListener. A long press starts a
 * vertical-only drag, and each drag step passes the source and target adapter positions to the
 * listener. Every change of selection state is also forwarded, so the listener can tell when a
 * drag starts and when it ends with a drop or cancel.
 */
package com.hp.goalgo.ui.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.core.util2.Logger;

/**
 * 常拖拽和滑动的 Callback
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Receives every move, swipe and state event, and is called without a null check, so it must
     * be non-null.
     */
    private ItemTouchListener listener;

    public ItemTouchHelperCallback(ItemTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {//长按drag
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        //上下 drag，禁止侧滑
        int dragFlags = ItemTouchHelper.UP |
                ItemTouchHelper.DOWN;
        // Swipe flags of 0 stop ItemTouchHelper from ever starting a swipe, so only UP and DOWN
        // drags take place.
        return makeMovementFlags(dragFlags, 0);
    }

    /**
     * 为进程移动 view,需要改 adapter 不然会刷新回去
     * onMoving
     */
    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move was applied, so the drag continues from
        // the target's slot. For example, dragging row 2 over row 1 reports (2, 1).
        listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * 滑动
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onSwipe(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // A drag start reports ACTION_STATE_DRAG, and a drop or cancel reports ACTION_STATE_IDLE
        // with a null viewHolder, which is how the listener learns that the drag ended.
        listener.onStateChange(actionState);
        Logger.INSTANCE.e("------------onSelectedChange-state:" +
                actionState + "---" + viewHolder + "----------");
    }
}
