/*
 * A full-screen crop screen that start launches for a result with an image file path. onCreate
 * decodes that file downsampled against the screen size, passes it through the crop view's rotate
 * with a value obtained from the path, and shows it. The confirm button asks the crop view to save
 * into cacheDir. This activity is the save listener, so a successful save returns the saved file's
 * path with RESULT_OK and finishes. onDestroy detaches the listener and recycles the decoded
 * bitmap.
 */
package com.hp.goalgo.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.hp.goalgo.R
import java.io.File

class ImageCropActivity : AppCompatActivity(), CropImageView.OnBitmapSaveCompleteListener {


    override fun onBitmapSaveSuccess(file: File) {
        // The launching intent is reused, so the result carries image_path as well as the cropped
        // path.
        val intent = intent.putExtra(CROP_IMAGE_PATH, file.absolutePath)
        setResult(Activity.RESULT_OK, intent)

        finish()
    }

    override fun onBitmapSaveError(file: File) {
    }

    private var fixedAspect: Boolean = false
    /**
     * onCreate fills both targets from the screen width, so the requested output is square.
     */
    private var targetWidth: Int = 0
    private var targetHeight: Int = 0
    private var imagePath: String? = null
    private var sourceBitmap: Bitmap? = null

    companion object {

        private const val CROP_IMAGE_PATH = "crop_image_path"

        fun start(activity: Activity, imagePath: String, requestCode: Int) {
            val intent = Intent(activity, ImageCropActivity::class.java)
            intent.putExtra("image_path", imagePath)
            activity.startActivityForResult(intent, requestCode)
        }
    }


    /**
     * Expects options filled by a bounds-only decode. When either side exceeds the request, it
     * divides the longer side by the matching request. For example, 4000x3000 against 1080x1920
     * gives 4000/1080 = 3, and the decoder rounds that down to a power of two, 2.
     */
    fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int, reqHeight: Int
    ): Int {
        // 原始图片的宽高
        val width = options.outWidth
        val height = options.outHeight
        var inSampleSize = 1

        // 计算实际的缩放比例
       inSampleSize = when {
            height > reqHeight || width > reqWidth -> {
                // Calculate ratios of height and width to requested height and width
                if (width>height){
                    // Integer division can give 0 here; for example, 900x800 against 1080x600
                    // enters this branch through the height but gives 900/1080 = 0, which
                    // BitmapFactory treats as 1.
                    width / reqWidth
                }else{
                    height/reqHeight
                }
            }
            else -> 1
        }


        return inSampleSize
    }


    fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        return display.width
    }

    /* 初始化CropImageView 利用Bitmap填充*/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_crop_image)

        findViewById<CropImageView>(R.id.cv_crop_image).setOnBitmapSaveCompleteListener(this)

        findViewById<AppCompatImageView>(R.id.back).setOnClickListener {
            finish()
        }

        targetWidth = getScreenWidth(this)
        targetHeight = getScreenWidth(this)
        fixedAspect = false

        imagePath = intent.getStringExtra("image_path")

        val options = BitmapFactory.Options()
        // This pass only fills outWidth and outHeight and returns no bitmap.
        options.inJustDecodeBounds = true

        //获取到这个图片的原始宽度和高度
        BitmapFactory.decodeFile(imagePath, options)
        //获取屏幕的宽高
        val metrics = resources.displayMetrics
        val screenWidth = metrics.widthPixels
        val screenHeight = metrics.heightPixels


        //根据屏幕的宽高进行计算出缩放率
        options.inSampleSize = calculateInSampleSize(options, screenWidth, screenHeight)
        //使用这个缩放率获取到处理之后的图片，这样其实就不会占用过高的内存。
        options.inJustDecodeBounds = false

        // This is null if the file cannot be decoded.
        sourceBitmap = BitmapFactory.decodeFile(imagePath, options)

        //监听确认选择按钮
        findViewById<AppCompatImageView>(R.id.btn_ok).setOnClickListener {
            findViewById<CropImageView>(R.id.cv_crop_image).saveBitmapToFile(cacheDir,targetWidth,targetHeight, fixedAspect)
        }
        // imagePath!! throws if the activity was started without the image_path extra.
        findViewById<CropImageView>(R.id.cv_crop_image).setImageBitmap(
            findViewById<CropImageView>(
                R.id.cv_crop_image
            ).rotate(
                sourceBitmap, d.e.a.a.a.a(imagePath!!)
            )
        )
    }

    /**
     * 释放资源
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<CropImageView>(R.id.cv_crop_image).setOnBitmapSaveCompleteListener(null)
        sourceBitmap?.let {
            // The check avoids recycling the bitmap twice, and the field is cleared only when it
            // is recycled here.
            if (!it.isRecycled) {
                it.recycle()
                sourceBitmap = null
            }
        }

    }
}
