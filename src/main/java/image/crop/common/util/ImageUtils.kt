package image.crop.common.util

import android.media.ExifInterface
import java.io.IOException

/**
 * Helpers for pictures handed to the crop screen.
 */
object ImageUtils {

    /**
     * The rotation, in degrees (0, 90, 180 or 270), that the EXIF orientation of the file asks for.
     * A file without EXIF data, or one that cannot be read, gives 0.
     */
    fun readImageDegree(path: String): Int {
        return try {
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            0
        }
    }
}
