/*
 * Reads a media source's duration through MediaMetadataRetriever, returning the retriever's text
 * value, or null when the source is null or reading throws.
 */
package com.hp.common.util2

import android.media.MediaMetadataRetriever

import java.util.HashMap

object DurationExtractor {
    /**
     * 提取录音时长
     * @param dataSource String
     * @return String?
     */
    fun extractDuration(dataSource: String?): String? {
        if (dataSource == null) return null
        val mediaMetadataRetriever = MediaMetadataRetriever()
        var duration: String? = null
        try {
            mediaMetadataRetriever.setDataSource(dataSource, HashMap())
            duration =
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs in finally so the retriever is released whether or not reading succeeded.
            mediaMetadataRetriever.release()
        }
        return duration
    }

}
