/*
 * Maps a speech-recognition callback: header identifies the task and its status, and payload holds
 * the recognized text with its index and time.
 */
package com.hp.common.model.entity

/**
 * 描述: 语音识别回调的结果（payload.result 为识别出的文字）
 */
data class RecordVoiceResult(
        var header: Header? = null,
        var payload: Payload = Payload()
) {
    data class Header(
            var name: String? = null,
            var status: Int? = null,
            var task_id: String? = null
    )

    data class Payload(
            var result: String? = "",
            var index: Int? = null,
            var time: Long? = null
    )
}
