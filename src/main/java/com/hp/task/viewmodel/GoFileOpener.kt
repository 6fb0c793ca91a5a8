/*
 * Builds a preview file from a path or URL value plus the given name and size, then opens it.
 */
package com.hp.task.viewmodel

import android.content.Context
import com.hp.common.model.entity.GoFile
import com.hp.common.ui.GoFilePreviewFragment

internal class GoFileOpener(
    private val fileName: String?,
    private val fileSize: Long?,
    private val context: Context
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val file = GoFile(
            id = -2,
            filePath = value?.toString(),
            fileName = fileName,
            fileSize = fileSize
        )
        // Id -2 stays for "http" values and for null; any other text, such as "/sdcard/a.pdf",
        // gets -1.
        if (value?.toString()?.startsWith("http") == false) {
            file.id = -1
        }
        GoFilePreviewFragment.openDefault(
            context,
            file
        )
    }
}
