/*
 * Fragment that lets the user pick files from the photo album, the camera or a general file
 * picker, lists them, and can upload them to a target directory. showSourcePicker starts one of
 * the three pickers with request code 101, 103 or 102. onActivityResult turns the returned items
 * into GoFile entries, skips paths already chosen, and appends the rest to selectedFiles, the list
 * the adapter shows. If setTargetDir was called, the new files are uploaded, compressed first
 * unless they came from the file picker, and are removed again if the upload fails. maxCount,
 * countIsTotal and deletable are read when a picker opens and whenever the select button is
 * refreshed.
 */
package com.hp.common.ui

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.hp.common.R
import com.hp.common.api.GoFileManager
import com.hp.common.model.entity.GoFile
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.ui.base.EmptyViewModel
import com.hp.common.util.compressImages
import com.hp.common.util.extractAfterLastDot
import com.hp.common.util.showBottomDialogFragment
import com.hp.common.util2.ByteSizeFormatter
import com.hp.core.adapter.MultiDelegateAdapter
import com.hp.core.imageengine.GlideImageEngine
import com.hp.core.network.response.HttpResponse
import com.hp.core.util.onClick
import com.hp.core.util.hide
import com.hp.core.util.ioMain
import com.hp.core.util.show
import com.hp.core.util2.Logger
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.listener.OnItemClickListener
import com.hp.okr.extensions.getStringRes
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zenletor.file.FilePicker
import com.zenletor.file.callback.ImageEngine
import com.zenletor.file.data.FileBean
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_select_file_work_report.*
import kotlinx.android.synthetic.main.item_task_report_upload_file.view.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class SelectFileWithWorkReportFragment : BaseToolbarFragment<EmptyViewModel>() {
    private var fileAdapter: MultiDelegateAdapter<GoFile>? = null //文件适配器
    private var selectedCallback: ((List<GoFile>) -> Unit)? = null //文件列表选择回调
    private var clearCallback: (() -> Unit)? = null //清除文件回调
    private var hasTargetDir = false //是否有目标上传目录
    private var disposable: Disposable? = null //订阅
    private var lastFiles: List<GoFile>? = null //上次文件列表
    /**
     * When true, the pickers are limited to maxCount itself instead of the remaining slots, and
     * the count no longer hides the select button.
     */
    private var countIsTotal = false //最大数量是否为结果总数
    private var compressEnabled = true //是否执行压缩
    private var targetDir = ""   //目标上传目录
    private var deletable = true //文件是否允许删除
    /**
     * The adapter is built on this same list, so every add or remove must be followed by
     * notifyDataSetChanged to keep the rows in step.
     */
    private val selectedFiles: MutableList<GoFile> = mutableListOf()
    private var maxCount = 1 //选择文件最大数量
    private var showTitle = true //是否显示标题
    override fun getLayout(): Any = R.layout.fragment_select_file_work_report

    /**
     * Wires the clear icon, builds the row binder and click handling over selectedFiles, and
     * attaches the adapter to the RecyclerView.
     */
    override fun loadData() {
        ivClearView.onClick {
            clearCallback?.invoke()
        }
        fileAdapter = MultiDelegateAdapter(selectedFiles).apply {
            this.registerDefaultLayout(R.layout.item_task_report_upload_file)
            this.setBinder { holder, item ->
                item?.let {
                    holder.itemView.tvLabel.text = it.fileName
                    // The icon is chosen from the text after the last dot of the file name, so a
                    // name with no extension goes through FileTypeChecker with whatever
                    // extractAfterLastDot returns for it.
                    holder.itemView.ivFileIcon.background = FileTypeChecker.getFileIcon(
                        mActivity,
                        it.fileName.extractAfterLastDot()
                    )
                    // A missing size is shown as the formatted value of 0 bytes.
                    holder.itemView.tvFileSize.text = ByteSizeFormatter.format(it.fileSize ?: 0L)
                    if (deletable) {
                        holder.itemView.ivDelete.show()
                        // Removing a row edits the shared list directly, then refreshes the rows,
                        // the select button and any listener, so the freed slot can be picked
                        // again.
                        holder.itemView.ivDelete.onClick { _ ->
                            selectedFiles.remove(it)
                            notifyDataSetChanged()
                            updateSelectButton()
                            this@SelectFileWithWorkReportFragment.selectedCallback?.invoke(selectedFiles)
                        }
                    } else {
                        holder.itemView.ivDelete.hide()
                    }
                }
            }
        }
        fileAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // The click position indexes straight into selectedFiles, which works because the
                // adapter is backed by that same list.
                val file = selectedFiles[position]
                file?.let {
                    GoFilePreviewFragment.GoFilePreviewLauncher.openDefault(mActivity, it)
                }
            }
        })
        uploadFileRecycler.adapter = fileAdapter
        uploadFileRecycler.layoutManager = LinearLayoutManager(uploadFileRecycler.context)
        // Turns off the list's own nested scrolling.
        uploadFileRecycler.isNestedScrollingEnabled = false
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        if (showTitle) {
            selectItemTitle.show()
        } else {
            selectItemTitle.hide()
        }
        llSelectLayout.onClick { _ ->
            showSourcePicker()
        }
        // Sets the button for the starting state, since appendFiles or setMaxCount may already
        // have run.
        updateSelectButton()

    }

    /**
     * 获取已选择的文件列表
     * @return
     */
    fun getSelectedFileList(): List<GoFile> {
        // Returns the live list rather than a copy, so later picks, deletes and failed uploads
        // show up in what the caller holds.
        return selectedFiles
    }

    /**
     * 清理已选择的文件列表
     */
    fun clearFiles() {
        selectedFiles.clear()
        fileAdapter?.notifyDataSetChanged()
        updateSelectButton()
    }

    /**
     * 增加已选择的文件列表
     * @param files
     */
    fun appendFiles(files: List<GoFile>?) {
        // A null list adds nothing but still refreshes the rows and the button.
        lastFiles = files
        files?.let {
            selectedFiles.addAll(it)
        }
        fileAdapter?.notifyDataSetChanged()
        updateSelectButton()
    }

    /**
     * Only stores the limit; the button is not refreshed here, so the new value takes effect at
     * the next refresh or picker launch.
     */
    fun setMaxCount(max: Int) {
        this.maxCount = max
    }

    fun showSourcePicker() {
        // The order of these three entries must match the 0, 1 and 2 branches below.
        val items = arrayOf(DialogItem(getStringRes(R.string.photo_album)), DialogItem(getStringRes(R.string.photograph)), DialogItem(getStringRes(R.string.file)))
        showBottomDialogFragment(items) {
            when (it) {
                0 -> {
                    EasyPhotos.createAlbum(this, false, GlideImageEngine.singleton)
                        .apply {
                            // Album items smaller than 10240 bytes (10 KB) are filtered out.
                            setMinFileSize(1024 * 10L)
                            if (countIsTotal) {
                                setCount(maxCount)
                            } else {
                                // For example, with maxCount 5 and 2 files already chosen, the
                                // album allows 3 more.
                                setCount(maxCount - selectedFiles.size)
                            }
                            start(101)
                        }
                }
                1 -> {
                    EasyPhotos.createCamera(this)
                        .apply {
                            // The camera needs a FileProvider authority built from the app package
                            // name to hand out the photo's location.
                            setFileProviderAuthority(mActivity.packageName + ".fileprovider")
                            start(103)
                        }
                }
                2 -> {
                    FilePicker.with(this, object : ImageEngine {
                        override fun loadImage(imageView: ImageView, pathOrId: Any) {
                            Glide.with(imageView).load(pathOrId).transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
                        }
                    }).apply {
                        if (countIsTotal) {
                            setMaxCount(maxCount)
                        } else {
                            setMaxCount(maxCount - selectedFiles.size)
                        }
                        // The file picker rejects files above 104857600 bytes (100 MB).
                        setMaxSize(1024 * 1024 * 100L)
                        openPicker(102)
                    }
                }
            }
        }
    }

    private fun updateSelectButton() {
        // With maxCount 3, three files and countIsTotal false, the button hides; when deletion is
        // turned off it stays hidden whatever the count.
        if ((selectedFiles.size >= maxCount && !countIsTotal) || !deletable) {
            selectFileBtn?.hide()
        } else {
            selectFileBtn?.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks, or results that carry no Intent, leave the list untouched.
        if (Activity.RESULT_OK == resultCode && data != null) {
            compressEnabled = true
            // Any request code other than 101, 102 or 103 returns early, before compressEnabled is
            // used.
            val resultFiles = when (requestCode) {
                //相册返回值
                101 -> data.getParcelableArrayListExtra<Parcelable>(EasyPhotos.RESULT_PHOTOS)
                //正常选择文件返回值
                102 -> {
                    // Files from the general picker are uploaded uncompressed; the flag is set
                    // back to true for each new pick.
                    compressEnabled = false
                    data.getParcelableArrayListExtra<Parcelable>("file_picker_result_file")
                }
                //拍照返回值
                103 -> {
                    // Camera photos are renamed in place before they are turned into GoFile
                    // entries, so the entries get the new name and path.
                    val photos = data.getParcelableArrayListExtra<Photo>(EasyPhotos.RESULT_PHOTOS)
                    renamePhotos(photos)
                    photos
                }
                else -> return
            }
            val newFiles = mutableListOf<GoFile>()
            // Album and camera results arrive as Photo objects and file-picker results as FileBean
            // objects; any path already in selectedFiles is skipped, so choosing the same file
            // twice adds one entry.
            resultFiles.forEach {
                if (it is Photo) {
                    if (selectedFiles.none { selected -> selected.filePath == it.path }) {
                        val file = GoFile(
                            filePath = it.path,
                            dir = targetDir,
                            fileKey = UUID.randomUUID().toString(),
                            fileName = it.name,
                            fileSize = it.size
                        )
                        newFiles.add(file)
                    }
                } else {
                    // Anything that is not a Photo is cast to FileBean, so an unexpected item type
                    // here throws.
                    val bean = it as FileBean
                    if (selectedFiles.none { selected -> selected.filePath == bean.path }) {
                        val file = GoFile(
                            filePath = bean.path,
                            dir = targetDir,
                            fileKey = UUID.randomUUID().toString(),
                            fileName = bean.name,
                            fileSize = bean.size
                        )
                        newFiles.add(file)
                    }
                }
            }
            // New files join the list before the upload starts, but the rows are only refreshed
            // once the upload result arrives.
            selectedFiles.addAll(newFiles)
            // Without a target directory the files are only kept locally and nothing is uploaded.
            if (hasTargetDir) {
                (if (compressEnabled) uploadCompressed(newFiles) else uploadFiles(newFiles))
                    .subscribe({
                        hideLoading()
                        // A response code of 0 counts as success. Each new file then loses its id
                        // and local path, and its fileKey gets the extension added, so a key "k"
                        // for "a.pdf" becomes "k.pdf".
                        if (it.code == 0) {
                            Logger.e("文件上传完成....")
                            newFiles.forEach {
                                it.id = null
                                it.filePath = null
                                it.fileKey += "." + it.fileName?.extractAfterLastDot()
                            }
                        } else {
                            val message = it.message
                            if (!message.isNullOrEmpty() && activity != null) {
                                ToastUtils.show(activity!!, message!!)
                            }
                            // A non-zero code drops exactly the files added by this pick and
                            // leaves earlier ones in place.
                            selectedFiles.removeAll(newFiles)
                        }
                        updateSelectButton()
                        uploadFileRecycler.adapter?.notifyDataSetChanged()
                    }, {
                        val message = it.message
                        if (!message.isNullOrEmpty() && activity != null) {
                            ToastUtils.show(activity!!, message!!)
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
            // The listener fires right away with the list including the new files, before any
            // upload finishes, so a later rollback is only seen through the rows and
            // getSelectedFileList.
            selectedCallback?.invoke(selectedFiles)
        }
    }

    /**
     * Each photo is moved to IMG_ plus a yyyyMMdd_HH_mm_ss timestamp and .jpg in the same folder.
     * The timestamp only goes down to the second, so if two photos get the same name the second
     * one finds the file already there and keeps its old name and path.
     */
    private fun renamePhotos(photos: List<Photo>): List<Photo> {
        photos.forEach {
            //重命名
            val src = File(it.path)
            val ts = SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.getDefault()).format(Date())
            val dest = File(src.parentFile, String.format("IMG_%s.jpg", ts))
            if (!dest.exists()) {
                if (src.renameTo(dest)) {
                    it.name = dest.name
                    it.path = dest.path
                }
            }
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(src.absolutePath, options)
            // Asks the media scanner to index the new file so it shows up in the gallery.
            com.huantansheng.easyphotos.utils.media.MediaScannerConnectionUtils.refresh(context, dest)
        }
        return photos
    }

    /**
     * Uploads without compression: the request runs off the main thread and delivers its result on
     * it, is tied to the fragment lifecycle, shows the loading view on subscribe and hides it on
     * error.
     */
    private fun uploadFiles(files: List<GoFile>): Observable<HttpResponse<Any>> {
        return GoFileManager.getInstance().uploadFiles(targetDir, files)
            .ioMain()
            .bindToLifecycle(this)
            .doOnSubscribe {
                showLoading()
            }
            .doOnError {
                hideLoading()
            }
    }

    /**
     * Compresses the files first and then uploads the compressed list through flatMap; loading is
     * shown once the compression is subscribed to.
     */
    private fun uploadCompressed(files: List<GoFile>): Observable<HttpResponse<Any>> {
        return mActivity.compressImages(files).doOnSubscribe { showLoading() }.bindToLifecycle(this).flatMap {
            Logger.e("文件压缩完成，开始上传....")
            GoFileManager.getInstance().uploadFiles(targetDir, it)
                .ioMain()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Setting any directory, even an empty string, turns on uploading for picks made after this
     * call.
     */
    fun setTargetDir(toDir: String) {
        this.targetDir = toDir
        this.hasTargetDir = true
    }
}
