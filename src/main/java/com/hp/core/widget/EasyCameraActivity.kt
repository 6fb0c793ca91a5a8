package com.hp.core.widget

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import java.io.FileOutputStream

/**
 * Takes one picture with the device camera and hands back the saved file's path under
 * [PICTURE_PATH]. ([VIDEO_PATH] is the key a recorded video's path comes back under.)
 * The result is cancelled when no camera app is there or the user backs out.
 */
class EasyCameraActivity : AppCompatActivity() {

    companion object {
        const val PICTURE_PATH = "picture_path"
        const val VIDEO_PATH = "video_path"
        private const val REQUEST_CAPTURE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(packageManager) == null) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        startActivityForResult(intent, REQUEST_CAPTURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAPTURE) return
        val bitmap = data?.extras?.get("data") as? Bitmap
        if (resultCode == Activity.RESULT_OK && bitmap != null) {
            val file = File(getExternalFilesDir(null) ?: filesDir, "IMG_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            setResult(Activity.RESULT_OK, Intent().putExtra(PICTURE_PATH, file.path))
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }
}
