package com.hp.okr.ui.adapter

import com.hp.okr.model.entity.MenuItem

/**
 * Builds a new MenuItem from these nine fields, passing each value as it is. Any MenuItem property
 * not listed takes its constructor default.
 */
internal fun MenuItem.deepCopy(): MenuItem {
    return MenuItem(
        moduleId= this.moduleId,
        elementId = this.elementId,
        elementCode = this.elementCode,
        elementName= this.elementName,
        elementTypeName = this.elementTypeName,
        elementPosition = this.elementPosition,
        appClassification = this.appClassification,
        status = this.status,
        count = this.count
    )
}
