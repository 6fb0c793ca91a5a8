/*
 * Process-wide singleton that holds the logged-in user's profile, login values and a single
 * countdown timer. The profile is saved in a preference store under "user_info" and mirrored in a
 * LiveData. getUserInfo loads it from the store on the first read, and saveUserInfo writes both
 * the store and the LiveData. startCountdown runs one Rx interval that reports remaining seconds
 * to a single listener and records the latest value per tag in countdowns. Starting a new
 * countdown, or cancelling one, disposes the running one. clearUserData wipes the stored profile,
 * the last login time, the token, the countdown map and loginStartTime.
 */
package com.hp.okr.session

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.hp.core.util.ioMain
import com.hp.core.util2.PreferenceStore
import com.hp.okr.model.entity.UserInfo
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * The constructor is private; the only instance comes from InstanceHolder.
 */
class UserSession private constructor() {
    var loginStartTime: Long? = null
    var loginEndTime: Long? = null
    var countdownValue: Long? = null
    private var listener: CountdownListener? = null
    /**
     * Subscription of the countdown now running; only one exists at a time, whatever its tag.
     */
    private var disposable: Disposable? = null
    /**
     * Maps a tag to its latest remaining seconds; the entry is removed at 0 or by cancelCountdown.
     */
    val countdowns = mutableMapOf<String, Long>()
    /**
     * Renamed for the JVM because the generated getter would clash with the explicit
     * getUserInfoLiveData() below.
     */
    @get:JvmName("userInfoLiveDataValue")
    private val userInfoLiveData: MutableLiveData<UserInfo> by lazy { MutableLiveData<UserInfo>() }
    /**
     * Renamed to userInfo() for the JVM because getUserInfo() is already declared below.
     */
    val userInfo: UserInfo? @JvmName("userInfo") get() = getUserInfo()


    companion object {
        @JvmField
        val instance = InstanceHolder.getInstance()
        private val prefs = PreferenceStore.create("us_profile_preference")
        fun getInstance() = instance
    }

    private object InstanceHolder {
        private val instance = UserSession()
        fun getInstance() = instance
    }

    interface CountdownListener {
        fun onFinish()
        fun onTick(second: Long)
    }

    fun clearUserData() {
        prefs.remove("user_info")
        // LiveData.setValue is only allowed on the main thread, so calls from other threads use
        // postValue.
        if (Looper.myLooper() == Looper.getMainLooper()) userInfoLiveData.value = null else userInfoLiveData.postValue(null)
        prefs.remove("last_login_time")
        prefs.remove("user_login_token")
        countdowns.clear()
        loginStartTime = null
    }

    fun cancelCountdown(tag: String) {
        this.countdowns.remove(tag)
        // Disposes the running countdown even when it was started with a different tag.
        disposable?.dispose()
        disposable = null
    }

    fun clearListener() {
        listener = null
    }

    /**
     * 保存上次登录时间
     */
    fun setLastLoginTime(time: Long): UserSession {
        prefs.put("last_login_time", time)
        return this
    }

    /**
     * 清除上次登录时间
     */
    fun removeLastLoginTime(): UserSession {
        prefs.remove("last_login_time")
        return this
    }

    /**
     * 获取上次登录时间
     */
    fun getLastLoginTime(): Long = prefs.getValue("last_login_time", 0L) as Long

    /**
     * Returns an empty string when no profile is cached or stored.
     */
    val userName: String get() = getUserInfo()?.userName ?: ""

    val account: String get() = getUserInfo()?.account ?: ""

    fun saveUserInfo(value: UserInfo): UserSession {
        prefs.put("user_info", value)
        // Uses setValue, so this must be called on the main thread.
        userInfoLiveData.value = value
        return this
    }

    fun getUserInfoLiveData() = userInfoLiveData

    fun getUserInfo(): UserInfo? {
        // Loads from the store only while the LiveData is empty. If nothing is stored, the value
        // stays null and the store is read again on the next call.
        if (userInfoLiveData.value == null) {
            userInfoLiveData.value = prefs.getObject<UserInfo>("user_info", UserInfo::class.java)
        }
        return userInfoLiveData.value
    }

    /**
     * Id of the chat room on screen; null while none is open.
     */
    private var currentRoomId: Long? = null

    fun setCurrentRoomId(roomId: Long?) {
        currentRoomId = roomId
    }

    fun getCurrentRoomId(): Long? = currentRoomId

    fun setOnCountdownListener(listener: CountdownListener) {
        this.listener = listener
    }

    fun updateWeChat(weChat: String?) {
        getUserInfo()?.apply {
            // Changes the cached object in place, then saveUserInfo saves it and notifies
            // observers.
            this.hasWeChat = weChat
            saveUserInfo(this)
        }
    }


    fun startCountdown(second: Long?, tag: String) {
        // A null or non-positive value only cancels the previous countdown and starts none. For
        // second = 3, the interval emits 0..3 at once and then every second; take(4) stops it, and
        // the map turns the values into 3, 2, 1, 0.
        disposable?.dispose()
        if (second != null && second > 0L) {
            // 每秒发送一次剩余秒数，直到0
            disposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(second + 1)
                .map { second - it.toInt() }
                .ioMain()
                .subscribe {
                    // Stored before the zero check, so countdowns always holds the latest tick.
                    countdowns[tag] = it
                    if (it == 0L) {
                        countdowns.remove(tag)
                        listener?.onFinish()
                        // Clears the handle once 0 arrives, so a later cancelCountdown finds
                        // nothing to dispose.
                        disposable?.dispose()
                        disposable = null
                    } else {
                        listener?.onTick(it)
                    }

                }
        }
    }
}
