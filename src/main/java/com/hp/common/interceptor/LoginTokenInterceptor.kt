/*
 * Adds client headers and the stored login token to every OkHttp request, then saves any login
 * token the response returns so the next request sends it. The token is kept in the
 * us_profile_preference store under user_login_token.
 */
package com.hp.common.interceptor

import com.hp.core.locale.LocaleUtil
import com.hp.core.util2.PreferenceStore
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.Locale

class LoginTokenInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original: Request = chain.request()
        val requestBuilder: Request.Builder = original.newBuilder()
        requestBuilder.addHeader("system", "OA")
        requestBuilder.addHeader("loginToken", getLoginToken())
        requestBuilder.addHeader("hardware", "Android")
        // Only a locale equal to Locale.ENGLISH, language en with no country, maps to en_US.
        // Locales such as en_GB or en_US compare unequal and fall back to zh_CN.
        requestBuilder.addHeader(
            "languages",
            if (LocaleUtil.getCurrentLocale() == Locale.ENGLISH) "en_US" else "zh_CN"
        )
        requestBuilder.method(original.method, original.body)
        val response = chain.proceed(requestBuilder.build())
        response.header("loginToken")?.let {
            saveLoginToken(it)
        }
        return response
    }

    companion object {
        fun getLoginToken(): String {
            return PreferenceStore
                .create("us_profile_preference")
                .getValue("user_login_token", "") as String
        }
    }

    private fun saveLoginToken(token: String) =
        PreferenceStore.create("us_profile_preference").put("user_login_token", token)
}
