package com.zenletor.file.callback

import com.zenletor.file.data.FileBean

/**
 * Called when a file is tapped to open its preview.
 */
interface FileClickListener {
    /**
     * 图片预览点击事件
     * @param file FileBean
     */
    fun onFileClick(file: FileBean)
}
