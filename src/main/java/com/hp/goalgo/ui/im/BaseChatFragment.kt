/*
 * Hosts a chat screen: a reversed message list with pull-to-refresh history, a "new message" tip
 * bar, and launchers for the file, photo, camera and map pickers. Subclasses supply the view
 * model, the refresh action (onRefresh) and the two abstract callbacks that receive picked files
 * and map snapshots. Incoming messages go through insertOrUpdate, which decides whether to insert,
 * replace or ignore them and whether to scroll or show the tip. Picker and permission results come
 * back through onActivityResult and onRequestPermissionsResult, matched by integer request codes
 * set in the launchers below (102–109).
 */
package com.hp.goalgo.ui.im

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.emoji.text.EmojiCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.hp.common.model.entity.ChatMessage
import com.hp.common.model.entity.GoFile
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.util.extractAfterLastDot
import com.hp.common.util2.HtmlUtil
import com.hp.common.util2.WeakCache
import com.hp.core.imageengine.GlideImageEngine
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.ViewUtils
import com.hp.core.util.configRecyclerView
import com.hp.core.widget.EasyCameraActivity
import com.hp.goalgo.R
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.ext.applyEmotionText
import com.hp.goalgo.model.entity.MapBean
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.ui.adapter.ChatAdapter
import com.hp.goalgo.widget.keyboard.ChatKeyBoard
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zenletor.file.FilePicker
import com.zenletor.file.callback.ImageEngine
import com.zenletor.file.data.FileBean
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import java.util.UUID

/**
 * Base for chat fragments. initView must run before initList, because initList uses recycler,
 * which is assigned only in initView.
 */
abstract class BaseChatFragment<VM : BaseLoadingViewModel> : BaseToolbarFragment<VM>(),
    SwipeRefreshLayout.OnRefreshListener,
    ChatAdapter.OnItemClickListener, ChatAdapter.OnItemLongClickListener {
    /**
     * Created in initView and disposed in onDestroy when isClearRxBus is set; subclasses add their
     * subscriptions here.
     */
    protected lateinit var disposables: CompositeDisposable
    protected lateinit var adapter: ChatAdapter
    /**
     * Read from the session on first access only, so a later login change is not seen; may be
     * null.
     */
    protected val userInfo: UserInfo? by lazy { UserSession.getInstance().userInfo }
    protected lateinit var layoutManager: LinearLayoutManager
    /**
     * Kept only while the chat keyboard is expanded; clearPendingIfKeyboardClosed drops it
     * otherwise.
     */
    protected var pendingMessage: ChatMessage? = null

    private lateinit var recycler: RecyclerView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var tvTip: AppCompatTextView

    /**
     * Number of history pages received so far. onHistoryLoaded uses 0 to tell the first load from
     * later, older pages.
     */
    private var pageCount = 0

    /**
     * Photos picked through openPhotoPicker; refilled from the 109 result and handed back to the
     * album the next time it opens.
     */
    private val selectedPhotos = ArrayList<Photo>()

    /**
     * Called after the map snapshot has been written to a JPEG; bean is the location returned by
     * the map screen.
     */
    abstract fun onMapPicked(bean: MapBean, file: File)

    /**
     * Receives deduplicated picked files. preview is true for images and camera photos, false for
     * videos and other files; the list may be empty.
     */
    abstract fun onFilesSelected(files: List<GoFile>, preview: Boolean)

    /**
     * Used after a denial to ask again, but only when the system reports that a rationale should
     * be shown for this permission.
     */
    private fun requestPermissionIfNeeded(permission: String, requestCode: Int) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, permission)) {
            ActivityCompat.requestPermissions(hostActivity, arrayOf(permission), requestCode)
        }
    }

    /**
     * Returns the current time when the list is empty; otherwise the last entry's time, falling
     * back to its serverTime, and null if both are null.
     */
    protected fun getLastMessageTime(): Long? {
        return if (adapter.data.isEmpty()) {
            Date().time
        } else {
            adapter.data.last().time ?: adapter.data.last().serverTime
        }
    }

    /**
     * isVisible false inserts without scrolling or showing the tip, for example while the screen
     * is not in front.
     */
    protected open fun insertOrUpdate(msg: ChatMessage, isVisible: Boolean = true) {
        // Messages flagged as admin, or whose sender id starts with "admin", are never shown.
        if (msg.isAdmin) return
        if ((msg.from ?: "").startsWith("admin")) return
        when (msg.subType) {
            9 -> return
            // Subtype 5 only replaces an existing entry whose time equals msg.time; if none
            // matches, nothing is inserted.
            5 -> {
                val index =
                    adapter.data.map { it.time }.indexOfFirst { it == msg.time }
                if (index >= 0) {
                    adapter.data[index] = msg
                    adapter.notifyItemChanged(index)
                }
            }
            else -> {
                // Every other subtype goes to the adapter. The tip is hidden first, then the list
                // either jumps to the newest message (own message) or shows a tip for someone
                // else's.
                adapter.insertOrUpdate(msg)
                ViewUtils.gone(tvTip)
                if (isVisible) {
                    if (msg.isMine) {
                        scrollToLatest()
                    } else {
                        showNewMessageTip(msg)
                    }
                }
                when (msg.type) {
                    2 -> {
                        when (msg.subType) {
                            3 -> {
                                msg.message?.length
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called once per history page. A null list still advances pageCount, so the next non-empty
     * page is treated as an older page.
     */
    fun onHistoryLoaded(list: List<ChatMessage>?) {
        swipeRefresh.isRefreshing = false
        list?.let {
            adapter.put(it)
            // On the first page (pageCount 0) the list jumps to the newest message. On later
            // non-empty pages it calls recycler.l1(0, -80) instead.
            if (it.isNotEmpty() && pageCount >= 1) recycler.l1(0, -80)
            else if (pageCount < 1) scrollToLatest()
        }
        pageCount++
    }

    /**
     * Opens the attachment in ChatVideoFragment hosted by SingleFmActivity. The GoFile is passed
     * under "PARAMS_ANY" with progress reset to 0.
     */
    fun openFile(item: ChatMessage) {
        val context = hostActivity
        val bundle = Bundle().apply {
            putSerializable(
                "PARAMS_ANY",
                GoFile(
                    fileName = item.fileName,
                    filePath = item.fileUrl,
                    fileSize = item.fileSize,
                    progress = 0L
                )
            )
        }
        val intent = Intent(context, SingleFmActivity::class.java)
        intent.putExtra("PARAMS_NAME", ChatVideoFragment::class.java.name)
        intent.putExtra("PARAMS_BUNDLE", bundle)
        context.startActivity(intent)
    }

    protected fun removeMessageAt(index: Int) {
        adapter.removeAt(index)
    }

    /**
     * With the reversed layout, position 0 is the newest message at the bottom, so this shows the
     * newest message and clears and hides the tip.
     */
    protected fun scrollToLatest() {
        scrollToPosition(0)
        tvTip.text = ""
        ViewUtils.gone(tvTip)
    }

    protected fun scrollToPosition(position: Int) {
        // All three branches make the same M2(position, 0) call, so the visible range read here
        // does not change the outcome.
        val firstVisible = layoutManager.j2()
        val lastVisible = layoutManager.n2()
        when {
            position <= firstVisible -> layoutManager.M2(position, 0)
            position <= lastVisible -> layoutManager.M2(position, 0)
            else -> layoutManager.M2(position, 0)
        }
    }

    /**
     * Looks up the chat keyboard on each call, so this needs the fragment's view to exist.
     */
    protected fun updatePicNumber(
        size: Int,
    ) {
        requireView().findViewById<ChatKeyBoard>(R.id.chatKeyBoard).setPicNumber(size)
    }

    /**
     * If the list cannot scroll further toward the newest end, the user is already there, so it
     * scrolls instead of showing a tip.
     */
    protected fun showNewMessageTip(msg: ChatMessage) {
        if (!recycler.canScrollVertically(1)) {
            scrollToLatest()
        } else {
            // The tip text is the file name for subtype 2, a fixed location label for subtype 8,
            // and otherwise the message text, each with a string-resource fallback when null.
            val messageContent = when (msg.subType) {
                2 -> msg.fileName ?: getString(R.string.text_file)
                8 -> getString(R.string.text_location)

                else -> msg.message ?: getString(R.string.text_message)
            }
            val formattedHtml = HtmlUtil.replaceImages(messageContent, false)

            // EmojiCompat.get() throws unless EmojiCompat was initialized elsewhere in the app.
            val emojiText = EmojiCompat.get().process(formattedHtml)
                .toString()

            applyEmotionText(tvTip, emojiText)
            ViewUtils.visible(tvTip)
        }
    }

    /**
     * If any of the four permissions is missing, all four are requested under 107 and the map
     * opens later from onRequestPermissionsResult. Otherwise the map activity starts directly
     * under 108.
     */
    fun openMapPicker() {
        if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ||
            !hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
            !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ||
            !hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        ) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ),
                107
            )
            return
        }
        startActivityForResult(
            Intent(hostActivity, ChatMapActivity::class.java).putExtra(
                "PARAMS_TYPE",
                1
            ),
            108
        )
    }

    /**
     * Results come back under 103 in onActivityResult, where they are deduplicated by path and
     * passed on with preview false.
     */
    fun openFilePicker() {
        FilePicker
            .with(this@BaseChatFragment, GlideImageLoader())
            .apply {
                setMaxCount(9)  //实际选择中的文件数
                setMaxSize(104857600L)  //实际选择中总的文件排除超限后的总大小,单位字节
                openPicker(103)
            }
    }

    /**
     * Thumbnail loader for the file picker; loads any path or resource id with a cross-fade.
     */
    class GlideImageLoader : ImageEngine {
        override fun loadImage(imageView: ImageView, pathOrId: Any) {
            Glide.with(imageView).load(pathOrId).transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView)
        }
    }

    /**
     * The 109 passed here matches the onActivityResult branch that refills selectedPhotos and
     * updates the keyboard's picture count.
     */
    fun openPhotoPicker() {
        EasyPhotos.createAlbum(this, false, GlideImageEngine.getInstance())
            .apply {
                k(9)
                g(true)
                l(selectedPhotos)
                j(10240L)
                q(109)
            }
    }

    /**
     * The 102 passed here matches the onActivityResult branch that splits picked images from other
     * files.
     */
    fun openSinglePhotoPicker() {
        EasyPhotos.createAlbum(this, false, GlideImageEngine.getInstance())
            .apply {
                k(9)
                o(1)
                n(true)
                j(10240L)
                p(15)
                q(102)
            }
    }

    /**
     * Needs both camera and microphone. If either is missing, both are requested under 105 and the
     * camera opens from onRequestPermissionsResult.
     */
    fun openCamera() {
        if (!hasPermission(Manifest.permission.CAMERA) ||
            !hasPermission(Manifest.permission.RECORD_AUDIO)
        ) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
                ),
                105
            )
            return
        }
        startActivityForResult(Intent(hostActivity, EasyCameraActivity::class.java), 104)
    }

    override fun getLayoutId(): Any = R.layout.fragment_chat

    @SuppressLint("ClickableViewAccessibility")
    override fun initList() {
        // The adapter starts empty; history arrives through onHistoryLoaded and live messages
        // through insertOrUpdate.
        val dataSet = mutableListOf<ChatMessage>()
        adapter = ChatAdapter(this, dataSet)
        // reverseLayout true puts position 0 at the bottom, which is why the newest-message
        // helpers all target position 0.
        layoutManager = LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, true)
        configRecyclerView(recycler, adapter, layoutManager, null)
        adapter.setOnItemClickListener(this)
        adapter.setOnItemLongClickListener(this)
        // Any touch on the list collapses the chat keyboard. Returning false leaves the event to
        // the RecyclerView, so scrolling and item clicks still work.
        recycler.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, ev: MotionEvent): Boolean {
                when (ev.action) {
                    MotionEvent.ACTION_DOWN -> {
                        requireView().findViewById<ChatKeyBoard>(R.id.chatKeyBoard).collapse()
                    }
                }
                return false
            }
        })
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Hides the tip once e2() reports 0 while the tip is showing.
                if (layoutManager.e2() == 0 && tvTip.visibility == View.VISIBLE) {
                    ViewUtils.gone(tvTip)
                }
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        disposables = CompositeDisposable()
        swipeRefresh = view?.findViewById(R.id.swipeRefresh) ?: throw RuntimeException()
        recycler = view.findViewById(R.id.recyclerView)
        (recycler.itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        tvTip = view.findViewById(R.id.tvNewTip)
        swipeRefresh.setOnRefreshListener(this)
        // Posted so the refresh indicator is set after the layout has attached; it then loads the
        // first history page through the subclass's onRefresh.
        swipeRefresh.post {
            swipeRefresh.isRefreshing = true
            onRefresh()
        }
        // Subclass hook; runs after the views and listeners above are set up.
        initData()
        ViewUtils.onClick(tvTip) {
            scrollToLatest()
            ViewUtils.gone(tvTip)
        }
    }

    open fun initData() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Canceled results, or results without data, are ignored for every request code.
        if (RESULT_OK == resultCode && null != data) {
            when (requestCode) {
                // Album picker
                102 -> {
                    val resultPhotos: ArrayList<Photo> =
                        data.getParcelableArrayListExtra("keyOfEasyPhotosResult")
                    val dataContainer = ArrayList<GoFile>()
                    // Drops entries whose path already appeared. Each kept file gets a fresh
                    // random id.
                    for (item in resultPhotos) {
                        var duplicate = false
                        if (dataContainer.isNotEmpty())
                            for (container in dataContainer)
                                if (container.filePath == item.path) {
                                    duplicate = true
                                    break
                                }
                        if (duplicate) continue
                        dataContainer.add(
                            GoFile(
                                fileName = item.name,
                                fileSize = item.size,
                                filePath = item.path,
                                id = UUID.randomUUID().toString()
                            )
                        )
                    }

                    // Splits by file extension, case-insensitively. Example: a.JPG, clip.mp4,
                    // a.JPG gives one image list [a.JPG] sent with preview true, then [clip.mp4]
                    // sent with preview false.
                    val imageList = ArrayList<GoFile>()
                    for (fileItem in dataContainer) {
                        val suffixes = listOf("BMP", "PNG", "GIF", "JPG", "JPEG", "WEBP")
                        val suffix = extractAfterLastDot(fileItem.fileName)
                        if (suffixes.any { it.equals(suffix, ignoreCase = true) }) {
                            imageList.add(fileItem)
                        }
                    }
                    onFilesSelected(imageList, true)

                    // Images are sent before the remaining files, and both calls happen even when
                    // a list is empty.
                    dataContainer.removeAll(imageList)
                    onFilesSelected(dataContainer, false)
                }

                103 -> {
                    val list: ArrayList<FileBean> =
                        data.getParcelableArrayListExtra("file_picker_result_file")
                    val dataContainer = ArrayList<GoFile>()
                    for (item in list) {
                        var duplicate = false
                        if (dataContainer.isNotEmpty())
                            for (container in dataContainer)
                                if (container.filePath == item.path) {
                                    duplicate = true
                                    break
                                }
                        if (duplicate) continue
                        dataContainer.add(
                            GoFile(
                                fileName = item.name,
                                fileSize = item.size,
                                filePath = item.path,
                                id = UUID.randomUUID().toString()
                            )
                        )
                    }
                    onFilesSelected(dataContainer, false)
                }
                // Camera capture
                104 -> {
                    // A single camera result may hold a photo, a video or both. Each is delivered
                    // in its own call: photo with preview true, video with preview false.
                    val photoPath = data.getStringExtra(EasyCameraActivity.KEY_IMAGE_PATH)
                    val videoPath = data.getStringExtra(EasyCameraActivity.KEY_VIDEO_PATH)

                    photoPath?.let {
                        val file = File(it)
                        val fileName = file.name
                        val filePath = file.path
                        val fileSize = file.length()
                        onFilesSelected(
                            listOf(
                                GoFile(
                                    id = UUID.randomUUID().toString(),
                                    filePath = filePath,
                                    fileName = fileName,
                                    fileSize = fileSize
                                )
                            ),
                            true
                        )
                    }
                    videoPath?.let {
                        val file = File(it)
                        val fileName = file.name
                        val filePath = file.path
                        val fileSize = file.length()
                        onFilesSelected(
                            listOf(
                                GoFile(
                                    id = UUID.randomUUID().toString(),
                                    filePath = filePath,
                                    fileName = fileName,
                                    fileSize = fileSize
                                )
                            ),
                            false
                        )
                    }
                }
                106 -> {
                    // The returned screen flags in "PARAMS_ID" whether the message it left in
                    // WeakCache under "PARAMS_BEAN" should be inserted. The cache is cleared in
                    // every case.
                    val isClear = data.getBooleanExtra("PARAMS_ID", false)
                    val cache = WeakCache.getInstance()
                    val bean =
                        (cache?.get("PARAMS_BEAN"))
                                as? ChatMessage

                    if (isClear && bean != null) insertOrUpdate(bean, true)
                    cache?.clear()
                }
                // Maps picker
                108 -> {
                    val bean = data.getParcelableExtra<MapBean>("PARAMS_BEAN")
                    try {
                        // The snapshot file name is the current time in milliseconds with a .jpg
                        // suffix.
                        val file =
                            File(
                                "${hostActivity.getExternalFilesDir(null)}${
                                    Date().time
                                }.jpg"
                            )
                        val fOut = FileOutputStream(file)
                        try {
                            // The map screen leaves its bitmap in WeakCache under "mapPic". The
                            // cache is cleared before compressing, and the stream is closed in
                            // finally even if compress fails.
                            val bitmap = WeakCache.getInstance()?.get("mapPic") as Bitmap
                            WeakCache.getInstance()?.clear()
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                            fOut.flush()
                        } finally {
                            fOut.close()
                        }

                        onMapPicked(bean, file)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                109 -> {
                    // Replaces rather than appends, so the album's returned list becomes the whole
                    // selection.
                    selectedPhotos.clear()
                    selectedPhotos.addAll(data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult"))
                    updatePicNumber(selectedPhotos.size)
                }
            }
        }
    }

    override fun onDestroy() {
        if (isClearRxBus) disposables.d()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the first grant result is checked. When it is granted, the action that asked for
        // permission continues.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                105 -> startActivityForResult(
                    Intent(hostActivity, EasyCameraActivity::class.java),
                    104
                )
                107 -> startActivityForResult(
                    Intent(hostActivity, ChatMapActivity::class.java)
                        .putExtra("PARAMS_TYPE", 1),
                    108
                )
            }
        } else {
            // On denial, each permission of the group is asked for again one at a time, subject to
            // the rationale check in requestPermissionIfNeeded.
            when (requestCode) {
                105 -> {
                    requestPermissionIfNeeded(Manifest.permission.CAMERA, 105)
                    requestPermissionIfNeeded(Manifest.permission.RECORD_AUDIO, 105)
                }
                107 -> {
                    requestPermissionIfNeeded(Manifest.permission.READ_EXTERNAL_STORAGE, 107)
                    requestPermissionIfNeeded(Manifest.permission.WRITE_EXTERNAL_STORAGE, 107)
                    requestPermissionIfNeeded(Manifest.permission.ACCESS_COARSE_LOCATION, 107)
                    requestPermissionIfNeeded(Manifest.permission.ACCESS_FINE_LOCATION, 107)
                }
            }
        }
    }

    /**
     * The pending message survives while the keyboard is expanded and is dropped once it has
     * collapsed.
     */
    protected fun clearPendingIfKeyboardClosed() {
        if (requireView()
                .findViewById<ChatKeyBoard>(R.id.chatKeyBoard).isExpanded()
        ) return
        pendingMessage = null
    }

    protected fun onSendStateChanged(sending: Boolean) {

    }

    /**
     * Counts as granted if either check reports PERMISSION_GRANTED.
     */
    protected fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(requireContext(), permission) ==
                PackageManager.PERMISSION_GRANTED ||
                PermissionChecker.b(requireContext(), permission) ==
                PackageManager.PERMISSION_GRANTED
    }
}
