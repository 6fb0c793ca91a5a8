package com.hp.okr.model.entity

/**
 * 归档项
 */
class ArchivetBean
