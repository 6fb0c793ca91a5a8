/*
 * Wraps one private SharedPreferences file: primitives are stored by their runtime type, and any
 * other object is stored as Gson JSON in a string. Instances come only from create. Every write
 * goes through ApplyMethodHolder, which finds Editor.apply once and falls back to commit when it
 * cannot apply.
 */
package com.hp.core.util2

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.hp.core.common.app.AppConfig
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class PreferenceStore private constructor(context: Context, fileName: String) {

    private val sp: SharedPreferences =
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    fun <T> getObject(key: String, t: Class<T>): T? {
        return try {
            // Any exception, such as malformed JSON or a non-string value under the key, is
            // printed and returns null.
            Gson().fromJson(sp.getString(key, ""), t)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getValue(key: String, defaultObject: Any): Any? {
        // The default's type picks the getter: getValue("count", 0) reads an Int. A Double default
        // returns null without reading anything.
        return when (defaultObject) {
            is String -> sp.getString(key, defaultObject)
            is Int -> sp.getInt(key, defaultObject)
            is Boolean -> sp.getBoolean(key, defaultObject)
            is Float -> sp.getFloat(key, defaultObject)
            is Long -> sp.getLong(key, defaultObject)
            else -> null
        }
    }

    val all: Map<String, *>
        get() = sp.all

    fun put(key: String, obj: Any) {
        val editor = sp.edit()
        // Other types, including Double and lists, become JSON strings, so read them back with
        // getObject.
        when (obj) {
            is String -> editor.putString(key, obj)
            is Int -> editor.putInt(key, obj)
            is Boolean -> editor.putBoolean(key, obj)
            is Float -> editor.putFloat(key, obj)
            is Long -> editor.putLong(key, obj)
            else -> editor.putString(key, Gson().toJson(obj))
        }
        ApplyMethodHolder.applyEditor(editor)
    }

    fun remove(key: String) {
        val editor = sp.edit()
        editor.remove(key)
        ApplyMethodHolder.applyEditor(editor)
    }

    // Calls Editor.apply() through reflection when it exists, otherwise falls back to commit()
    private object ApplyMethodHolder {
        private val applyMethod = findApplyMethod()
        private fun findApplyMethod(): Method? {
            try {
                return SharedPreferences.Editor::class.java.getMethod("apply")
            } catch (e: NoSuchMethodException) {
                Log.e("PreferenceUtils", e.message)
            }
            return null
        }

        /**
         * apply persists asynchronously. When the method is missing, or invoking it throws one of
         * the caught exceptions, commit writes synchronously instead.
         */
        fun applyEditor(editor: SharedPreferences.Editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor)
                    return
                }
            } catch (e: IllegalArgumentException) {
                // ignored
            } catch (e: IllegalAccessException) {
            } catch (e: InvocationTargetException) {
            }
            editor.commit()
        }
    }

    companion object {
        /**
         * Each call builds a new instance; create() with no arguments opens app_preference with
         * the application context.
         */
        fun create(
            fileName: String = "app_preference",
            context: Context = AppConfig.getApplication()
        ): PreferenceStore {
            return PreferenceStore(context, fileName)
        }
    }
}
