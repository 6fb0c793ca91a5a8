// Stand-in for EasyPhotos' result.Result (EasyPhotos 3.1.x, not served here): the photos picked so far.
package com.huantansheng.easyphotos.result

import com.huantansheng.easyphotos.models.album.entity.Photo

object Result {
    @JvmField val photos = ArrayList<Photo>()

    @JvmStatic
    fun clear() {
        photos.clear()
    }
}
