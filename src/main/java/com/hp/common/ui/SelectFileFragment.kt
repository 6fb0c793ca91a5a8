/*
 * Shows a list of chosen files and lets the user add more from the photo album, the camera or a
 * general file picker, optionally uploading each new batch to a target directory. pickFiles opens
 * one of three pickers with request codes 101, 102 and 103. onActivityResult turns their results
 * into GoFile entries, skips paths already listed, appends them to selectedFiles and, once
 * setToDir has been called, uploads them, compressing first unless they came from the file picker.
 * selectedFiles is the one list shared by the row binder, the delete and click handlers,
 * updateSelectButton and the callbacks. The configuration setters only write flags that initViews,
 * updateSelectButton and pickFiles read later, so they must be called before the view is built or
 * the picker is opened.
 */
package com.hp.common.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.hp.common.R
import com.hp.common.model.entity.GoFile
import com.hp.common.api.GoFileManager
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.ui.base.EmptyViewModel
import com.hp.common.util.extractAfterLastDot
import com.hp.common.util.setMarginDimension
import com.hp.common.util.showBottomDialogFragment
import com.hp.common.util.compressImages
import com.hp.common.util2.ByteSizeFormatter
import com.hp.core.network.response.HttpResponse
import com.hp.core.adapter.MultiDelegateAdapter
import com.hp.core.imageengine.GlideImageEngine
import com.hp.core.util.getColorRes
import com.hp.core.util.hide
import com.hp.core.util.ioMain
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util2.AppLifecycleHelper
import com.hp.core.util2.Logger
import com.hp.core.util2.ToastUtils
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.utils.media.MediaScannerConnectionUtils
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import com.zenletor.file.FilePicker
import com.zenletor.file.data.FileBean
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_select_file.*
import kotlinx.android.synthetic.main.item_task_report_upload_file.view.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class SelectFileFragment : BaseToolbarFragment<EmptyViewModel>() {
    /**
     * Invoked by the clear icon's click handler set in loadData; the fragment changes nothing else
     * on that click.
     */
    private var clearCallback: (() -> Unit)? = null
    private var adapter: MultiDelegateAdapter<GoFile>? = null
    private var disposable: Disposable? = null
    private var pendingFiles: List<GoFile>? = null

    /**
     * 是否是无限制选择
     */
    private var unlimitedSelect: Boolean = false

    /**
     * 是否压缩图片
     */
    private var compressImages: Boolean = true

    /**
     * Set only by setToDir; while false, onActivityResult lists new files but never uploads them.
     */
    private var hasToDir = false
    /**
     * Target directory passed to the upload calls and stored as each new GoFile's dir; it stays
     * empty until setToDir.
     */
    private var toDir: String = ""
    /**
     * Used for camera results only. Each photo is renamed in its own folder to IMG_ plus the
     * current time to the second plus .jpg, and the Photo's name and path change only if the
     * rename succeeded. If a file with that name already exists, for instance for a second photo
     * handled within the same second, the photo keeps its old name and path. The media scanner is
     * then refreshed for whichever path the Photo now holds.
     */
    private fun renamePhotos(photos: List<Photo>): List<Photo> {
        for (photo in photos) {
            val oldFile = File(photo.path)
            val newName = "IMG_${SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.getDefault()).format(Date())}.jpg"
            val newFile = File(oldFile.parentFile, newName)

            if (!newFile.exists() && oldFile.renameTo(newFile)) {
                photo.name = newFile.name
                photo.path = newFile.path
            }
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(oldFile.absolutePath, options)
            // 刷新媒体库
            MediaScannerConnectionUtils.refresh(context, File(photo.path))
        }
        return photos
    }

    /**
     * Compression runs first, and flatMap uploads its output list rather than the original files;
     * showLoading fires on subscription, and the subscriber in onActivityResult hides it.
     */
    private fun compressAndUpload(files: List<GoFile>): Observable<HttpResponse<Any>> {
        return mActivity.compressImages(files).doOnSubscribe {
            showLoading()
        }.bindToLifecycle(this).flatMap {
            Logger.e("文件压缩完成，开始上传....")
            GoFileManager.getInstance().uploadFiles(toDir, it).ioMain()
        }
    }

    /**
     * Upload path for file-picker results, with no compression; doOnError hides the loading view
     * on failure, while on success the subscriber hides it.
     */
    private fun uploadFiles(files: List<GoFile>): Observable<HttpResponse<Any>> {
        return GoFileManager.getInstance().uploadFiles(toDir, files).ioMain().bindToLifecycle(this).doOnSubscribe {
            showLoading()
        }.doOnError { hideLoading() }
    }

    /**
     * Read by updateSelectButton and by the row binder to show or hide each delete icon;
     * setSelectEnabled does not rebind, so rows already drawn keep their icon state until the next
     * refresh.
     */
    private var selectEnabled: Boolean = true

    /**
     * 已选文件
     */
    private val selectedFiles: MutableList<GoFile> = mutableListOf()
    /**
     * Shows the add button while there is room and selection is enabled. With maxCount 3 it stays
     * visible at two files and hides at three, and unlimitedSelect keeps it visible at any count.
     * The view is read as nullable, so a call before the view exists does nothing.
     */
    private fun updateSelectButton() {
        val selectButton: AppCompatImageView? = selectFileBtn
        if ((selectedFiles.size < maxCount || unlimitedSelect) && selectEnabled) {
            selectButton?.show()
        } else {
            selectButton?.hide()
        }
    }

    /**
     * Receives selectedFiles itself, not a copy, after a delete and after each picker result.
     */
    private var selectCallback: ((List<GoFile>) -> Unit)? = null

    /**
     * Total file limit, default 1; pickFiles subtracts the current count from it unless
     * unlimitedSelect is set.
     */
    private var maxCount = 1

    override fun getLayout(): Any {
        return R.layout.fragment_select_file
    }

    /**
     * Wires the clear icon, builds the adapter from selectedFiles with a binder for name, type
     * icon and formatted size, and attaches it to the recycler.
     */
    override fun loadData() {
        val ivClear = ivClearView
        ivClear.onClick {
            clearCallback?.invoke()
        }

        adapter = MultiDelegateAdapter<GoFile>(selectedFiles).also {
            it.registerDefaultLayout(R.layout.item_task_report_upload_file)
            it.setBinder { holder, itemData ->
                itemData?.apply {
                    holder.itemView.tvLabel.text = fileName
                    holder.itemView.ivFileIcon.background = FileTypeChecker.getIcon(mActivity, fileName.extractAfterLastDot())
                    // A missing size is shown as 0 bytes.
                    holder.itemView.tvFileSize.text = ByteSizeFormatter.format(fileSize ?: 0L)

                    if (selectEnabled) {
                        val ivDelete = holder.itemView.ivDelete
                        ivDelete.show()
                        // 点击删除
                        holder.itemView.ivDelete.onClick { _ ->
                            selectedFiles.remove(itemData)
                            // Deleting refreshes the whole list, re-checks the add button because
                            // a slot has freed up, and reports the shortened list to
                            // selectCallback.
                            it.notifyDataSetChanged()
                            updateSelectButton()
                            selectCallback?.invoke(selectedFiles)
                        }
                    } else {
                        val ivDelete = holder.itemView.ivDelete
                        ivDelete.hide()
                    }

                }
            }
            // The clicked row is looked up in selectedFiles by position, so this relies on the
            // rows following that list's order.
            it.setOnItemClickListener { adapter, view, position ->
                val file = selectedFiles[position]
                file?.let {
                    GoFilePreviewFragment.openDefault(mActivity, it)
                }
            }
        }

        uploadFileRecycler.apply {
            adapter = this@SelectFileFragment.adapter
            layoutManager = LinearLayoutManager(context)
            // Nested scrolling is turned off so the list moves with its scrolling parent instead
            // of scrolling on its own.
            isNestedScrollingEnabled = false
        }
    }

    /**
     * 显示标题
     */
    private var showTitle: Boolean = true

    /**
     * 显示选择区域
     */
    private var showSelectLayout: Boolean = true

    /**
     * The title and select area are shown or hidden here from the flags set by hideTitle and
     * hideSelectLayout, so those calls only take effect if made before the view is created.
     */
    override fun initViews(view: View, bundle: Bundle?) {
        val selectItemTitle = selectItemTitle
        if (showTitle) selectItemTitle.show() else selectItemTitle.hide()
        val llSelectLayout = llSelectLayout
        if (showSelectLayout) llSelectLayout.show() else llSelectLayout.hide()
        this.llSelectLayout.onClick { _ ->
            pickFiles()
        }
        updateSelectButton()
    }

    /**
     * Besides storing the directory, this turns on uploading for every later picker result.
     */
    fun setToDir(dir: String) {
        this.toDir = dir
        this.hasToDir = true
    }

    /**
     * Dialog indices 0, 1 and 2 map to album, camera and file picker, which start with request
     * codes 101, 103 and 102; onActivityResult branches on those same codes. In limited mode each
     * picker gets only the remaining slots, e.g. maxCount 9 with 4 selected lets it return up to
     * 5.
     */
    fun pickFiles() {
        showBottomDialogFragment(arrayOf(
            DialogItem(getString(R.string.photo_album)),
            DialogItem(getString(R.string.photograph)),
            DialogItem(getString(R.string.file))
        )) {
            when (it) {
                0 -> {
                    // 相册
                    val mEasyPhotos = EasyPhotos.createAlbum(this@SelectFileFragment, false, GlideImageEngine.singleton)
                    // The minimum file size handed to the album is 10 * 1024 = 10240.
                    mEasyPhotos.setMinFileSize(10 * 1024L)
                    if (unlimitedSelect) {
                        mEasyPhotos.setCount(maxCount)
                    } else {
                        mEasyPhotos.setCount(maxCount - selectedFiles.size)
                    }
                    mEasyPhotos.start(101)
                }

                1 -> {
                    // 拍照
                    val camera = EasyPhotos.createCamera(this@SelectFileFragment)
                    // The authority, package name plus ".fileprovider", has to match a
                    // FileProvider declared for the app so the camera can write its photo.
                    camera.setFileProviderAuthority(mActivity.packageName + ".fileprovider")
                    camera.start(103)
                }

                2 -> {
                    val builder = FilePicker.with(this@SelectFileFragment, GlideImageLoader())

                    if (unlimitedSelect) {
                        builder.setMaxCount(maxCount)
                    } else {
                        builder.setMaxCount(maxCount - selectedFiles.size)
                    }
                    // 100 * 1024 * 1024 = 104857600 is the file size limit handed to the file
                    // picker.
                    builder.setMaxSize((100 * 1024 * 1024).toLong())
                    builder.openPicker(102)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results, a missing Intent and unknown request codes leave the list untouched.
        if (resultCode == Activity.RESULT_OK) {
            data ?: return
            compressImages = true
            val resultFiles = when (requestCode) {
                102 -> {
                    // File-picker results upload without compression; other results reset the
                    // flag to true.
                    compressImages = false
                    data.getParcelableArrayListExtra<Parcelable>("file_picker_result_file")
                }

                101 -> {
                    data.getParcelableArrayListExtra<Parcelable>(EasyPhotos.RESULT_PHOTOS)
                }

                // Camera photos are renamed before conversion, so their GoFile entries get the new
                // name and path.
                103 -> {
                    data.getParcelableArrayListExtra<Photo>(EasyPhotos.RESULT_PHOTOS).also {
                        renamePhotos(it)
                    }
                }

                else -> return
            }

            val newFiles = mutableListOf<GoFile>()
            // Photo results from the album and camera and FileBean results from the file picker
            // fill the same GoFile fields, each with a fresh random UUID as fileKey. A path
            // already in selectedFiles is skipped, but paths are not compared within one batch.
            resultFiles.forEach {

                if (it is Photo) {
                    if (selectedFiles.none { selected -> selected.filePath == it.path }) {
                        newFiles.add(
                            GoFile(
                                filePath = it.path,
                                dir = toDir,
                                fileKey = UUID.randomUUID().toString(),
                                fileName = it.name,
                                fileSize = it.size,
                            )
                        )
                    }
                } else {
                    // Any result that is not a Photo is cast to FileBean.
                    val fileBean = it as FileBean
                    if (selectedFiles.none { selected -> selected.filePath == fileBean.path }) {
                        newFiles.add(
                            GoFile(
                                filePath = fileBean.path,
                                dir = toDir,
                                fileKey = UUID.randomUUID().toString(),
                                fileName = fileBean.name,
                                fileSize = fileBean.size,
                            )
                        )
                    }
                }
            }

            // New files join selectedFiles before the upload starts, so the list already shows
            // them. A failed upload then removes only these new files again.
            selectedFiles.addAll(newFiles)

            // Without a target directory the new files are only shown and nothing is uploaded.
            if (hasToDir) {
                (if (compressImages) {
                    compressAndUpload(newFiles)
                } else {
                    uploadFiles(newFiles)
                }).subscribe({ response ->
                    hideLoading()
                    // A response code of 0 counts as success. Any other code shows the message and
                    // removes the new files from the list.
                    if (response.code == 0) {
                        Logger.e("文件上传完成....")
                        // After a successful upload each new entry drops its id and local path,
                        // and its fileKey gets a dot and the value of
                        // fileName.extractAfterLastDot() appended.
                        newFiles.forEach {
                            it.id = null
                            it.filePath = null
                            it.fileKey = it.fileKey + "." + it.fileName?.extractAfterLastDot()
                        }
                    } else {
                        val message: CharSequence? = response.message
                        if (!message.isNullOrEmpty() && activity != null) {
                            ToastUtils.showToast(activity!!, message!!)
                        }
                        selectedFiles.removeAll(newFiles)
                    }
                    updateSelectButton()
                    uploadFileRecycler.adapter?.notifyDataSetChanged()
                }, {
                    // A thrown error takes the same rollback as a non-zero code: show the message
                    // if there is one, hide loading, remove the new files and refresh.
                    val message: CharSequence? = it.message
                    if (!message.isNullOrEmpty() && activity != null) {
                        ToastUtils.showToast(activity!!, message!!)
                    }
                    hideLoading()
                    selectedFiles.removeAll(newFiles)
                    updateSelectButton()
                    uploadFileRecycler.adapter?.notifyDataSetChanged()
                })
            } else {
                updateSelectButton()
                uploadFileRecycler.adapter?.notifyDataSetChanged()
            }


            // Runs right after subscribing, before the upload answers, so the list passed still
            // holds the new files; the later success and failure handlers do not call it again.
            selectCallback?.invoke(selectedFiles)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    /**
     * 设置已选文件
     */
    fun setPendingFiles(files: List<GoFile>?) {
        // Appends to the current selection rather than replacing it, and skips the path check used
        // for picker results, so files passed twice appear twice.
        this.pendingFiles = files
        files?.let {
            this.selectedFiles.addAll(it)
        }
        adapter?.notifyDataSetChanged()
        updateSelectButton()
    }

    /**
     * Read when the picker opens and when updateSelectButton runs; nothing refreshes the button
     * here.
     */
    fun setMaxCount(maxCount: Int) {
        this.maxCount = maxCount
    }

    fun setSelectEnabled(selectEnabled: Boolean) {
        this.selectEnabled = selectEnabled
    }


    fun setClearCallback(clearCallback: (() -> Unit)?) {
        this.clearCallback = clearCallback
    }

    fun setSelectCallback(selectCallback: ((List<GoFile>) -> Unit)?) {
        this.selectCallback = selectCallback
    }

    /**
     * When true, the picker limit is maxCount itself and the add button never hides because of the
     * file count.
     */
    fun setUnlimitedSelect(unlimitedSelect: Boolean) {
        this.unlimitedSelect = unlimitedSelect
    }

    /**
     * Changes the title view directly, so the view must already exist; colorRes is resolved
     * through the activity.
     */
    fun setTitleStyle(title: String, textSize: Float, colorRes: Int) {
        val stvTitle = selectItemTitle
        stvTitle.text = title
        stvTitle.textSize = textSize
        stvTitle.setTextColor(requireActivity().getColorRes(colorRes))
    }

    fun hideSelectLayout() {
        // Only sets the flag, so it takes effect only if called before initViews.
        showSelectLayout = false
    }

    fun hideTitle() {
        // Only sets the flag, so it takes effect only if called before initViews.
        showTitle = false
    }

    fun clearFiles() {
        // Empties the shared list in place, so a list obtained earlier from getSelectedFiles
        // becomes empty too.
        selectedFiles.clear()
        adapter?.notifyDataSetChanged()
        updateSelectButton()
    }

    fun getSelectedFiles(): List<GoFile> {
        // Returns the live mutable list, which later picks, deletes and rollbacks keep changing.
        return selectedFiles
    }

    /**
     * Swaps the title with the start drawable for the plain title, styled at size 16 and
     * color_333333.
     */
    fun switchToNoDrawableTitle() {
        // 隐藏带有左侧 drawableStart 的标题
        val titleWithDrawable = selectItemTitle
        titleWithDrawable.hide()

        // 显示没有 drawableStart 的标题
        val titleWithoutDrawable = selectItemNoDrawableTitle
        titleWithoutDrawable.textSize = 16f
        titleWithoutDrawable.setTextColor(requireActivity().getColorRes(R.color.color_333333))
        titleWithoutDrawable.show()
    }

    /**
     * 纵向内边距，单位：dp
     */
    fun setLayoutPadding(verticalPadding: Int, horizontalPadding: Int?) {
        // Both values are converted from dp to pixels and passed as the second and fourth
        // arguments of setMarginDimension, with 0 for the others. horizontalPadding must not be
        // null and the fragment must be attached, because both are force-unwrapped.
        val linearLayoutCompat = llSelectLayout
        linearLayoutCompat.setMarginDimension(
            0,
            AppLifecycleHelper.dpToPx(context?.resources!!, verticalPadding),
            0,
            AppLifecycleHelper.dpToPx(context?.resources!!, horizontalPadding!!)
        )
    }

    /**
     * 显示清空按钮
     */
    fun showClearButton() {
        // The clear icon becomes visible only through this call, and its click runs clearCallback.
        val ivClear = ivClearView
        ivClear.show()
    }
}
