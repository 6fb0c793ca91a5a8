/*
 * Shows a single remote or local file inside a host activity, as an image, as a swipeable set of
 * images, or as a document opened by the TBS reader after download. Callers start it through the
 * companion launchers, which pack the file into arguments or park it in WeakCache when it carries
 * a screenshot list. initViews picks up the file and builds the reader view, then loadData picks
 * the path from the file's screenshot list or extension. Long-press saving, the page title and
 * rotation all share currentBitmap and previewImages, which the pager keeps in step with the
 * selected page.
 */
package com.hp.common.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.github.chrisbanes.photoview.PhotoView
import com.hp.common.R
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.ImagePage
import com.hp.common.model.entity.Screenshot
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.ui.base.EmptyViewModel
import com.hp.common.util.extractAfterLastDot
import com.hp.common.util.showBottomDialogFragment
import com.hp.common.util2.WatermarkDrawer
import com.hp.common.util2.WeakCache
import com.hp.common.filecache.FileCache
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.onClick
import com.hp.core.util.hide
import com.hp.core.util.toMilliseconds
import com.hp.core.util.show
import com.hp.core.util2.BitmapDecoder
import com.hp.core.util2.Logger
import com.hp.core.util2.PreferenceStore
import com.hp.core.util2.ToastUtils
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsReaderView
import com.tencent.smtt.sdk.TbsVideo
import com.tencent.smtt.sdk.ValueCallback
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_tbs_preview.*
import kotlinx.android.synthetic.main.item_image_detail.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLEncoder
import java.util.Date
import java.util.Locale

/**
 * 文件预览界面
 */
class GoFilePreviewFragment : BaseToolbarFragment<EmptyViewModel>(titleRes = R.string.title_file_preview) {

    /**
     * Launch helpers; every public entry ends in openWithBean, which starts SingleFmActivity
     * hosting this fragment.
     */
    companion object {

        /**
         * Opens a multi-image gallery when the tapped file is a supported image, otherwise a plain
         * single-file preview.
         */
        fun openWithScreenshots(context: Context, file: GoFile, files: List<GoFile>) {
            if (!FileTypeChecker.isSupportedImage(file.fileName.extractAfterLastDot())) {
                openWithBean(context, file)
                return
            }
            // Keeps only supported-image siblings, each turned into a Screenshot pointing at the
            // download endpoint; other files map to null and are dropped.
            val screenshotList = files.mapNotNullTo(ArrayList()) { subBean ->
                val key = subBean.fileName.extractAfterLastDot()
                if (FileTypeChecker.isSupportedImage(key)) {
                    // fileKey, dir and fileName are URL-encoded separately, so names with spaces
                    // or '&' still form a valid query.
                    Screenshot(
                        "http://files.example:31547/tools/oss/downloadFile?fileKey=${URLEncoder.encode("${subBean.fileKey}", "UTF-8")}&dir=${URLEncoder.encode("${subBean.dir}", "UTF-8")}&fileName=${URLEncoder.encode("${subBean.fileName}", "UTF-8")}",
                        null,
                        subBean.fileName,
                        subBean.fileSize.toString(),
                        subBean.time
                    )
                } else {
                    null
                }
            }

            // With no image siblings nothing is opened at all.
            if (!screenshotList.isNullOrEmpty()) {
                var startIndex = -1
                // Walks backwards so the last entry named like the tapped file wins; after
                // previous() returns an element, nextIndex() is that element's own index, e.g.
                // names [a, b, a] with file a give 2. No match leaves -1.
                val iterator = screenshotList.listIterator(screenshotList.size)
                while (iterator.hasPrevious()) {
                    val previous = iterator.previous()
                    if (previous.name == file.fileName) {
                        startIndex = iterator.nextIndex()
                        break
                    }
                }

                // The screenshot list rides on the file object itself, and loadData checks this
                // field to choose the gallery path.
                file.screenShot = screenshotList

                WeakCache.getInstance()?.put("GoFile", file)
                // The real file travels through WeakCache under "GoFile" and an empty GoFile goes
                // in the bundle; initViews prefers the cached one.
                openWithBean(context, GoFile(), startIndex = startIndex)
            }
        }

        /**
         * openDefault, open, startPreviewActivity and start are thin aliases with the same
         * defaults.
         */
        fun openDefault(context: Context, file: GoFile, saveDir: String = "", isAnnouncement: Boolean = false, position: Int? = -1) =
            openWithBean(context, file, saveDir, isAnnouncement, position)

        fun open(context: Context, file: GoFile) = openWithBean(context, file)

        fun startPreviewActivity(context: Context, file: GoFile) = openWithBean(context, file)

        fun start(context: Context, file: GoFile, files: List<GoFile>) = openWithScreenshots(context, file, files)

        /**
         * Bundle keys here must match the ones read in isAnnouncement, index, initViews and
         * loadData; a null startIndex is stored as -1.
         */
        fun openWithBean(
            context: Context,
            file: GoFile,
            saveDir: String = "",
            isAnnouncement: Boolean = false, // 是否开启水印模式
            startIndex: Int? = -1
        ) {
            val bundle = Bundle().apply {
                putSerializable("PARAMS_BEAN", file)
                putString("DOWNLOAD_SAVE_PATH", saveDir)
                putBoolean("PARAMS_ANY", isAnnouncement)
                putInt("PARAMS_INDEX", startIndex ?: -1)
            }

            val intent = Intent(context, SingleFmActivity::class.java)
            // SingleFmActivity is given this fragment's class name to host it, with the bundle
            // passed as its arguments.
            intent.putExtra("PARAMS_NAME", GoFilePreviewFragment::class.java.name)
            intent.putExtra("PARAMS_BUNDLE", bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Nested shortcut to openDefault with all defaults.
     */
    object GoFilePreviewLauncher {
        fun openDefault(context: Context, file: GoFile) = GoFilePreviewFragment.openDefault(context, file)
    }

    private var toolbar: Toolbar? = null
    lateinit var commentCenterTitle: AppCompatTextView

    /**
     * True turns on watermarks on screen, on gallery pages and on saved images.
     */
    private val isAnnouncement by lazy { arguments?.getBoolean("PARAMS_ANY") ?: false }
    /**
     * Preferred gallery start page; dealRichTextPicList uses it only when it is zero or more and
     * no screenshot matches the file path.
     */
    private val index by lazy { arguments?.getInt("PARAMS_INDEX") ?: -1 }
    /**
     * Parses the stored profile JSON under "user_info" and takes its userName field; optString
     * gives an empty string when the field is missing.
     */
    val userName by lazy {
        val jsonObject = JSONObject(PreferenceStore.create("us_profile_preference").all["user_info"] as String)
        jsonObject.optString("userName")
    }

    private var goFile: GoFile? = null
    lateinit var saveDir: String
    private var downloadDisposable: Disposable? = null

    /**
     * One entry per screenshot in list order, failed loads included, so pager positions line up
     * with screenshot positions.
     */
    val previewImages: MutableList<ImagePage> = ArrayList()

    /**
     * Image that the long-press "save" action writes; set by single-image loads and by gallery
     * page selection.
     */
    var currentBitmap: Bitmap? = null

    private lateinit var tbsReaderView: TbsReaderView

    /**
     * No-op callback; the reader view requires one.
     */
    private val readerCallback = TbsReaderView.ReaderCallback { _, _, _ -> }

    override fun getLayout(): Any = R.layout.fragment_tbs_preview

    /**
     * Sensor orientation is the default; loadData narrows it per file type.
     */
    override fun onPreInit() {
        super.onPreInit()
        hostActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR // 默认开启屏幕方向自动感应
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // A file parked by openWithScreenshots takes priority over the serialized argument.
        val cachedBean = WeakCache.getInstance()?.get("GoFile") as GoFile?
        goFile = cachedBean ?: arguments?.getSerializable("PARAMS_BEAN") as GoFile
        // Clears the whole cache so a later open does not pick up this file again.
        WeakCache.getInstance()?.clear()
        toolbar = view?.findViewById(R.id.commonToolbar)
        commentCenterTitle = view?.findViewById<AppCompatTextView>(R.id.commonToolbarCenterTitle)!!
        tbsReaderView = TbsReaderView(hostActivity, readerCallback)
        // The reader view is created once here and reused by every document path.
        flContentLayout.addView(tbsReaderView)

        // Watermark overlay on the main layout follows the announcement flag.
        if (isAnnouncement) {
            waterMarkLayout.show()
            waterMarkLayout.setWatermarkText(userName ?: "")
        } else {
            waterMarkLayout.hide()
        }
    }

    override fun loadData() {
        // An empty or missing path falls back to a per-package folder under external Download,
        // created if absent.
        saveDir = arguments?.getString("DOWNLOAD_SAVE_PATH") ?: ""
        if (saveDir.isEmpty()) {
            saveDir = "${Environment.getExternalStorageDirectory()}/Download/${hostActivity.packageName}/file/"
            val file = File(saveDir)
            if (!file.exists()) {
                file.mkdirs()
            }
        }

        goFile?.fileName?.let { setTitleText(it) }

        goFile?.let { targetFile ->
            tvFileDesc.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                FileTypeChecker.getFileTypeDrawable(
                    hostActivity,
                    targetFile.fileName.extractAfterLastDot()
                ),
                null,
                null
            )

            // A file carrying screenshots always goes to the gallery and skips the download URL
            // logic.
            val screenshot = targetFile.screenShot
            if (screenshot != null) {
                showScreenshots(screenshot)
                return
            }

            val suffix = targetFile.fileName.extractAfterLastDot()
            val type = suffix.toUpperCase(Locale.getDefault())
            val url =
                "http://files.example:31547/tools/oss/downloadFile?fileKey=${URLEncoder.encode("${targetFile.fileKey}", "UTF-8")}&dir=${URLEncoder.encode("${targetFile.dir}", "UTF-8")}&fileName=${URLEncoder.encode("${targetFile.fileName}", "UTF-8")}"

            // Ids -1 and -2 mark local files, whose own filePath is loaded instead of the remote
            // endpoint.
            val isLocal = listOf(-1, -2).contains(targetFile.id)
            val downloadUrl = if (isLocal) targetFile.filePath ?: "" else url

            // Matching is on the upper-cased extension, so "photo.JPG" and "photo.jpg" both take
            // the image branch.
            when (type) {
                "BMP",
                "PNG",
                "GIF",
                "JPG",
                "JPEG",
                "WEBP" -> {
                    // Images may follow the user's rotation setting; documents below are pinned to
                    // portrait.
                    hostActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
                    showPhotoPreview(saveDir, downloadUrl, targetFile)
                }
                else -> {
                    hostActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    showDocumentPreview(targetFile, suffix, saveDir, downloadUrl)
                }
            }
        }
    }

    /**
     * The toolbar is hidden in landscape to give the content the full screen.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toolbar?.hide()
        } else {
            toolbar?.show()
        }
    }

    /**
     * Stops any running download and the reader, and frees gallery bitmaps; the init check covers
     * destruction before initViews ran.
     */
    override fun onDestroy() {
        super.onDestroy()
        downloadDisposable?.dispose()
        if (this::tbsReaderView.isInitialized) {
            tbsReaderView.onStop()
        }
        previewImages.clear()
    }

    //根据文件大小格式化展示内容
    private fun formatFileSize(fileSize: Long): String = when {
        // Binary units with one decimal, dropping it once the value is above 100: 1536 bytes gives
        // "1.5 KB", 150 × 1024 bytes gives "150 KB", exactly 100 KB keeps "100.0 KB".
        fileSize >= 1024 * 1024 * 1024 -> {
            //GB 1024 * 1024 * 1024
            String.format("%.1f GB", fileSize.div(1024 * 1024 * 1024f))
        }
        fileSize >= 1024 * 1024 -> {
            // MB 1024 * 1024
            val result = fileSize.div(1024 * 1024f)
            val patten = if (result > 100) "%.0f MB" else "%.1f MB"
            String.format(patten, result)
        }
        fileSize >= 1024 -> {
            // KB 1024
            val result = fileSize.div(1024f)
            val patten = if (result > 100) "%.0f KB" else "%.1f KB"
            String.format(patten, result)
        }
        else -> {
            // Bytes
            String.format("%d B", fileSize)
        }
    }

    /**
     * Fills previewImages in list order on the IO dispatcher; loading is sequential and each
     * remote image blocks until Glide finishes.
     */
    suspend fun loadBitmapList(screenshotList: List<Screenshot>) {
        withContext(Dispatchers.IO) {
            for (screenshot in screenshotList) {
                try {
                    val imgUrl = screenshot.decodeStr
                    if (imgUrl?.startsWith("http://") == true) {
                        val options = RequestOptions().error(R.drawable.ic_img_error)
                        // submit().get() blocks this IO thread until the bitmap or error is ready,
                        // which is acceptable only off the main thread.
                        previewImages.add(ImagePage(0f, Glide.with(this@GoFilePreviewFragment).asBitmap().apply(options).load(screenshot.decodeStr).submit().get()))
                    } else {
                        previewImages.add(ImagePage(0f, BitmapDecoder.decode(screenshot.decodeStr)))
                    }
                } catch (e: Exception) {
                    Logger.e(e.message.toString())
                    // A failure still adds a page with a null bitmap, keeping positions aligned
                    // with the screenshot list.
                    previewImages.add(ImagePage(0f, null))
                }
            }
        }
    }

    /**
     * Chooses the start page, then loads all bitmaps behind the loading indicator before building
     * the pager.
     */
    private fun dealRichTextPicList(list: List<Screenshot>) {
        val selectedItemList = list.filter { it.decodeStr == goFile?.filePath }
        // Priority: the screenshot whose decodeStr equals the file's path, then a non-negative
        // index argument, then page 0.
        val startIndex = when {
            !selectedItemList.isNullOrEmpty() -> list.indexOf(selectedItemList[0]) // 为指定图片
            index >= 0 -> index // 改变 指定开始位置
            else -> 0 // 默认位置
        }
        // Coroutine is tied to the fragment lifecycle, so the pager is only set up after every
        // bitmap has loaded.
        lifecycleScope.launch {
            onLoadingStarted()
            loadBitmapList(list)
            onLoadingFinished()
            setupViewPager(list, startIndex)
        }
    }

    /**
     * Writes the image as JPEG named by the current epoch millis and reports whether compression
     * succeeded; an IOException yields false.
     */
    private fun saveBitmapToDir(image: Bitmap, pathName: String): Boolean {
        val currentTime = Date()
        val fileName = "${currentTime.time}.jpg"

        val dir = File(pathName)
        if (!dir.exists()) {
            dir.mkdir()
        }

        val dest = File(dir, fileName)
        var saved: Boolean
        try {
            // In announcement mode the saved copy gets the user's name drawn on it at offset 10,
            // 10.
            val bitmap = if (isAnnouncement) {
                WatermarkDrawer.drawWatermark(hostActivity, image, userName ?: "", 10, 10)
            } else {
                image
            }

            FileOutputStream(dest).use { fileOutputStream ->
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream)
                fileOutputStream.flush()
                fileOutputStream.close()
            }
            // Before Android Q the file is also copied into the system image store.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                MediaStore.Images.Media.insertImage(context?.contentResolver, dest.absolutePath, fileName, null)
            }
            // 发广播使其图库刷新。
            val uri = Uri.fromFile(dest)
            // Media scan broadcast so galleries pick up the new file.
            context?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        } catch (e: IOException) {
            saved = false
            e.printStackTrace()
        }
        return saved
    }

    /**
     * Builds the pager over previewImages and keeps currentBitmap and the title in step with the
     * selected page.
     */
    private fun setupViewPager(screenshotList: List<Screenshot>, startIndex: Int) {
        viewPagerPic.adapter = PreviewPagerAdapter(hostActivity, previewImages)
        viewPagerPic.offscreenPageLimit = 0
        viewPagerPic.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Guarded so a shorter previewImages list cannot throw; the title is read from
            // screenshotList.
            override fun onPageSelected(position: Int) {
                // 短路，防止越界
                if (previewImages.isNotEmpty() && previewImages.size > position) {
                    currentBitmap = previewImages[position].bitmap
                }
                commentCenterTitle.text = screenshotList[position].name
            }
        })
        // Selecting page 0 while already on page 0 fires no selection callback, so bitmap and
        // title are set by hand in that case.
        viewPagerPic.adapter?.let {
            if (it.count > 0) {
                viewPagerPic.currentItem = startIndex
                if (viewPagerPic.currentItem == 0) {
                    currentBitmap = previewImages[0].bitmap
                    commentCenterTitle.text = screenshotList[0].name
                }
            }
        }
    }

    /**
     * Downloads (or reuses) the file, then tries the in-app reader and otherwise hands it to an
     * external app.
     */
    private fun showDownloadedFile(saveDir: String, downloadUrl: String, goFile: GoFile) {
        viewPagerPicLayout.hide()
        rlPreviewImage.hide()
        // The progress layout is shown only when no cached copy exists; the download call below
        // runs either way.
        if (!FileCache.create().tryLoadCached(goFile, saveDir)) {
            llDownload.show()
        }
        val fileCache = FileCache.create()
        fileCache.withUrl(downloadUrl)
        fileCache.withFile(goFile, saveDir)
        // Disposable is kept so onDestroy can cancel the transfer.
        downloadDisposable =
            fileCache.download(this,
                onSuccess = {
                    llDownload.hide()
                    flContentLayout.show()
                    val readerParams = Bundle()
                    val downloadedFile = it

                    readerParams.putString("filePath", downloadedFile.path)
                    readerParams.putString("tempPath", "${Environment.getExternalStorageDirectory()}/TbsReaderTemp")
                    goFile.uploadDate?.let { downloadedFile.setLastModified(it.toMilliseconds()) }
                    if (isApkExtension(downloadedFile.name)) {
                        // APKs get an install button label and the installer is launched straight
                        // away.
                        tvDownloadBtn.text = "点击安装"
                        openFileWithIntent(downloadedFile)
                    } else {
                        tvDownloadBtn.text = "用其他应用打开"
                    }
                    if (tbsReaderView.preOpen(downloadedFile.path.extractAfterLastDot(), false)) {
                        // Reader can show this extension, so the button is hidden and the file
                        // opens inline using filePath and tempPath.
                        tvDownloadBtn.hide()
                        viewPagerPicLayout.hide()
                        rlPreviewImage.hide()
                        tbsReaderView.openFile(readerParams)
                    } else {
                        // APKs were already sent to an intent above, so they are not opened twice.
                        if (!isApkExtension(downloadedFile.name)) {
                            openFileWithIntent(downloadedFile)
                        }
                        flContentLayout.hide()
                        tvDownloadBtn.show()
                        tvCanNotPreView.show()
                    }
                },
                onFail = {
                    if (!it.isNullOrEmpty()) {
                        // Empty failure messages produce no toast; the button stays visible for a
                        // retry.
                        activity?.let { act -> ToastUtils.show(act, it) }
                    }
                    llDownload.hide()
                    tvDownloadBtn.show()
                },
                onUpdate = { soFarBytes, totalBytes, percent ->
                    Logger.d("$soFarBytes - $totalBytes - $percent%")
                    progressBar.progress = percent
                }
            )
        Logger.d("views visible${flContentLayout.visibility}")
    }

    /**
     * Opens the file in whatever app handles its MIME type, derived from "." plus the extension.
     */
    private fun openFileWithIntent(file: File) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // From Android N a content URI from FileProvider, with authority
            // "<package>.fileProvider", is used and read permission is granted; older versions use
            // a file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.setDataAndType(
                    context?.let {
                        FileProvider.getUriForFile(it, "${hostActivity.packageName}.fileProvider", file)
                    },
                    FileTypeChecker.getMIMEType("." + file.name.extractAfterLastDot())
                )
            } else {
                intent.setDataAndType(
                    Uri.fromFile(file),
                    FileTypeChecker.getMIMEType("." + file.name.extractAfterLastDot())
                )
            }
            startActivity(intent)
        } catch (e: Exception) {
            // When no app handles the file and the reader cannot either, the user is asked to
            // install suitable software.
            if (!tbsReaderView.preOpen(file.path.extractAfterLastDot(), false)) {
                val message = "请安装相应软件"
                if (message.isNotEmpty()) {
                    activity?.let { ToastUtils.show(it, message) }
                }
            }
        }
    }

    /**
     * Compares the text after the last dot with "apk" exactly, so upper-case "APK" does not match.
     */
    private fun isApkExtension(fileName: String?): Boolean = fileName.extractAfterLastDot() == "apk"

    /**
     * Shows name and size, then asks the TBS SDK asynchronously whether it can open the file; the
     * UI is set in the callback.
     */
    private fun showDocumentPreview(goFile: GoFile, type: String, saveDir: String, downloadUrl: String) {
        tvFileDesc.text = goFile.fileName
        tvFileSize.show()
        // A missing size is shown as 1 byte.
        tvFileSize.text = formatFileSize(goFile.fileSize ?: 1L)
        QbSdk.canOpenFile(hostActivity, goFile.fileName, object : ValueCallback<Boolean> {
            override fun onReceiveValue(canOpen: Boolean) {
                tvCanNotPreView.hide()
                Logger.d("tbs canOpenFile -> $canOpen")
                if (canOpen) {
                    // The reader supports the type: a cached copy opens straight away, otherwise
                    // the user must press the download button.
                    if (tbsReaderView.preOpen(type, false)) {
                        if (FileCache.create().tryLoadCached(goFile, saveDir)) {
                            showDownloadedFile(saveDir, downloadUrl, goFile)
                        } else {
                            tvDownloadBtn.show()
                            tvDownloadBtn.text = "下载查看"
                        }
                    } else {
                        // Unsupported by the reader but a video with the TBS player available: it
                        // streams from the URL and closes this screen.
                        val isVideoOnly = TbsVideo.canUseTbsPlayer(hostActivity) && FileTypeChecker.isVideo(goFile.fileName.extractAfterLastDot())
                        if (isVideoOnly) {
                            if (TbsVideo.canUseTbsPlayer(hostActivity)) {
                                TbsVideo.openVideo(hostActivity, downloadUrl)
                                hostActivity.finish()
                            } else {
                                tvDownloadBtn.hide()
                                tvCanNotPreView.show()
                                activity?.let { ToastUtils.show(it, "视频播放器没有准备好") }
                            }
                        } else {
                            tvDownloadBtn.text = "用其他应用打开"
                        }
                    }
                } else {
                    tvCanNotPreView.show()
                    tvDownloadBtn.show()
                    // Button label depends on whether a cached copy exists and whether it is an
                    // APK.
                    val buttonText = if (FileCache.create().tryLoadCached(goFile, saveDir)) {
                        if (isApkExtension(goFile.fileName)) "点击安装" else "用其他应用打开"
                    } else {
                        "下载"
                    }
                    tvDownloadBtn.text = buttonText
                }
            }
        })
        // Every document path leads to showDownloadedFile when the button is pressed.
        tvDownloadBtn.onClick { showDownloadedFile(saveDir, downloadUrl, goFile) }
    }

    /**
     * Long press opens a one-item bottom dialog whose "save" entry writes currentBitmap to saveDir
     * and toasts the result.
     */
    private fun attachSaveLongClick(view: View, saveDir: String) {
        view.setOnLongClickListener {
            showBottomDialogFragment(arrayOf(DialogItem("保存"))) { which ->
                if (which == 0) {
                    // Nothing happens if no bitmap has been loaded yet.
                    currentBitmap?.let {
                        if (saveBitmapToDir(it, saveDir)) {
                            activity?.let { act -> ToastUtils.show(act, R.string.save_success) }
                        } else {
                            activity?.let { act -> ToastUtils.show(act, R.string.save_fail) }
                        }
                    }
                }
            }
            // Returns true so the long press is consumed.
            true
        }
    }

    /**
     * Loads the URL as a bitmap into the view and also records it as currentBitmap for saving.
     */
    private fun loadImageInto(url: String, imageView: AppCompatImageView) {
        Glide.with(hostActivity).asBitmap().load(url).into(object : CustomViewTarget<AppCompatImageView, Bitmap>(imageView) {
            // 清理
            override fun onResourceCleared(placeholder: Drawable?) {

            }

            // load失败
            override fun onLoadFailed(errorDrawable: Drawable?) {
                // A failed load ends the loading indicator and leaves currentBitmap unchanged.
                onLoadingFinished()
            }

            // load成功
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                currentBitmap = resource
                imageView.setImageBitmap(currentBitmap)
            }
        })
    }

    /**
     * 预览图片
     */
    private fun showPhotoPreview(saveDir: String, downloadUrl: String, goFile: GoFile) {
        // Switches the layout to the single-image view.
        tvDownloadPreview.hide()
        tvDownloadBtn.hide()
        flContentLayout.hide()
        viewPagerPicLayout.hide()
        rlPreviewImage.show()
        // Files with id -1 get no save action.
        if (goFile.id != -1) {
            attachSaveLongClick(photoView, saveDir)
        }
        loadImageInto(downloadUrl, photoView)
    }

    /**
     * 多图预览
     */
    private fun showScreenshots(urlList: List<Screenshot>) {
        // Switches the layout to the pager.
        tvDownloadPreview.hide()
        tvDownloadBtn.hide()
        flContentLayout.hide()
        rlPreviewImage.hide()
        viewPagerPicLayout.show()
        dealRichTextPicList(urlList)
    }

    /**
     * Builds each page from an ImagePage; previewImages is passed in, so the adapter reads the
     * fragment's live list.
     */
    inner class PreviewPagerAdapter(private val context: Context, private val bitmapList: List<ImagePage>) : PagerAdapter() {

        /**
         * POSITION_NONE makes the pager rebuild every page when the data set changes.
         */
        override fun getItemPosition(obj: Any): Int = POSITION_NONE

        override fun getCount(): Int = bitmapList.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(context).inflate(R.layout.item_image_detail, container, false)
            if (isAnnouncement) {
                view.waterMarkLayout.setWatermarkText(userName ?: "")
            }
            view.photoPic.setImageBitmap(bitmapList[position].bitmap)
            // Each page's long press saves currentBitmap, which onPageSelected keeps set to the
            // visible page.
            attachSaveLongClick(view.photoPic, saveDir)
            // The rotate button works on this page's ImagePage, so its angle is kept per image.
            view.photoPic.setRotateOnClick(view.photoRotation, bitmapList[position])
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    /**
     * 点击时将图片旋转到下一个角度
     */
    private fun PhotoView.setRotateOnClick(rotateView: View, image: ImagePage) {
        // Rotates the stored source bitmap by the new absolute angle rather than the shown one, so
        // turns do not pile up; the angle is saved on the ImagePage.
        rotateView.setOnClickListener {
            val bitmap = image.bitmap
            if (bitmap != null) {
                val rotateDegree = image.degree.nextRotation()
                val rotationMatrix = Matrix().apply {
                    postRotate(rotateDegree)
                }
                image.degree = rotateDegree
                // A new rotated bitmap is made on every click; pages with no bitmap ignore the
                // click.
                val dst = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, rotationMatrix, true)
                setImageBitmap(dst)
            }
        }
    }

    /**
     * Steps counter-clockwise by 90 degrees: 0, -90, -180, -270, then back to zero; any other
     * value resets to 0.
     */
    private fun Float.nextRotation(): Float = when (this) {
        0f -> -90f
        -90f -> -180f
        -180f -> -270f
        -270f -> -0f
        else -> 0f
    }
}
