// Stand-in for EasyPhotos' setting.Setting (EasyPhotos 3.1.x, not served here): the album options the
// builder (com.huantansheng.easyphotos.builder.AlbumBuilder) fills in before the album starts.
package com.huantansheng.easyphotos.setting

import com.huantansheng.easyphotos.engine.ImageEngine
import com.huantansheng.easyphotos.models.album.entity.Photo

object Setting {
    @JvmField var imageEngine: ImageEngine? = null
    /** Smallest file size in bytes offered. */
    @JvmField var minSize = 1L
    /** Most items that may be picked. */
    @JvmField var count = 1
    /** Most pictures / videos; -1 = not set. */
    @JvmField var pictureCount = -1
    @JvmField var videoCount = -1
    @JvmField var videoMaxSecond = Int.MAX_VALUE
    @JvmField var fileProviderAuthority: String? = null
    @JvmField val selectedPhotos = ArrayList<Photo>()
    @JvmField var selectedOriginal = false
    @JvmField var isShowCamera = false
    @JvmField var onlyStartCamera = false
    @JvmField var showPuzzleMenu = true
    @JvmField var showGif = false
    @JvmField var showVideo = false
    @JvmField var showCleanMenu = true
    /** Types shown ("gif", "video", ...); empty = no filter. */
    @JvmField val filterTypes = ArrayList<String>()

    /** Back to the defaults; the image engine (set before each clear by the builder) stays. */
    @JvmStatic
    fun clear() {
        minSize = 1L
        count = 1
        pictureCount = -1
        videoCount = -1
        videoMaxSecond = Int.MAX_VALUE
        fileProviderAuthority = null
        selectedPhotos.clear()
        selectedOriginal = false
        isShowCamera = false
        onlyStartCamera = false
        showPuzzleMenu = true
        showGif = false
        showVideo = false
        showCleanMenu = true
        filterTypes.clear()
    }

    @JvmStatic
    fun isFilter(type: String): Boolean = filterTypes.any { it.equals(type, ignoreCase = true) }

    @JvmStatic
    fun isOnlyVideo(): Boolean = filterTypes.size == 1 && filterTypes[0].equals("video", ignoreCase = true)
}
