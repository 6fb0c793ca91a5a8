// Stand-in for EasyPhotos' entry class (com.github.HuanTanSheng:EasyPhotos 3.1.x, not served here); the
// builder it returns is the project's own copy of builder.AlbumBuilder.
package com.huantansheng.easyphotos

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.huantansheng.easyphotos.engine.ImageEngine
import com.huantansheng.easyphotos.builder.AlbumBuilder

class EasyPhotos private constructor() {
    companion object {
        /** Intent extra holding the picked photos (ArrayList<Photo>). */
        const val RESULT_PHOTOS = "keyOfEasyPhotosResult"

        @JvmStatic
        fun createAlbum(fragment: Fragment, isShowCamera: Boolean, imageEngine: ImageEngine): AlbumBuilder =
            AlbumBuilder.createAlbum(fragment, isShowCamera, imageEngine)

        @JvmStatic
        fun createAlbum(activity: FragmentActivity, isShowCamera: Boolean, imageEngine: ImageEngine): AlbumBuilder =
            AlbumBuilder.createAlbum(activity, isShowCamera, imageEngine)

        @JvmStatic
        fun createCamera(fragment: Fragment): AlbumBuilder = AlbumBuilder.createCamera(fragment)
    }
}
