/*
 * Tracks open activities in a stack that callers fill with pushActivity. Entries leave the stack
 * only through the finish methods, which also finish those activities.
 */
package com.hp.core.common.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.util.Stack

class ActivityStack private constructor() {

	companion object {
        val instance: ActivityStack by lazy { ActivityStack() }
	}
	
	private val activityStack: Stack<Activity> = Stack()
	
	/**
	 * 添加Activity到堆栈
	 */
	fun pushActivity(activity: Activity) {
		activityStack.add(activity)
	}

    /**
     * 回退到桌面
     */
    fun backToHome(context: Context) {
        val intent = Intent(Intent.ACTION_MAIN)
        // NEW_TASK lets the home intent start from a non-activity context. No activity is finished
        // or removed here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addCategory(Intent.CATEGORY_HOME)
        context.startActivity(intent)
    }
	
	/**
	 * 结束指定的Activity
	 */
	fun finishActivity(activity: Activity) {
		activityStack.remove(activity)
		activity.finish()
	}
	
	/**
	 * 结束指定类的Activity
	 */
    fun <T> finishActivityByClass(cls: Class<T>) {
        var activity: Activity? = null
        try {
            // Picks only the most recently pushed activity whose class equals cls exactly. When
            // none matches, last throws, activity stays null and the call does nothing.
            activity = activityStack.last { it.javaClass == cls }
        } catch (e: Exception) {
            // No activity of that class in the stack
        }

        activity?.finish()
        activity?.let { activityStack.remove(it) }
    }
	
	/**
	 * Builds every open screen anew, e.g. after the app language changed.
	 */
	fun recreateAll() {
		// Iterating a copy keeps changes to the stack during the loop from disturbing the
		// iteration.
		activityStack.toList().forEach { it.recreate() }
	}

	/**
	 * 结束所有Activity
	 */
	fun finishAllActivities() {
		activityStack.forEach { it.finish() }
		activityStack.clear()
	}
}
