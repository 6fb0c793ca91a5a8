package com.hp.task.model.entity

import java.io.Serializable

/**
 **描述：    任务支持okr信息
 */
data class TaskSupportOkr (

        //  直接挂载
        var direct: DirectOkrInfo? = null,
        //  间接挂载
        var indirect: IndirectOkrInfo? = null
): Serializable
