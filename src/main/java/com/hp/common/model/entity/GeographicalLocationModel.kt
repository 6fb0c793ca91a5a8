package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 检查项完成时的定位（location 为地点名称，经纬度为文本）
 */
data class GeographicalLocationModel(
        var id: Long? = null,
        var taskCheckId: Long? = null,
        var location: String? = null,
        var type: Int? = null,
        var province: String? = null,
        var city: String? = null,
        var longitude: String? = null,
        var latitude: String? = null
) : Serializable
