package com.hp.approval.model.entity

/**
 * The shape kind of a chart node: UserTask, StartNoneEvent, EndNoneEvent or SequenceFlow.
 */
data class Stencil(val type: String? = null)
