package com.hp.okr.model.entity

/**
 * 关注人列表的一项
 */
class FocusPeople
