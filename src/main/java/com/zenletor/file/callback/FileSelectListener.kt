package com.zenletor.file.callback

import com.zenletor.file.data.FileBean

/**
 * Called once for each toggle. isChecked is true when the file is added to the selection.
 */
interface FileSelectListener {
    /**
     * 文件选择监听
     * @param isChecked Boolean true添加选择 false取消选择
     * @param file FileBean
     */
    fun onFileChecked(isChecked: Boolean, file: FileBean)
}
