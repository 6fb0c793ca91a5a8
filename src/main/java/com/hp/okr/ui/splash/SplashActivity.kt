/*
 * Shows the splash layout, asks for storage, phone-state and location permissions, then after a
 * one-second countdown routes the user either through the stored session or to the account login
 * screen. Whether the stored session counts is decided once by loginIsValid. Both initView, which
 * records screen state 1 or 0, and the countdown read that value. Location tracking starts only on
 * the doSuccess permission path, but the countdown starts on both paths. On the session path, the
 * view model query feeds loginSplashStartActivity, whose callback tells finishActivity whether to
 * close now or after a short delay.
 */
package com.hp.okr.ui.splash

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.hp.baidumapsdemo.location.LocationTracker
import com.hp.common.selector.ConfigStore
import com.hp.common.ui.base.GoActivity
import com.hp.core.common.app.AppStatusTracker
import com.hp.core.util.askPermissions
import com.hp.core.util.ioMain
import com.hp.core.util2.Logger
import com.hp.okr.R
import com.hp.okr.session.UserSession
import com.hp.okr.extensions.loginStartActivity
import com.hp.okr.extensions.loginSplashStartActivity
import com.hp.okr.ui.login.LoginAccountActivity
import com.hp.okr.viewmodel.UserViewModel
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.kotlin.bindUntilEvent
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit
import kotlin.math.absoluteValue

/**
 * 启动屏幕
 */
class SplashActivity : GoActivity<UserViewModel>() {

    /**
     * 权限列表
     */
    private val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * 登录信息是否有效期为30天
     */
    private val loginIsValid: Boolean by lazy {
        // Computed on first read and then cached, so initView and the countdown see the same
        // answer. The absolute gap must lie in 1..2592000000 ms, which is 30 days. For example, a
        // login 10 days ago gives 864000000 and is valid, while a zero gap or a 31-day gap is not.
        val time = UserSession.getInstance().getLastLoginTime()
        // 获取登录时间相差是否在30天内
        "${System.currentTimeMillis() - time}".toLong().absoluteValue in 1..2592000000
    }

    override fun shouldUseImmersionBar(): Boolean {
        return false
    }

    override fun getLayoutContent(): Any {
        return R.layout.okr_activity_splash
    }

    override fun initView() {
        super.initView()
        //按登录是否有效记录状态：有效为1，否则为0
        AppStatusTracker.INSTANCE.setScreenState(
            if (loginIsValid) {
                1
            } else {
                0
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //被带到前台时直接结束
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The second callback also starts the countdown, but it does not start location tracking.
        askPermissions(permissions, doSuccess = {
            //定位服务
            LocationTracker.getInstance().startLocation(this)
            startCountdown()
        }) {
            startCountdown()
        }
        // Display cutout mode exists only from API 28. Short-edges mode lets the window extend
        // into the cutout area.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            val lp = window?.attributes
            lp?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window?.attributes = lp
        }
        observeStartupState()
    }

    private fun startCountdown() {
        // interval emits 0 and 1 one second apart, take(2) stops after those two, and
        // CountdownMapper(1) turns them into 1 and 0. Routing therefore runs once, about one
        // second after the countdown starts. Binding to DESTROY drops the subscription if the
        // activity is destroyed first.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(2)
            .map(CountdownMapper(1))
            .ioMain()
            .bindUntilEvent(this, ActivityEvent.DESTROY)
            .subscribe { value ->
                if (value == 0L) {
                    if (loginIsValid) {
                        login()
                    } else {
                        launchLoginScreen()
                    }
                }
            }
    }

    //倒计时剩余秒数
    private class CountdownMapper(private val start: Long) : Function<Long, Long> {
        /**
         * With start 1, t=0 gives 1 and t=1 gives 0.
         */
        override fun apply(t: Long): Long = start - t.toInt()
    }

    private fun observeStartupState() {
        // Each value that hasBusiness emits is passed straight to loginStartActivity, with this
        // activity as the lifecycle owner.
        viewModel.hasBusiness.observe(this,
            {
                Logger.d("走接口")
                loginStartActivity(it)
            })

    }

    private fun login() {
        // With no stored user, the query is skipped and the value saved under "hasBusiness" is
        // used, defaulting to 4. Of the three callbacks, the first forwards the query's own value
        // and the second uses the saved value. The third clears the session data before using 4.
        UserSession.getInstance().getUserInfo()?.let { user ->
            viewModel.queryBusiness(user.account, user.id, {
                loginSplashStartActivity(it) { now ->
                    finishActivity(now)
                }
            }, {
                loginSplashStartActivity(ConfigStore.getInt("hasBusiness", 4)) { now ->
                    finishActivity(now)
                }
            }, {
                UserSession.getInstance().clearUserData()
                loginSplashStartActivity(4) { now ->
                    finishActivity(now)
                }
            })
        } ?: run {
            loginSplashStartActivity(ConfigStore.getInt("hasBusiness", 4)) { now ->
                finishActivity(now)
            }
        }
    }

    private fun launchLoginScreen() {
        //设置不全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        // This route shows LoginAccountActivity with a fade transition and does not call finish
        // here.
        startActivity<LoginAccountActivity>()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun finishActivity(now: Boolean) {
        // now=true finishes immediately. Otherwise finish runs on the main thread after a 5 ms
        // coroutine delay.
        if (now) {
            finish()
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                //延迟5ms finish页面
                delay(5)
                finish()
            }
        }
    }


}
