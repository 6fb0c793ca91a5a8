/*
 * Creates a new, empty MutableLiveData for an organization list on each invocation.
 */
package com.hp.approval.viewmodel

import androidx.lifecycle.MutableLiveData
import com.hp.common.model.entity.Organization

internal object OrganizationLiveDataFactory : Function0<MutableLiveData<List<Organization>>> {
    override fun invoke(): MutableLiveData<List<Organization>> = MutableLiveData()
}
