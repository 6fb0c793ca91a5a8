/*
 * A full-screen activity that loads an image from a path passed in its Intent and shows it in a
 * crop view, rotated by its stored orientation. It returns the saved crop's file path as its
 * result. onCreate decodes a downsampled bitmap, and the OK button asks the crop view to save into
 * the cache directory. The crop view then calls onBitmapSaved, which sets RESULT_OK with the path
 * and finishes. Callers launch it through start and read "crop_image_path" in onActivityResult;
 * onDestroy detaches the listener and recycles the bitmap.
 */
package com.hp.okr.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.hp.okr.R
import image.crop.common.util.ImageUtils
import kotlinx.android.synthetic.main.votm_crop_image_activity.*
import java.io.File

class ImageCropActivity : AppCompatActivity(), CropImageView.OnBitmapSaveCompleteListener {
    private var bitmap: Bitmap? = null
    private var keepRatio: Boolean = false
    private var cropWidth: Int = 0
    private var cropHeight: Int = 0
    private var imagePath: String? = null
    override fun onBitmapSaveFailed(file: File) {
    }

    /**
     * Reuses the launching Intent as the result Intent, so the returned extras still carry
     * "image_path" as well.
     */
    override fun onBitmapSaved(file: File) {
        //put to result
        intent.putExtra("crop_image_path", file.absolutePath)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Returns a downsample factor from the bounds in options, which must already hold outWidth and
     * outHeight from a bounds-only decode. Only the longer side is divided, using integer
     * division: a 4000x3000 image against 1080x2340 gives 4000 / 1080 = 3.
     */
    fun calcInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {

        val width = options.outWidth
        val height = options.outHeight

        if (height <= reqHeight && width <= reqWidth) {
            return 1
        }

        return if (width > height) {
            width / reqWidth
        } else
            height / reqHeight
    }

    /**
     * Reads the width of the default display through the window service.
     */
    fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return wm.defaultDisplay.width
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView, or the framework throws.
        this@ImageCropActivity.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this@ImageCropActivity.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.votm_crop_image_activity)

        cv_crop_image.setOnBitmapSaveCompleteListener(this)

        back.setOnClickListener { finish() }
        // Both crop dimensions take the screen width, so the requested output is square.
        this.cropWidth = getScreenWidth(this)
        this.cropHeight = getScreenWidth(this)
        this.keepRatio = false
        this.imagePath = intent.getStringExtra("image_path")
        val options = BitmapFactory.Options()
        // The first pass reads only the dimensions and allocates no pixels, so the sample size can
        // be chosen before the real decode.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)
        options.inSampleSize = calcInSampleSize(
            options,
            resources.displayMetrics.widthPixels,
            resources.displayMetrics.heightPixels
        )
        // The second pass decodes the pixels at the chosen sample size.
        options.inJustDecodeBounds = false
        this.bitmap = BitmapFactory.decodeFile(imagePath, options)
        btn_ok.setOnClickListener { cv_crop_image.saveBitmap(cacheDir, cropWidth, cropHeight, keepRatio) }
        // The !! throws if the Intent carried no "image_path". The bitmap is rotated by the degree
        // read from the file before it is shown.
        cv_crop_image.setImageBitmap(cv_crop_image.rotateBitmap(bitmap, ImageUtils.readImageDegree((this.imagePath)!!)))
    }

    override fun onDestroy() {
        super.onDestroy()
        cv_crop_image.setOnBitmapSaveCompleteListener(null)
        if (bitmap != null) {
            // Recycles only a bitmap that is not already recycled, then drops the reference.
            if (!bitmap!!.isRecycled) {
                bitmap!!.recycle()
                bitmap = null
            }
        }
    }

    companion object {
        /**
         * Launches for a result; on success the crop path comes back under "crop_image_path" with
         * RESULT_OK.
         */
        fun start(activity: Activity, imagePath: String, requestCode: Int) {
            with(Intent(activity, ImageCropActivity::class.java)) {
                putExtra("image_path", imagePath)
                activity.startActivityForResult(this, requestCode)
            }
        }
    }
}
