package com.hp.report.model.entity

import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.RelationInfo
import com.hp.common.model.entity.ReportUser

/**
 * Null and empty lists count as equal. Otherwise sizes must match, and each item in the first list
 * needs an item in the second with equal content and relation infos, in any order.
 */
private fun compareModel(
    reportContents: List<ReportContent>?,
    reportContents1: List<ReportContent>?
): Boolean {
    return if (reportContents.isNullOrEmpty() && reportContents1.isNullOrEmpty()) {
        true
    } else if (reportContents.isNullOrEmpty() && reportContents1.isNullOrEmpty().not()) {
        false
    } else if (reportContents.isNullOrEmpty().not() && reportContents1.isNullOrEmpty()) {
        false
    } else if (reportContents!!.size != reportContents1!!.size) {
        false
    } else {
        // Matches are not consumed: [a, a] against [a, b] gives true, but [a, b] against [a, a]
        // gives false.
        reportContents.all {
            reportContents1.any { model ->
                model.content == it?.content && compareRelationInfo(
                    model.relationInfos,
                    it.relationInfos
                )
            }
        }
    }
}

/**
 * Same rules as compareModel, with files matched by fileName alone.
 */
internal fun compareFiles(
    modelList: List<GoFile>?,
    files: List<GoFile>?
): Boolean {
    return if (modelList.isNullOrEmpty() && files.isNullOrEmpty()) {
        true
    } else if (modelList.isNullOrEmpty() && files.isNullOrEmpty().not()) {
        false
    } else if (modelList.isNullOrEmpty().not() && files.isNullOrEmpty()) {
        false
    } else if (modelList!!.size != files!!.size) {
        false
    } else {
        modelList.all {
            files.any { model ->
                model.fileName == it?.fileName
            }
        }
    }
}

/**
 * Same rules, with users matched by userId alone.
 */
internal fun compare(
    userModels: List<NewPlusReport.UserModel>?,
    reportUsers: List<ReportUser>?
): Boolean {
    return if (userModels.isNullOrEmpty() && reportUsers.isNullOrEmpty()) {
        true
    } else if (userModels.isNullOrEmpty() && reportUsers.isNullOrEmpty().not()) {
        false
    } else if (userModels.isNullOrEmpty().not() && reportUsers.isNullOrEmpty()) {
        false
    } else if (userModels!!.size != reportUsers!!.size) {
        false
    } else {
        userModels.all {
            reportUsers.any { model ->
                model.userId == it.userId
            }
        }
    }
}

/**
 * Same rules; an item matches only when relationId, process and content are all equal.
 */
private fun compareRelationInfo(
    relationInfos: List<RelationInfo>?,
    relationInfos1: List<RelationInfo>?
): Boolean {
    return if (relationInfos.isNullOrEmpty() && relationInfos1.isNullOrEmpty()) {
        true
    } else if (relationInfos.isNullOrEmpty() && relationInfos1.isNullOrEmpty().not()) {
        false
    } else if (relationInfos.isNullOrEmpty().not() && relationInfos1.isNullOrEmpty()) {
        false
    } else if (relationInfos!!.size != relationInfos1!!.size) {
        false
    } else {
        relationInfos.all {
            relationInfos1.any { model ->
                model.relationId == it?.relationId && model.process == it.process && model.content == it.content
            }
        }
    }
}
