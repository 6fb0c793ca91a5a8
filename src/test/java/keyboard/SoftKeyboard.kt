package keyboard

import android.app.Activity
import android.graphics.Rect
import com.hp.okr.AppDriver
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplay

/**
 * Stand-in for the soft keyboard, which Robolectric does not have. Robolectric reports a window's visible
 * display frame as the display's size; the keyboard takes the bottom [height] px of it, and the window lays
 * out again. The display is Robolectric's, reset for each test.
 */
object SoftKeyboard {
    private var fullHeight = 0
    private var display: android.view.Display? = null

    fun show(activity: Activity, height: Int) {
        val d = ShadowDisplay.getDefaultDisplay()
        if (d !== display) {
            display = d
            fullHeight = Rect().also { d.getRectSize(it) }.height()
        }
        shadowOf(d).setHeight(fullHeight - height)
        val observer = activity.window.decorView.viewTreeObserver
        observer.javaClass.getDeclaredMethod("dispatchOnGlobalLayout").invoke(observer)
        AppDriver.idle()
    }

    fun hide(activity: Activity) = show(activity, 0)
}
