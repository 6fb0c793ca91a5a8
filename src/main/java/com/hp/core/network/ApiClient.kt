package com.hp.core.network

import com.hp.core.common.app.AppConfig
import com.hp.core.common.app.SettingKeys
import com.hp.core.network.interceptor.HttpLoggingInterceptor
import i.u
import i.x
import java.net.Proxy
import java.util.concurrent.TimeUnit
import l.n
import l.q.a.h_2
import l.r.a.a

/**
 * 网络请求的管理类
 */

class ApiClient {
    companion object {
        private val instance by lazy { ApiClient() }
        fun getInstance(): ApiClient {
            return instance
        }
    }

    /**
     * Evaluated on first use. Falls back to the fixed host when the config returns null.
     */
    private val apiHost: String by lazy { AppConfig.getApiHost() ?: "http://api.server.example:31547" }

    /**
     * Keep this above retrofit. Properties initialise in declaration order, so retrofit would
     * otherwise receive null.
     */
    private var httpClient = createHttpClient()

    private val retrofit: n = n.b_2().c(apiHost)
            .a(h_2.d())
            .b(a.d())
            .g(httpClient)
            .e()

    /**
     * 创建HTTP客户端
     */
    @Suppress("UNCHECKED_CAST")
    private fun createHttpClient(): x {
        // A non-list config value throws ClassCastException. Custom interceptors go before the
        // logging one.
        val builder = x.b_2()
            .g(Proxy.NO_PROXY)

        // 添加自定义拦截器
        val customInterceptors = AppConfig.getConfigValue(SettingKeys.ConfigKey.NET_INTERCEPTORS) as List<u>?
        customInterceptors?.forEach { interceptor ->
            builder.a(interceptor)
        }

        // 添加日志拦截器
        builder.a(createLoggingInterceptor())
        builder.c(30, TimeUnit.SECONDS)
        builder.h(30, TimeUnit.SECONDS)
        builder.j(30, TimeUnit.SECONDS)
        return builder.b()

    }
    /**
     * 创建日志拦截器
     */
    private fun createLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            // At NONE this interceptor logs nothing.
            level = HttpLoggingInterceptor.Level.NONE
        }
    }
    /**
     * 创建服务接口
     * @param service 服务接口类
     * @return 服务接口实例
     */
    fun <T> createService(service: Class<T>): T {
        return retrofit.d(service)
    }
}
