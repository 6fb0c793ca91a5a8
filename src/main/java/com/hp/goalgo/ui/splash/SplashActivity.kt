/*
 * Splash screen that asks for storage, phone-state and location permissions, then plays a
 * 2.5-second Lottie animation while a once-per-second countdown decides where to go next. Whether
 * the permission request is granted or denied, startAnimationAndCountdown runs, but location
 * tracking starts only when it is granted. The lazily computed loginIsValid is shared by two
 * steps: initView reports it as screen state 1 or 0, and the countdown uses it to choose between
 * routeFromIntent and openLoginScreen. At countdown 0 the splash finishes itself.
 */
package com.hp.goalgo.ui.splash

import android.Manifest
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import com.airbnb.lottie.LottieAnimationView
import com.hp.baidumapsdemo.location.LocationTracker
import com.hp.common.selector.ConfigStore
import com.hp.common.ui.base.GoActivity
import com.hp.common.util2.TimeFormatter2
import com.hp.core.common.app.AppStatusTracker
import com.hp.core.util.askPermissions
import com.hp.core.util.ioMain
import com.hp.goalgo.R
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.ext.routeAfterLoginSplash
import com.hp.goalgo.ui.login.LoginAccountActivity
import com.hp.goalgo.ui.main.MainTabActivity
import com.hp.goalgo.viewmodel.UserViewModel
import d.g.a.h.b
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class SplashActivity : GoActivity<UserViewModel>(toolbarLayoutId = -1) {

    private var permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * Computed once on first use and then reused by initView and the countdown. Because of abs, a
     * last-login time in the future counts the same as one in the past, and a difference of
     * exactly zero is excluded. Example: a login 10 days ago gives 864,000,000 ms, which is inside
     * the range, so it is valid.
     */
    private val loginIsValid by lazy {
        val lastLoginTime = UserSession.getInstance().getLastLoginTime()
        val timeDiff = abs(System.currentTimeMillis() - lastLoginTime)
        timeDiff in 1L..2592000000L  // 30 days
    }

    override fun shouldUseImmersionBar(): Boolean = false

    override fun getLayoutContent(): Any {
        return R.layout.activity_splash
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system sets this flag when a launch brings an already running task to the front, so
        // the splash closes instead of showing again.
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
        }
    }

    override fun initView() {
        super.initView()
        AppStatusTracker.getTrackerLazy()
            .setScreenState(if (loginIsValid) 1 else 0)
    }

    override fun initData(savedInstanceState: Bundle?) {
        askPermissions(
            this, *permissions, onGranted = {
                LocationTracker.getInstance().startLocation(this)
                startAnimationAndCountdown()
            }, onDenied = {
                startAnimationAndCountdown()
            }
        )

        // From API 28, lets the window draw into the short-edge display cutout. The attributes
        // must be assigned back to the window for the change to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val params = window?.attributes
            params?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window?.attributes = params
        }
    }

    private fun startAnimationAndCountdown() {
        val animator = ValueAnimator.ofFloat(0f, 1f)
            .setDuration(2500L)
            .apply {
                addUpdateListener {
                    val progress = it.animatedValue as Float
                    findViewById<LottieAnimationView>(R.id.lottieView).setProgress(progress)
                }
            }
        animator.start()

        TimeFormatter2.let {
            Observable.interval(0, 1, TimeUnit.SECONDS)
                .d0(6L)
                .J(CountdownMapper(5L))
                .ioMain()
                .b(this, d.g.a.f.a.DESTROY)
                .V { countdown ->
                    when (countdown) {
                        // The value 4 comes from tick 1 (5 - 1), so routing happens one tick after
                        // the countdown starts. Tick 5 gives 0 and finishes the splash.
                        4L -> {
                            if (loginIsValid) {
                                routeFromIntent()
                            } else {
                                openLoginScreen()
                            }
                        }
                        0L -> finish()
                        else -> {}
                    }
                }
        }
    }

    /**
     * Handles data / message passed along startup
     */
    private fun routeFromIntent() {
        val message: CharSequence?
        if (intent.hasExtra("message")) {
            message = intent.getStringExtra("message")
        } else {
            message = null
        }
        // A non-empty message extra takes precedence over the business check; both a missing extra
        // and an empty string fall through to that check.
        if (!TextUtils.isEmpty(message)) {
            k.a.a.g.a.c(this, MainTabActivity::class.java, arrayOf("message" to message))
        } else {
            val userInfo = UserSession.getInstance().getUserInfo2()
            if (userInfo != null) {
                // On success, the returned code decides the route. On error, or when there is no
                // user info, the stored hasBusiness value is used instead, defaulting to 4 when
                // nothing is stored.
                viewModel
                    .queryHasBusiness(userInfo.account, userInfo.id,
                        onSuccess = { code ->
                            routeAfterLoginSplash(this, code)
                        },
                        onError = {
                            routeAfterLoginSplash(this, ConfigStore.EventTracker.getInt("hasBusiness", 4))
                        }
                    )
            } else {
                routeAfterLoginSplash(this, ConfigStore.EventTracker.getInt("hasBusiness", 4))
            }
        }
    }

    /**
     * Open the direct login page
     */
    private fun openLoginScreen() {
        // Forces the window out of fullscreen before leaving the splash.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
        )

        k.a.a.g.a.c(this, LoginAccountActivity::class.java, emptyArray())
        // Replaces the default activity transition with a fade in and fade out.
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Maps countdown value
     */
    class CountdownMapper(private val startValue: Long) : Function<Long, Long> {
        /**
         * Subtracts the tick from the start value, so with a start value of 5, ticks 0 through 5
         * become 5 down to 0.
         */
        override fun apply(t: Long): Long = startValue - t.toInt()
    }
}
