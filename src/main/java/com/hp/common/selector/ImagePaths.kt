/*
 * Returns the external-storage directory for compressed images, ending in a slash.
 */
package com.hp.common.selector

import android.os.Environment

/**
 * @return 压缩图片存放路径
 */
fun getLubanImagePath(): String {
    return Environment.getExternalStorageDirectory().absolutePath + "/Luban/image/"
}
