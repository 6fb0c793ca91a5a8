/*
 * Detects the soft keyboard showing or hiding by measuring the window's visible frame height on
 * each global layout pass of the decor view. The first pass records a baseline height; later
 * passes report a change only when the height moves by more than 200 pixels, then adopt the new
 * height as the baseline. register builds an instance and attaches the listener.
 */
package keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View

/**
 * 监听键盘弹出高度的帮助类
 */
class KeyboardHeightProvider(activity: Activity) {
   private val decorView: View = activity.window.decorView
    private var keyboardHeight = 0
    private var listener: OnSoftKeyBoardChangeListener? = null

    companion object {
        /**
         * The instance is returned so the caller can unregister; it stays reachable through the
         * layout listener added in init.
         */
        fun register(activity: Activity, listener: OnSoftKeyBoardChangeListener): KeyboardHeightProvider {
            return KeyboardHeightProvider(activity).apply { setOnSoftKeyBoardChangeListener(listener) }
        }
    }

    init {
        decorView.viewTreeObserver.addOnGlobalLayoutListener {
            //获取当前窗口可显示的区域
            val rect = Rect()
            decorView.getWindowVisibleDisplayFrame(rect)

            val nowHeight = rect.height()

            // Example: baseline 1800, keyboard opens leaving 1000 gives onKeyboardShown(800) and
            // baseline 1000; closing gives onKeyboardHidden(800). A 150 pixel change is ignored
            // and the baseline kept.
            when (keyboardHeight) {
                // Zero means no height has been recorded yet.
                0 -> keyboardHeight = nowHeight
                nowHeight -> {
                }
                else -> if (keyboardHeight - nowHeight > 200) {
                    listener?.onKeyboardShown(keyboardHeight - nowHeight)
                    keyboardHeight = nowHeight
                } else if (nowHeight - keyboardHeight > 200) {
                    listener?.onKeyboardHidden(nowHeight - keyboardHeight)
                    keyboardHeight = nowHeight
                }
            }
        }
    }

    private fun setOnSoftKeyBoardChangeListener(listener: OnSoftKeyBoardChangeListener) {
        this.listener = listener
    }

    /**
     * Only drops the callback; the layout listener stays on the decor view and keeps measuring,
     * reporting to nobody.
     */
    fun unregister() {
        listener = null
    }

}

interface OnSoftKeyBoardChangeListener {
    fun onKeyboardShown(height: Int)
    fun onKeyboardHidden(height: Int)
}
