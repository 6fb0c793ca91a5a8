package com.hp.okr.ui.adapter

import com.hp.okr.model.entity.MenuItem

/**
 * Builds a new MenuItem from these nine fields, passing each value as it is. Any MenuItem property
 * not listed takes its constructor default.
 */
private fun deepCopy (item : MenuItem): MenuItem {
    return MenuItem(
        moduleId= item.moduleId,
        elementId = item.elementId,
        elementCode = item.elementCode,
        elementName= item.elementName,
        elementTypeName = item.elementTypeName,
        elementPosition = item.elementPosition,
        appClassification = item.appClassification,
        status = item.status,
        count = item.count
    )
}
