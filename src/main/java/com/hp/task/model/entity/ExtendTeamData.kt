package com.hp.task.model.entity

import com.hp.common.model.entity.OrganizationMember
import java.io.Serializable

/**
 * 子任务继承的父任务归属信息
 */
data class ExtendTeamData(var beLongInfo: OrganizationMember? = null) : Serializable
