package com.hp.okr.viewmodel

import com.hp.core.util.ListPageBean
import com.hp.okr.model.entity.PendingBean

internal class PendingFilterCallback(
    private val onSuccess: (ListPageBean<PendingBean>?) -> Unit
) : (ListPageBean<PendingBean>?) -> Unit {
    override fun invoke(e: ListPageBean<PendingBean>?) {
        // Keeps only invitation and mention items
        if (e != null && e.content != null) {
            // Overwrites content on the page object itself; no copy is made.
            e.content = e.content!!.filter { it.type == "邀请类" || it.type == "@我的" }
        }
        // Also runs for a null page or null content.
        onSuccess(e)
    }
}
