/*
 * Builds a new MenuItem by passing the given item's nine listed properties to the constructor in
 * the same order, leaving the original unchanged.
 */
package com.hp.okr.ui.main.home

import com.hp.okr.model.entity.MenuItem

object MenuItemCopier {

    @JvmStatic
    fun copy(item: MenuItem): MenuItem {
        return item.copyItem()
    }

    private fun MenuItem.copyItem(): MenuItem {
        return MenuItem(
            moduleId,
            elementId,
            elementCode,
            elementName,
            elementTypeName,
            elementPosition,
            appClassification,
            status,
            count
        )
    }
}
