package com.hp.core.common.utils

import android.app.Application
import com.hp.core.common.app.AppApplication

/**
 * Global access to the running application.
 */
object Go {
    val application: Application
        get() = AppApplication.getInstance()
}
