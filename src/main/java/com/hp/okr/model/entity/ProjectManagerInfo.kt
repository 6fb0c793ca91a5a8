package com.hp.okr.model.entity

/**
 * 项目负责人
 */
class ProjectManagerInfo
