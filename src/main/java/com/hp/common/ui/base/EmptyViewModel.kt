package com.hp.common.ui.base

import android.app.Application
import com.hp.core.loading.BaseLoadingViewModel

/**
 * View model for screens that load nothing through a view model; reload does nothing.
 */
class EmptyViewModel(application: Application) : BaseLoadingViewModel(application) {
    override fun reload() {
    }
}
