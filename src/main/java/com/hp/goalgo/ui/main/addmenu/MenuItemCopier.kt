/*
 * Builds a new MenuItem from nine properties of the given one, passing each value unchanged. The
 * result is a separate instance, but it refers to the same property values as the source.
 */
package com.hp.goalgo.ui.main.addmenu

import com.hp.goalgo.model.entity.MenuItem

/**
 * 菜单项数据拷贝工具类。
 * 提供 MenuItem 的浅拷贝功能（类似 BeanUtils.copyProperties）。
 */
object MenuItemCopier {
    /**
     * 复制 MenuItem 对象，创建一个新的实例。
     */
    fun copyMenuItem(item: MenuItem): MenuItem {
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
}
