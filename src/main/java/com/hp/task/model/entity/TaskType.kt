/*
 * Gathers the integer codes for task categories as named constants, from creating a task through
 * supervising and function archiving.
 */
package com.hp.task.model.entity

class TaskType {
    /**
     * The values are const in the companion object, so callers read TaskType.CREATE_TASK without
     * an instance and get the value inlined at compile time. The codes run 1 to 6 and 8 to 18; no
     * constant here has the value 7.
     */
    companion object {
        /**
         * 新建任务
         */
        const val CREATE_TASK = 1
        /**
         * 所有任务
         */
        const val ALL_TASK = 2
        /**
         * 职务相关任务
         */
        const val DUTY_TASK = 3
        /**
         * 执行任务
         */
        const val EXECUTE_TASK = 4
        /**
         * 关注任务
         */
        const val FOLLOW_TASK = 5
        /**
         * 指派的任务
         */
        const val ASSIGN_TASK = 6
        /**
         * 验收任务
         */
        const val ACCEPTANCE_TASK = 8
        /**
         * 移交任务
         */
        const val TRANSFER_TASK = 9
        /**
         * 核查任务
         */
        const val CHECK_TASK = 10
        /**
         * 协同任务
         */
        const val SYNERGY_TASK = 11
        /**
         * 分派任务
         */
        const val DISTRIBUTE_TASK = 12
        /**
         * 项目任务
         */
        const val PROJECT_TASK = 13
        /**
         * 目标任务
         */
        const val TARGET_TASK = 14
        /**
         * 临时任务
         */
        const val TEMPORARY_TASK = 15
        /**
         * 职能任务
         */
        const val FUNCTION_TASK = 16
        /**
         * 督办任务
         */
        const val SUPERVISE_TASK = 17
        /**
         * 职能归档
         */
        const val FUNCTION_ARCHIVE = 18
    }
}
