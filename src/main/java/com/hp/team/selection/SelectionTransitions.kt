/*
 * Builds a slide-and-fade LayoutTransition and creates SelectionHandler instances that are already
 * initialized. Appearing children fade in while sliding left into place. Disappearing children
 * fade out while sliding right. Both run for 200 ms with no start delay.
 */
package com.hp.team.selection

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import com.hp.common.model.entity.BaseNode
import com.hp.common.selector.SelectConfig

object SelectionTransitions {

    /**
     * The animator has no target of its own; LayoutTransition applies it to each appearing child,
     * moving it from 400 px right of its place to 0 while alpha goes from 0 to 1.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private fun createEnterAnimator(): Animator {
        // 透明度改变
        val alpha = ObjectAnimator.ofFloat(null, "Alpha", 0.0f, 1.0f)
        // 位置改变
        val translationX = ObjectAnimator.ofFloat(null, "translationX", 400.0f, .0f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(alpha, translationX)
        return animatorSet
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun createExitAnimator(): Animator {
        // Mirrors the enter animation: alpha goes from 1 to 0 while translationX runs from 0 to
        // 400 px.
        val alpha = ObjectAnimator.ofFloat(null, "Alpha", 1.0f, 0.0f)
        val translationX = ObjectAnimator.ofFloat(null, "translationX", .0f, 400.0f)
        val set = AnimatorSet()
        set.playTogether(alpha, translationX)
        return set
    }

    fun createLayoutTransition(): LayoutTransition {
        val instance = LayoutTransition()
        // 平移动画添加
        instance.setAnimator(LayoutTransition.APPEARING, createEnterAnimator())
        instance.setDuration(LayoutTransition.APPEARING, APPEARING_DURATION)
        // A zero start delay lets items appear immediately instead of waiting for the default
        // appearing delay.
        instance.setStartDelay(LayoutTransition.APPEARING, 0)
        // 平移动画移除
        instance.setAnimator(LayoutTransition.DISAPPEARING, createExitAnimator())
        instance.setDuration(LayoutTransition.DISAPPEARING, DISAPPEARING_DURATION)
        instance.setStartDelay(LayoutTransition.DISAPPEARING, 0)
        return instance
    }

    fun createHandler(nodes: List<BaseNode>?, selectConfig: SelectConfig?): SelectionHandler {
        val handler = SelectionPresenter()
        // initialize runs before the handler is returned, so its lateinit resolver is already set
        // for callers.
        handler.initialize(nodes, selectConfig)
        return handler
    }

    /**
     * Both durations are in milliseconds.
     */
    private const val DISAPPEARING_DURATION: Long = 200 // 移除item_view的持续时间
    private const val APPEARING_DURATION: Long = 200

}
