/*
 * Zero-argument factory that returns a fresh, empty MutableLiveData for a ThemeDiscuss list on
 * each call.
 */
package com.hp.task.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.common.model.entity.ThemeDiscuss

object ThemeDiscussLiveDataFactory : Function0<MutableLiveData<List<ThemeDiscuss>>> {
    override fun invoke(): MutableLiveData<List<ThemeDiscuss>> {
        return MutableLiveData()
    }
}
