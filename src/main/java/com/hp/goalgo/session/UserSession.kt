/*
 * Keeps the current user's profile, login time and token in the us_profile_preference store, with
 * the profile mirrored in a LiveData. A per-second countdown reports to a single listener.
 * userInfo2 fills the LiveData from the store on first read, and saveUserInfo writes both copies.
 * startCountdown replaces any running countdown and records the remaining seconds under a key in
 * countdowns.
 */
package com.hp.goalgo.session

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.hp.core.util.ioMain
import com.hp.core.util2.PreferenceStore
import com.hp.goalgo.model.entity.UserInfo
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 用户session实现类
 */
class UserSession private constructor() {

    private object InstanceHolder {
        private val instance = UserSession()

        fun getInstance(): UserSession {
            return InstanceHolder.instance
        }
    }

    companion object {

        val instance: UserSession = UserSession.InstanceHolder.getInstance()

        private val preferences: PreferenceStore = PreferenceStore.preferences("us_profile_preference")
    }

    var refreshTime: Long? = null
    val userInfo: MutableLiveData<UserInfo> by lazy { MutableLiveData<UserInfo>() }
    private var countdownListener: CountdownListener? = null
    private var disposable: Disposable? = null
    var expireTime: Long? = null
    var countdownValue: Long? = null
    val countdowns: MutableMap<String, Long> = mutableMapOf()

    /**
     * Falls back to the stored profile while the LiveData is empty; because this assigns value,
     * the first read must happen on the main thread.
     */
    val userInfo2: UserInfo?
        get() {
            if (userInfo.value == null) {
                userInfo.value = preferences.getObject("user_info", UserInfo::class.java)
            }
            return userInfo.value
        }

    /**
     * Only the stored and cached profile, login time, token, countdowns and expiry are cleared; refreshTime,
     * countdownValue and the listener are kept.
     */
    fun clearSession() {
        preferences.remove("user_info")
        // LiveData's setValue is only allowed on the main thread, so other threads post the null,
        // which takes effect later.
        if (Looper.myLooper() == Looper.getMainLooper()) userInfo.value = null else userInfo.postValue(null)
        preferences.remove("last_login_time")
        preferences.remove("user_login_token")
        countdowns.clear()
        this.expireTime = null
    }

    /**
     * Only one countdown runs at a time: a new call disposes the previous one even if it used
     * another key, and that key's last count stays in countdowns. Example: timePass 3 emits 3, 2,
     * 1, 0 at 0, 1, 2 and 3 seconds, and 0 removes the key and calls onCountdownFinished.
     */
    fun startCountdown(timePass: Long?, keyName: String) {
        disposable?.dispose()
        if (timePass == null || timePass <= 0) {
            return
        }

        val countDown = Observable.interval(0, 1L, TimeUnit.SECONDS)
            .take(timePass + 1)
            .map { aLong -> timePass - aLong.toInt() }

        this.disposable = countDown.ioMain().subscribe { count ->
            countdowns[keyName] = count
            if (count == 0L) {
                countdowns.remove(keyName)
                if (countdownListener != null) {
                    countdownListener!!.onCountdownFinished()
                }
                disposable?.dispose()
                disposable = null
            } else {
                if (countdownListener != null) {
                    countdownListener!!.onCountdownTick(count)
                }
            }
        }

    }

    /**
     * The tag only selects the entry to drop; the running countdown is stopped whatever its key.
     */
    fun cancelCountdown(tag: String) {
        countdowns.remove(tag)
        disposable?.dispose()
        disposable = null
    }

    fun clearCountdownListener() {
        countdownListener = null
    }

    fun getAccount(): String {
        return userInfo2?.account ?: ""
    }

    fun getUserName(): String {
        return userInfo2?.userName ?: ""
    }


    fun getLastLoginTime(): Long {
        // 0L is the default passed for a missing entry.
        return preferences.get("last_login_time", 0L) as Long
    }

    fun clearLoginTime(): UserSession {
        preferences.remove("last_login_time")
        return this
    }

    fun setLoginTime(lastLoginTime: Long): UserSession {
        preferences.put("last_login_time", lastLoginTime)
        return this
    }

    fun saveUserInfo(userInfo: UserInfo): UserSession {
        preferences.put("user_info", userInfo)
        this.userInfo.value = userInfo
        return this
    }

    fun setOnCountdownListener(listener: CountdownListener) {
        countdownListener = listener
    }

    interface CountdownListener {
        fun onCountdownTick(count: Long)

        fun onCountdownFinished()
    }

    /**
     * Does nothing when no profile is cached or stored; otherwise it changes the loaded UserInfo
     * in place and persists it through saveUserInfo.
     */
    fun updateHasWeChat(hasWeChat: String?) {
        userInfo2?.apply {
            this.hasWeChat = hasWeChat
            saveUserInfo(this)
        }
    }
}
