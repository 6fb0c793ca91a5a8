/*
 * Builds a picker request with a fluent API and starts FilePickerActivity with the host and the
 * external storage root. Engine and limits are stored in the companion, not the instance. So with
 * or from must run first to set imageEngine, and maxCount and maxSize are shared by every picker
 * and readable from anywhere.
 */
package com.zenletor.file

import android.os.Environment
import androidx.fragment.app.Fragment
import com.zenletor.file.callback.ImageEngine
import com.zenletor.file.data.FileBean
import com.zenletor.file.ui.FilePickerActivity

/**
 * 多媒体选择
 */
class FilePicker private constructor(private val host: Any) {

    /**
     * This is the external storage root, which is passed to the activity as the starting
     * directory.
     */
    private var rootPath: String = Environment.getExternalStorageDirectory().path ?: ""

    /**
     * 设置最大选择图片数目
     * @param count Int
     * @return FilePicker
     */
    fun setMaxCount(count: Int): FilePicker {
        maxCount = count
        return this
    }

    /**
     * 设置媒体文件大小限制
     * @param size Long
     * @return FilePicker
     */
    fun setMaxSize(size: Long): FilePicker {
        maxSize = size
        return this
    }

    /**
     * 开启选择器
     * @param requestCode Int
     */
    fun openPicker(requestCode: Int) {
        FilePickerActivity.start(host, requestCode, rootPath)
    }

    companion object {
        fun with(fragment: Fragment, engine: ImageEngine): FilePicker {
            imageEngine = engine
            return FilePicker(fragment)
        }

        fun from(fragment: Fragment, engine: ImageEngine): FilePicker = with(fragment, engine)

        /** Result extra holding the chosen FileBean list. */
        const val RESULT_FILE = "file_picker_result_file"

        lateinit var imageEngine: ImageEngine
        /**
         * This is one process-wide list shared by all pickers, and nothing in this class clears
         * it.
         */
        val selectedFiles = ArrayList<FileBean>()
        var maxCount: Int = 1
            private set
        var maxSize: Long = 0
            private set
    }
}
