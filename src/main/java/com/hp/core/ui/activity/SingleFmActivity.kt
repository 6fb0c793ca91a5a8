package com.hp.core.ui.activity

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.hp.core.locale.LocaleUtil

/**
 * Shows one fragment on its own screen: the fragment class is named by the "PARAMS_NAME" extra and
 * gets the "PARAMS_BUNDLE" extra (may be null) as its arguments.
 */
class SingleFmActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LocaleUtil.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState != null) return
        val name = intent.getStringExtra("PARAMS_NAME")
        if (name == null) {
            finish()
            return
        }
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, name)
        fragment.arguments = intent.getBundleExtra("PARAMS_BUNDLE")
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }
}
