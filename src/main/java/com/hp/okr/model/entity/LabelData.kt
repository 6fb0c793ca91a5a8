package com.hp.okr.model.entity

/**
 * 标签数据
 * */
data class LabelData(var elementCode: String = "", var count:Int = 0)
