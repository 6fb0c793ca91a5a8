/*
 * Handles a tap on a Umeng push notification. The message JSON comes from the launching intent in
 * onCreate, or from the body given to onMessage, and both pass it to handleOfflinePush. That
 * method uses the app status tracker to pick a route: restart through SplashActivity with the text
 * as its "message" extra, or parse it here with PushMessageParser in mode 2. Each entry point
 * catches every exception and only logs it.
 */
package com.hp.okr.ui.push

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import com.hp.core.common.app.AppStatusTracker
import com.hp.core.util2.Logger
import com.hp.okr.R
import com.hp.okr.ui.splash.SplashActivity
import com.umeng.message.UmengNotifyClickActivity
import com.umeng.message.entity.UMessage
import java.io.Serializable
import org.jetbrains.anko.startActivity
import org.json.JSONObject

/**
 * Description: 友盟通知栏跳转
 */
class PushActivity : UmengNotifyClickActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_main)
        Logger.i("系统推送")
        try {
            // For T = String, getExtra matches the CharSequence branch first, because String
            // implements CharSequence. The value therefore comes from getCharSequenceExtra and
            // survives the final cast only if it really is a String.
            val json = if (intent.hasExtra("message")) {
                intent.getExtra<String>("message")
            } else null
            json?.let { it ->
                Logger.i("收到系统推送： body ：-------->  ${UMessage(JSONObject(it)).custom}"
                )
                // The full message JSON is passed on here, whereas onMessage passes only its
                // custom field.
                handleOfflinePush(json)
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    override fun onMessage(intent: Intent) {
        Logger.i("系统推送")
        try {
            val body = intent.getStringExtra("body")
            Logger.i("收到系统推送： body ：-------->  $body")
            // isEmpty is true for both null and "", so a missing body stops here.
            if (!TextUtils.isEmpty(body)) {
                val json = body?.let {
                    UMessage(JSONObject(it)).custom
                }
                // custom may itself be null or empty, and then nothing is routed.
                if (null != json && json.isNotEmpty()) {
                    handleOfflinePush(json)
                }
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    private fun handleOfflinePush(json: String?) {
        // Any state other than -1 takes the in-app parser branch.
        if (AppStatusTracker.INSTANCE.getScreenState() == -1) {
            Logger.i("离线推送app被强杀了=$json")
            startActivity<SplashActivity>("message" to json)
        } else {
            Logger.i("离线推送app没有被强杀了=$json")
            // A null payload reaches the parser as an empty string.
            PushMessageParser.parseMessage(json ?: "", this, 2)
        }
    }

    /**
     * 按目标类型读取 Intent 附加数据
     */
    private inline fun <reified T : Any> Intent.getExtra(key: String): T? {
        val value: Any? = when {
            Int::class.java.isAssignableFrom(T::class.java) -> getIntExtra(key, 0)
            Long::class.java.isAssignableFrom(T::class.java) -> getLongExtra(key, 0L)
            Float::class.java.isAssignableFrom(T::class.java) -> getFloatExtra(key, 0.0f)
            Double::class.java.isAssignableFrom(T::class.java) -> getDoubleExtra(key, 0.0)
            Char::class.java.isAssignableFrom(T::class.java) -> getCharExtra(key, '\u0000')
            Short::class.java.isAssignableFrom(T::class.java) -> getShortExtra(key, 0)
            Boolean::class.java.isAssignableFrom(T::class.java) -> getBooleanExtra(key, false)
            CharSequence::class.java.isAssignableFrom(T::class.java) -> getCharSequenceExtra(key)
            String::class.java.isAssignableFrom(T::class.java) -> getStringExtra(key)
            Serializable::class.java.isAssignableFrom(T::class.java) -> getSerializableExtra(key)
            Bundle::class.java.isAssignableFrom(T::class.java) -> getBundleExtra(key)
            Parcelable::class.java.isAssignableFrom(T::class.java) -> getParcelableExtra<Parcelable>(key)
            IntArray::class.java.isAssignableFrom(T::class.java) -> getIntArrayExtra(key)
            LongArray::class.java.isAssignableFrom(T::class.java) -> getLongArrayExtra(key)
            FloatArray::class.java.isAssignableFrom(T::class.java) -> getFloatArrayExtra(key)
            DoubleArray::class.java.isAssignableFrom(T::class.java) -> getDoubleArrayExtra(key)
            CharArray::class.java.isAssignableFrom(T::class.java) -> getCharArrayExtra(key)
            ShortArray::class.java.isAssignableFrom(T::class.java) -> getShortArrayExtra(key)
            BooleanArray::class.java.isAssignableFrom(T::class.java) -> getBooleanArrayExtra(key)
            else -> throw IllegalArgumentException("$key-> type:${T::class.java.simpleName} not support")
        }
        // as? returns null instead of throwing when the stored value is not a T.
        return value as? T
    }
}
