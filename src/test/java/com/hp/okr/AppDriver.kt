package com.hp.okr

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.hp.core.common.app.AppStatusTracker
import com.hp.okr.session.UserSession
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

/**
 * Drives the app as Android would: starts the launcher activity of the manifest and follows each
 * activity it starts, running the main looper while the app's background work (Rx, coroutines)
 * runs in real time.
 */
object AppDriver {

    /**
     * How many times a wait's own time-out it runs: the full suite on a loaded build machine answers slower
     * than one test alone. A wait ends as soon as what it waits for holds, so only a wait for what must not
     * happen takes the longer time.
     */
    private const val PATIENCE = 3

    /** Starts the launcher activity; the user has granted the permissions the manifest asks for. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        shadowOf(app).grantPermissions(*info.requestedPermissions)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(intent)
    }

    fun start(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Runs the main looper until [activity] starts another activity (then starts that one) or time runs out. */
    fun follow(activity: Activity, millis: Long = 5000): Activity {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + millis * PATIENCE
        while (System.currentTimeMillis() < end) {
            idle()
            val next = app.nextStartedActivity
            if (next?.component != null) return start(next)
            Thread.sleep(50)
        }
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds or time runs out; returns whether it holds. */
    fun waitUntil(millis: Long = 5000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis * PATIENCE
        while (System.currentTimeMillis() < end) {
            idle()
            if (done()) return true
            Thread.sleep(50)
        }
        return done()
    }

    /**
     * Starts the app and signs in through the account and password screens; returns the screen it routes to.
     * The app keeps its session in statics that outlive one test's Application: a previous sign-in is dropped first.
     * The app's IM service is bound as Android binds a declared service, under its component name, with the
     * binder [imService] (Robolectric hands the connection a null name otherwise). The waits are long: the first
     * test of a run starts the app while its classes are still loading.
     */
    fun login(account: String, password: String, imService: IBinder? = null): Activity {
        UserSession.getInstance().clearUserData()
        // The app-status tracker too: its screen-off receiver belongs to the previous test's Application.
        AppStatusTracker::class.java.getDeclaredField("screenReceiver").apply { isAccessible = true }.set(AppStatusTracker.INSTANCE, null)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, "com.hp.okr.service.ImService"), imService)
        val first = follow(launch(), 20000)
        check(first.findViewById<View>(R.id.etAccount) != null) { "start reached ${first.javaClass.name}" }
        first.findViewById<EditText>(R.id.etAccount).setText(account)
        first.findViewById<View>(R.id.ivLogin).performClick()
        val second = follow(first, 15000)
        second.findViewById<EditText>(R.id.etPassword).setText(password)
        second.findViewById<View>(R.id.ivSure).performClick()
        return follow(second, 15000)
    }

    fun screenshot(activity: Activity, file: File) {
        val v = activity.window.decorView
        val bmp = Bitmap.createBitmap(v.width.coerceAtLeast(1), v.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
