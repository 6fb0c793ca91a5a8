/*
 * Application subclass that configures the shared AppConfig (API host, toolbar style, HTTP
 * interceptors, login-out codes) and initialises the X5 web core at startup. AppConfig setup runs
 * only in the main process, while X5 initialisation runs in every process the app starts.
 */
package com.hp.common

import com.hp.common.interceptor.LoginTokenInterceptor
import com.hp.core.common.app.AppApplication
import com.hp.core.common.app.AppConfig
import com.tencent.smtt.sdk.QbSdk
import tech.linjiang.pandora.Pandora

open class CommonApplication : AppApplication() {

    /**
     * setConfigReady is called last so that every setting above is in place before the
     * configuration is marked ready.
     */
    private fun configureImagePicker() {
        val configurator = AppConfig.init(this)
        configurator.setApiHost("http://api.example:31547")
        configurator.setImmersionBar(true)
        configurator.setToolbarStyle(R.drawable.ic_back_black_new, R.color.colorPrimary)

        val pandora = Pandora.get()
        // Interceptors are passed in this order: the login-token one first, then Pandora's.
        configurator.addInterceptors(
            LoginTokenInterceptor(),
            pandora.interceptor
        )

        configurator.setLoginKickOut(-999)
        configurator.setSingleLoginOut(-911)

        configurator.setAppStatusTracker()
        configurator.setConfigReady()
    }


    /**
     * 初始化X5内核
     */
    private fun initX5Core(){
        val cb = X5InitCallback()
        QbSdk.initX5Environment(this, cb)
        //支持非wifi环境下载 TBS 内核
        QbSdk.setDownloadWithoutWifi(true)
    }

    override fun onCreate() {
        super.onCreate()

        // Secondary processes skip AppConfig setup but still reach initX5Core below.
        if (isMainProcess()) {
            configureImagePicker()
        }
        initX5Core()
    }

    /**
     * Both callbacks are empty, so X5 init results are ignored and startup does not wait for them.
     */
    internal class X5InitCallback : QbSdk.PreInitCallback {
        override fun onViewInitFinished(isFinish: Boolean) {
        }
        override fun onCoreInitFinished() {
        }
    }


}
