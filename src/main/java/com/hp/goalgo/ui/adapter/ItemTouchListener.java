package com.hp.goalgo.ui.adapter;

/**
 * 为了完全控制排序数据，我们需要建立一个 callback 接口，处理各种事件
 */
public interface ItemTouchListener {
    //move and swipe change data （drop or cancel 也以 stateChange 的形式处理）
    void onItemMove(int fromPosition, int toPosition);

    void onSwipe(int position);

    /**
     * Receives ItemTouchHelper action states; a drop or cancel arrives as the idle state.
     */
    void onStateChange(int state);
}
