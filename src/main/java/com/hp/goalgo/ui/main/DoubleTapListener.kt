/*
 * On a double tap, posts a PlaceholderHolder event on RxBus and logs it. Returning false reports
 * the gesture as not consumed.
 */
package com.hp.goalgo.ui.main

import android.view.GestureDetector
import android.view.MotionEvent
import com.hp.common.event.PlaceholderHolder
import com.hp.core.util2.Logger
import com.hp.core.rxbus.RxBus

/**
 * 双击监听器
 */
class DoubleTapListener : GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent): Boolean {
        RxBus.getBus().post(PlaceholderHolder())
        Logger.log("双击了沟通 -> 滚动到下一个未读")
        return false
    }
}
