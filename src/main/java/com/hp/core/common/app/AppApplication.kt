/*
 * Application subclass that stores itself for static access, sets up bundled EmojiCompat and
 * LocaleUtil, and wraps its base context with the locale configuration. A nested listener logs
 * language changes. When the system language changes and LocaleUtil reports that a restart is
 * required, it finishes every tracked activity and kills the current process. getInstance only
 * works after onCreate has assigned the lateinit field.
 */
package com.hp.core.common.app

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import com.hp.core.common.manager.ActivityStack
import com.hp.core.locale.LocaleUtil
import com.hp.core.locale.OnLanguageListener
import com.hp.core.util2.Logger
import java.util.Locale

open class AppApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // getInstance reads this lateinit field, so calling it before this assignment throws
        // UninitializedPropertyAccessException.
        application=this;
        // 初始化表情功能
        initEmoji()
        //初始化语言配置
        LocaleUtil.init(this)
        LocaleUtil.setOnLanguageListener(LocaleChangeListener())
    }

    /**
     * 初始化表情功能
     */
    private fun initEmoji() {
        val config = BundledEmojiCompatConfig(this)
        EmojiCompat.init(config)
    }

    /**
     * 监听语言切换
     */
    private class LocaleChangeListener : OnLanguageListener {
        override fun onSystemLanguageChanged(oldLocale: Locale?, newLocale: Locale?) {
            Logger.d("监听到系统切换了语种${oldLocale?.displayLanguage}->${newLocale?.displayLanguage}")
            //系统语言，回收所有的activity，杀掉当前进程
            if (LocaleUtil.isRestartRequired()) {
                // Activities are finished first and the process is killed after, so the next
                // launch starts in a new process.
                ActivityStack.instance.finishAllActivities()
                Process.killProcess(Process.myPid())
            }
        }

        override fun onAppLanguageChanged(oldLocale: Locale?, newLocale: Locale?) {
            Logger.d("监听到app切换了语种${oldLocale?.displayLanguage}->${newLocale?.displayLanguage}")
        }
    }


    /**
     * 用语言配置包装基础 Context
     */
    override fun attachBaseContext(base: Context?) {
        // attachBaseContext runs before onCreate, so this wrapping happens before LocaleUtil.init
        // is called.
        super.attachBaseContext(LocaleUtil.wrapContext(base))
    }

    /**
     * 判断是否主进程
     */
    protected fun isMainProcess(): Boolean {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mainProcessName = packageName
        val myPid = Process.myPid()
        // Returns true only when an entry has this process's pid and a name equal to the package
        // name; a component process declared with android:process has a different name, so it
        // returns false.
        for (info in am.runningAppProcesses) {
            if (info.pid == myPid && mainProcessName == info.processName) {
                return true
            }
        }
        return false
    }

    companion object {
        private lateinit var application: AppApplication

        /**
         * 获取application实例
         */
        fun getInstance(): AppApplication {
            return application
        }
    }
}
