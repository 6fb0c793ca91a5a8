/*
 * Builds one shared ApiClient that owns a single OkHttp client and a single Retrofit instance, and
 * hands out service implementations from them. When the client is constructed, the API host is
 * read from AppConfig with a fallback. The HTTP client gets the interceptors from config, then a
 * logging interceptor and fixed timeouts. Retrofit is then built on that client with the RxJava2
 * call adapter and the Gson converter. Callers use getInstance() and then createService().
 */
package com.hp.core.network

import com.hp.core.common.app.AppConfig
import com.hp.core.common.config.ConfigKey
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.net.Proxy
import java.util.concurrent.TimeUnit
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网络请求的管理类
 */

class ApiClient {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so only one ApiClient is built even when the
         * first calls come from several threads.
         */
        private val client by lazy { ApiClient() }
        fun getInstance(): ApiClient {
            return client
        }
    }

    /**
     * The fallback host is used only when AppConfig returns null; the value is first read while
     * retrofit is being built.
     */
    private val apiHost: String by lazy { AppConfig.getApiHost() ?: "http://api.server.example:31547" }

    /**
     * This must stay declared above retrofit, because property initializers run in order and
     * retrofit reads httpClient.
     */
    private var httpClient = createHttpClient()

    private val retrofit: Retrofit = Retrofit.Builder().baseUrl(apiHost)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient)
            .build()

    /**
     * 创建HTTP客户端
     */
    @Suppress("UNCHECKED_CAST")
    private fun createHttpClient(): OkHttpClient {
        // Connections go direct and ignore system proxy settings; interceptors from config are
        // added before the logging interceptor, so they run first.
        val builder = OkHttpClient.Builder()
            .proxy(Proxy.NO_PROXY)

        // 添加自定义拦截器
        val customInterceptors = AppConfig.getConfigValue(ConfigKey.NET_INTERCEPTORS) as List<Interceptor>?
        customInterceptors?.forEach { interceptor ->
            builder.addInterceptor(interceptor)
        }

        // 添加日志拦截器
        builder.addInterceptor(createLoggingInterceptor())
        builder.connectTimeout(30, TimeUnit.SECONDS)
        builder.readTimeout(30, TimeUnit.SECONDS)
        builder.writeTimeout(30, TimeUnit.SECONDS)
        return builder.build()

    }
    /**
     * 创建日志拦截器
     */
    private fun createLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            // At level NONE the logging interceptor logs nothing.
            level = HttpLoggingInterceptor.Level.NONE
        }
    }
    /**
     * 创建服务接口
     * @param service 服务接口类
     * @return 服务接口实例
     */
    fun <T> createService(service: Class<T>): T {
        // Every service shares the same base URL, client, call adapter and Gson converter.
        return retrofit.create(service)
    }
}
