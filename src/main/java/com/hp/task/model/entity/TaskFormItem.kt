/*
 * Describes one configurable task form header, with its id, display name, order, owning team and
 * integer flags, and companion constants give codes for the built-in headers.
 */
package com.hp.task.model.entity

/**
 * Only id, name and ordinal are var, so only they can be reassigned after construction, and every
 * field is nullable.
 */
data class TaskFormItem(var id: Long?,
                        var name :String?,
                        var ordinal :Int?,
                        val teamInfoId: Long?,
                        val isCheck : Int?,
                        val isEnable : Int?,
                        val code :Int?,
                        val identification:Int?,
                        val defaultName:String?) {
    /**
     * The header codes run from 1 to 12, with -1 kept for following.
     */
    companion object{
        const val HEADER_FOLLOW = -1 //关注
        const val HEADER_TASKNAME = 1 //任务名称
        const val HEADER_STAR = 2 //星级
        const val HEADER_OWNER = 3    //负责人
        const val HEADER_LEADER_RESPONSIBILITY = 4 //分管领导
        const val HEADER_EXECUTION_RESPONSIBILITY = 5 //执行责任人
        const val HEADER_SUPERVISORY_RESPONSIBILITY = 6 //督办责任人
        const val HEADER_ACCEPTANCE_RESPONSIBILITY = 7 //验收责任人
        const val HEADER_DEADLINE = 8 //任务截止
        const val HEADER_PROGRESS = 9 //任务进度
        const val HEADER_TRANSACTION = 10 //事务
        const val HEADER_ANNEX = 11 //附件
        const val HEADER_tag = 12 //标签
    }
}
