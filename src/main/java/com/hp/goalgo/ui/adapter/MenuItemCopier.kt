/*
 * Makes a new MenuItem by passing the nine listed fields of an existing one to the constructor.
 */
package com.hp.goalgo.ui.adapter

import com.hp.goalgo.model.entity.MenuItem

fun copyOf(item: MenuItem): MenuItem = duplicate(item)

/**
 * Each field is passed as it stands, without conversion.
 */
private fun duplicate(item: MenuItem): MenuItem {
    return MenuItem(
        id = item.id,
        parentId = item.parentId,
        elementCode = item.elementCode,
        elementName = item.elementName,
        remark = item.remark,
        targetId = item.targetId,
        icon = item.icon,
        status = item.status,
        sortOrder = item.sortOrder
    )
}
