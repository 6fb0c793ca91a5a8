/*
 * Zero-argument factory that returns a fresh, empty MutableLiveData for a mutable StarsEntity list
 * on each call.
 */
package com.hp.task.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.task.model.entity.StarsEntity

object StarsLiveDataFactory : Function0<MutableLiveData<MutableList<StarsEntity>>> {
    override fun invoke(): MutableLiveData<MutableList<StarsEntity>> {
        return MutableLiveData()
    }
}
