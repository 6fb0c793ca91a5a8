/*
 * Narrows a page of pending items to two type values before passing it on, replacing the page's
 * content list in place.
 */
package com.hp.okr.viewmodel

import com.hp.core.util.ListPageBean
import com.hp.okr.model.entity.PendingBean

internal class PendingFilterCallback(
    private val onSuccess: (ListPageBean<PendingBean>?) -> Unit
) : (ListPageBean<PendingBean>?) -> Unit {
    override fun invoke(page: ListPageBean<PendingBean>?) {
        // Keeps only invitation and mention items
        if (page != null && page.content != null) {
            // Matching is exact string equality, so an item whose type is any other string or null
            // is removed; four items with two matching types leave two.
            page.content = page.content!!.filter { it.type == "邀请类" || it.type == "@我的" }
        }
        // Runs even when the page or its content is null, so onSuccess must accept an unfiltered
        // null.
        onSuccess(page)
    }
}
