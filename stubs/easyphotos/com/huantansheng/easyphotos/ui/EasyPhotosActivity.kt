// Stand-in for EasyPhotos' ui.EasyPhotosActivity (EasyPhotos 3.1.x, not served here). There is no gallery or
// camera here: the activity ends at once with RESULT_CANCELED, as if the user had backed out.
package com.huantansheng.easyphotos.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

class EasyPhotosActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        finish()
    }

    companion object {
        private fun intent(context: Context) = Intent(context, EasyPhotosActivity::class.java)

        @JvmStatic
        fun start(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(intent(activity), requestCode)
        }

        @Suppress("DEPRECATION")
        @JvmStatic
        fun start(fragment: android.app.Fragment, requestCode: Int) {
            fragment.startActivityForResult(intent(fragment.activity), requestCode)
        }

        @Suppress("DEPRECATION")
        @JvmStatic
        fun start(fragment: androidx.fragment.app.Fragment, requestCode: Int) {
            fragment.startActivityForResult(intent(fragment.requireContext()), requestCode)
        }
    }
}
