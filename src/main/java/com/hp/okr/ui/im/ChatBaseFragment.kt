/*
 * Chat screen base: shows messages in a reversed RecyclerView with pull-to-refresh paging, shows a
 * tip for incoming messages while the user is scrolled away from the newest one, and launches
 * file, photo, camera and map pickers. initViews binds the views, calls setupRecycler and then
 * posts the first onRefresh; subclasses load pages and hand them to onMessagesLoaded, which
 * advances pageNo. Picker results come back in onActivityResult by request code and are turned
 * into GoFile lists for the abstract onFilesSelected, or into a JPEG for onMapPicked. Permission
 * request codes 105 and 107 are mapped back in onRequestPermissionsResult to launching the camera
 * (104) or the map (108). The lateinit views can only be used after initViews has run.
 */
package com.hp.okr.ui.im

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.emoji.text.EmojiCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.hp.common.model.entity.ChatMessage
import com.hp.common.model.entity.GoFile
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.util.extractAfterLastDot
import com.hp.common.util2.HtmlUtil
import com.hp.common.util2.WeakCache
import com.hp.core.imageengine.GlideImageEngine
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.config
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.widget.EasyCameraActivity
import com.hp.okr.R
import com.hp.okr.extensions.setEmotionText
import com.hp.okr.model.entity.MapBean
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.session.UserSession
import com.hp.okr.ui.adapter.ChatAdapter
import com.hp.okr.widget.keyboard.ChatKeyBoard
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zenletor.file.FilePicker
import com.zenletor.file.data.FileBean
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Subclasses supply onFilesSelected and onMapPicked; the refresh and item click interfaces are
 * declared here so the swipe layout and ChatAdapter can call back into this fragment.
 */
abstract class ChatBaseFragment<VM : BaseLoadingViewModel> : BaseToolbarFragment<VM>(),
    OnRefreshListener, ChatAdapter.OnItemClickListener, ChatAdapter.OnItemLongClickListener {

    /**
     * Lazy, so the session user is read once, on first access, and later session changes are not
     * seen through this property.
     */
    protected val userInfo: UserInfo? by lazy { UserSession.instance.userInfo }

    /**
     * Created in initViews and disposed in onDestroy; touching it before initViews throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var disposables: CompositeDisposable

    protected lateinit var adapter: ChatAdapter
    protected lateinit var layoutManager: LinearLayoutManager
    private lateinit var recycler: RecyclerView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var tvTip: AppCompatTextView

    /**
     * Counts finished page loads: 0 means the first load has not completed, and it goes up by one
     * on every onMessagesLoaded call, including calls with a null list.
     */
    private var pageNo = 0
    /**
     * Cleared by clearPendingIfKeyboardHidden once the keyboard panel is no longer showing.
     */
    protected var pendingMessage: ChatMessage? = null

    /**
     * Kept between openings of the multi-photo picker so the album preselects them; replaced
     * wholesale by a 109 result, and its size is shown on the keyboard.
     */
    private val selectedPhotos = ArrayList<Photo>()

    /**
     * Drops admin messages and subType 9; subType 5 only replaces an existing message with the
     * same time and is never inserted; every other message goes through the adapter and then the
     * tip logic. With autoScroll false the message is stored but the list does not move and the
     * tip stays hidden.
     */
    protected open fun insertOrUpdate(msg: ChatMessage, autoScroll: Boolean = true) {
        if (msg.isAdmin) {
            return
        }

        // Matches "admin" anywhere in the sender, so a sender such as "admin2" is dropped too;
        // orEmpty keeps a null sender from throwing.
        if (msg.from.orEmpty().contains("admin")) {
            return
        }

        if (msg.subType == 9) {
            return
        }
        if (msg.subType == 5) {
            // Only the first message with an equal time is replaced; when none matches (index -1)
            // the update is discarded.
            val indexOfFirst = adapter.data.indexOfFirst { it.time == msg.time }
            if (indexOfFirst >= 0) {
                adapter.data[indexOfFirst] = msg
                adapter.notifyItemChanged(indexOfFirst)
            }
            return
        }
        adapter.insertOrUpdate(msg)
        hide(tvTip)
        if (autoScroll) {
            // Own messages jump the list to the newest entry; messages from others go to
            // showNewTip, which shows the tip only if the user is scrolled away.
            if (msg.isMine) {
                hideTip()
            } else {
                showNewTip(msg)
            }
        }

        if (msg.type == 2) {
            if (msg.subType == 3) {
                msg.message?.length
            }
        }
    }

    /**
     * Returns the current time when nothing is loaded, otherwise the last entry's time, falling
     * back to its serverTime when time is null.
     */
    protected fun getLastMessageTime() = if (adapter.data.isEmpty()) {
        Date().time
    } else {
        adapter.data.last().time ?: adapter.data.last().serverTime
    }

    /**
     * Stops the refresh spinner and adds the page. On later pages a non-empty list nudges the view
     * up, while the first page jumps to the newest message. Example: first call, pageNo 0,
     * hideTip, pageNo becomes 1; next call with 20 messages, pageNo 1, scroll by -80, pageNo
     * becomes 2.
     */
    fun onMessagesLoaded(list: List<ChatMessage>?) {
        swipeRefresh.isRefreshing = false
        if (list != null) {
            adapter.put(list)
            if (list.isNotEmpty() && pageNo >= 1) {
                // Negative dy moves the view 80 pixels toward the top of the screen, where older
                // messages sit in this reversed layout.
                recycler.smoothScrollBy(0, -80)
            } else if (pageNo < 1) {
                hideTip()
            }
        }
        pageNo += 1
    }

    /**
     * Wraps the message's file name, URL and size in a GoFile and starts SingleFmActivity with
     * ChatVideoFragment's class name and that bundle as extras.
     */
    fun openFile(item: ChatMessage) {
        val context = hostActivity
        val bundle = Bundle()
        bundle.putSerializable(
            "PARAMS_ANY",
            GoFile(fileName = item.fileName, filePath = item.fileUrl, fileSize = item.fileSize)
        )
        val intent = Intent(context, SingleFmActivity::class.java)
        intent.putExtra("PARAMS_NAME", ChatVideoFragment::class.java.name)
        intent.putExtra("PARAMS_BUNDLE", bundle)
        context.startActivity(intent)
    }

    protected fun removeMessageAt(position: Int) {
        adapter.removeAt(position)
    }

    // The list is laid out in reverse, so position 0 holds the newest message.
    protected fun hideTip() {
        // Scrolls to the newest message before clearing the tip text and hiding it.
        scrollToPosition(0)
        tvTip.text = ""
        hide(tvTip)
    }


    /**
     * Whatever the visible range, item position ends up aligned with zero offset.
     */
    protected fun scrollToPosition(position: Int) {
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        if (position <= firstVisibleItemPosition) {
            layoutManager.scrollToPositionWithOffset(position, 0)
        } else if (position <= lastVisibleItemPosition) {
            layoutManager.scrollToPositionWithOffset(position, 0)
        } else {
            layoutManager.scrollToPositionWithOffset(position, 0)
        }
    }

    /**
     * Looks the keyboard up on every call through requireView, so it throws if the fragment's view
     * no longer exists.
     */
    protected fun updatePicNumber(count: Int) {
        requireView().findViewById<ChatKeyBoard>(R.id.chatKeyBoard).setPicNumber(count)
    }

    protected fun showNewTip(msg: ChatMessage) {
        // Direction 1 is toward position 0 in this reversed list, so true means the newest message
        // is off screen. The tip text is chosen by subType: 8 gives the audio label, 2 the file
        // name or the file label, and anything else the message text or the picture label.
        if (recycler.canScrollVertically(1)) {
            val replaceImages = HtmlUtil.instance.replaceImages(when (msg.subType) {
                8 -> getString(R.string.audio_)
                2 -> msg.fileName ?: getString(R.string.file_)
                else -> {
                    msg.message ?: getString(R.string.picture_)
                }
            }, false)
            tvTip.setEmotionText(EmojiCompat.get().process(replaceImages).toString())
            show(tvTip)
        } else {
            hideTip()
        }
    }

    /**
     * All four storage and location permissions must be granted to open the map; if any is
     * missing, all four are requested under 107, and onRequestPermissionsResult then opens the map
     * with 108.
     */
    fun openMapPicker() {
        if (hasPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) && hasPermission(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) && hasPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) && hasPermission(
                android.Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            startActivityForResult(
                Intent(hostActivity, ChatMapActivity::class.java)
                    .putExtra("PARAMS_TYPE", 1), 108
            )
        } else {
            requestPermissions(
                arrayOf(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
                ), 107
            )
        }
    }

    /**
     * Allows up to 9 files with a size limit of 1024 * 1024 * 100 = 104,857,600 bytes, and uses
     * GlideImageLoader for the picker's images; the result arrives as 103.
     */
    fun openFilePicker() {
        FilePicker.from(this, GlideImageLoader()).apply {
            setMaxCount(9)
            setMaxSize(1024 * 1024 * 100L)
        }.openPicker(103)
    }

    /**
     * Preselects the photos chosen earlier; the 109 result only updates selectedPhotos and the
     * keyboard count and does not send anything.
     */
    fun openPhotoPickerMulti() {
        EasyPhotos.createAlbum(this, false, GlideImageEngine.singleton).apply {
            setPictureCount(9)
            setCleanMenu(true)
            setSelectedPhotos(this@ChatBaseFragment.selectedPhotos)
            setMinFileSize(10 * 1024L)
        }.start(109)
    }

    /**
     * Up to 9 pictures plus 1 video of at most 15 seconds, with a 10,240-byte minimum file size;
     * the 102 result sends them.
     */
    fun openPhotoPicker() {
        EasyPhotos.createAlbum(this, false, GlideImageEngine.singleton).apply {
            setPictureCount(9)
            setVideoCount(1)
            setVideo(true)
            setMinFileSize(1024 * 10L)
            setVideoMaxSecond(15)
        }.start(102)
    }

    /**
     * Needs both camera and audio permission, since the camera screen can record video; otherwise
     * both are requested under 105.
     */
    fun openCamera() {
        if (hasPermission(android.Manifest.permission.CAMERA) && hasPermission(
                android.Manifest.permission.RECORD_AUDIO
            )
        ) {
            startActivityForResult(
                Intent(hostActivity, EasyCameraActivity::class.java), 104
            )
        } else {
            requestPermissions(
                arrayOf(
                    android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO
                ), 105
            )
        }
    }

    override fun getLayout(): Any = R.layout.chat_fragment_layout

    @SuppressLint("ClickableViewAccessibility")
    open fun setupRecycler() {
        adapter = ChatAdapter(this, ArrayList())
        layoutManager = LinearLayoutManager(hostActivity, RecyclerView.VERTICAL, true)
        layoutManager.stackFromEnd = true
        recycler.config(adapter, layoutManager, null)
        adapter.setOnItemClickListener(this)
        adapter.setOnItemLongClickListener(this)
        // Returning false hides the keyboard panels on touch down without consuming the event, so
        // the list still scrolls.
        recycler.setOnTouchListener(View.OnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                requireView().findViewById<ChatKeyBoard>(R.id.chatKeyBoard).hideAllPanels()
            }
            false
        })
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Once the newest item is fully visible, the user has reached the latest message
                // and the tip is no longer needed.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    if (tvTip.visibility == View.VISIBLE) {
                        hide(tvTip)
                    }
                }
            }
        })
    }


    protected fun onPermissionChanged(granted: Boolean) {

    }

    /**
     * Asks again only when the system reports that a rationale should be shown; otherwise the call
     * does nothing.
     */
    private fun requestPermissionWithRationale(permission: String, requestCode: Int) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, permission)) {
            requestPermissions(
                arrayOf(permission),
                requestCode
            )
        }
    }

    /**
     * isImg is true for pictures and false for other files or videos.
     */
    abstract fun onFilesSelected(files: List<GoFile>, isImg: Boolean)

    abstract fun onMapPicked(mapBean: MapBean?, file: File)

    @SuppressLint("ClickableViewAccessibility")
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        disposables = CompositeDisposable()
        // Throws if the layout has no swipeRefresh view.
        swipeRefresh = view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) ?: throw RuntimeException()
        recycler = view.findViewById(R.id.recyclerView)
        (recycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        tvTip = view.findViewById(R.id.tvNewTip)
        setupRecycler()
        swipeRefresh.setOnRefreshListener(this)
        // Posting defers the first load until the view is attached, so the spinner is visible
        // while onRefresh fetches the first page.
        swipeRefresh.post {
            swipeRefresh.isRefreshing = true
            onRefresh()
        }
        afterViewInit()
        onClick(tvTip) {
            hideTip()
            hide(it)
        }
    }

    open fun afterViewInit() {

    }

    override fun loadData() {
    }

    /**
     * Counts the permission as granted if either the ContextCompat check or the PermissionChecker
     * check reports it granted.
     */
    protected fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            requireContext(),
            permission
        ) == PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(
            requireContext(),
            permission
        ) == PERMISSION_GRANTED
    }

    /**
     * Only results with RESULT_OK and non-null data are handled; each request code maps to one
     * picker or screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                103 -> {
                    val list = data.getParcelableArrayListExtra<FileBean>(FilePicker.RESULT_FILE)
                    val mutableList = ArrayList<GoFile>()
                    // An anonymous function is used so that return skips only the current item.
                    // Files whose path repeats are dropped, and each kept file gets a random UUID
                    // key.
                    list.forEachIndexed(fun(index: Int, fileBean: FileBean) {
                        if (mutableList.any { it.filePath == fileBean.path }) {
                            return
                        }
                        val toString = UUID.randomUUID().toString()
                        mutableList.add(
                            GoFile(
                                fileName = fileBean.name,
                                filePath = fileBean.path,
                                fileSize = fileBean.size,
                                fileKey = toString
                            )
                        )
                    })
                    onFilesSelected(mutableList, false)
                }
                106 -> {
                    // When the PARAMS_ID flag is true, the message left in WeakCache under
                    // PARAMS_BEAN is inserted or updated; the cache is cleared either way.
                    val isRefresh = data.getBooleanExtra("PARAMS_ID", false)
                    val weakCache = WeakCache.getInstance()
                    val chatMessage = weakCache?.get("PARAMS_BEAN") as? ChatMessage
                    if (isRefresh && chatMessage != null) {
                        insertOrUpdate(chatMessage, true)
                    }
                    weakCache?.clear()
                }

                104 -> {
                    // The camera can return a picture path, a video path or both, and each is sent
                    // separately: the picture with isImg true, the video with false.
                    val file = data.getStringExtra(EasyCameraActivity.PICTURE_PATH)
                    val videoFile = data.getStringExtra(EasyCameraActivity.VIDEO_PATH)

                    file?.let {
                        it to File(it)
                    }?.apply {
                        val name = second.name
                        val path = second.path
                        val length = second.length()

                        val toString = UUID.randomUUID().toString()
                        onFilesSelected(
                            listOf(
                                GoFile(
                                    fileName = name,
                                    filePath = path,
                                    fileSize = length,
                                    fileKey = toString
                                )
                            ), true
                        )
                    }

                    videoFile?.let {
                        it to File(it)
                    }?.apply {
                        val name = second.name
                        val path = second.path
                        val length = second.length()

                        val toString = UUID.randomUUID().toString()
                        onFilesSelected(
                            listOf(
                                GoFile(
                                    fileName = name,
                                    filePath = path,
                                    fileSize = length,
                                    fileKey = toString
                                )
                            ), false
                        )
                    }
                }

                108 -> {
                    // The map snapshot bitmap is taken from WeakCache and written as a quality-100
                    // JPEG, named with the current millis, into the app's external files
                    // directory. If the cache holds no bitmap the cast throws, the catch logs it,
                    // and onMapPicked is not called.
                    val mapBean = data.getParcelableExtra<MapBean>("PARAMS_BEAN")
                    try {
                        val file = File(
                            hostActivity.getExternalFilesDir(null), "${Date().time}" + ".jpg"
                        )
                        // The stream is flushed and closed before onMapPicked, so the JPEG is
                        // complete when the subclass reads it; it is closed on a throw too.
                        FileOutputStream(file).use { fileOutputStream ->
                            val mapPic = WeakCache.getInstance()?.get("mapPic") as Bitmap
                            // The cache is cleared right after the bitmap is read, so it does not
                            // hold the bitmap any longer.
                            WeakCache.getInstance()?.clear()
                            mapPic.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                            fileOutputStream.flush()
                        }
                        onMapPicked(mapBean, file)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                109 -> {
                    // Replaces the whole selection with the picker's result and only updates the
                    // count shown on the keyboard.
                    selectedPhotos.clear()
                    selectedPhotos.addAll(data.getParcelableArrayListExtra<Photo>(EasyPhotos.RESULT_PHOTOS))
                    updatePicNumber(selectedPhotos.size)
                }
                102 -> {
                    // Duplicates by path are dropped, then the list is split by extension,
                    // case-insensitively. Example: "a.jpg" becomes JPG and is sent as a picture,
                    // while "clip.mp4" becomes MP4 and is sent as a file. onFilesSelected is
                    // called twice, and either list may be empty.
                    val arrayList = data.getParcelableArrayListExtra<Photo>(EasyPhotos.RESULT_PHOTOS)
                    val mutableList = ArrayList<GoFile>()
                    arrayList.forEachIndexed { _, it ->
                        if (mutableList.any { goFile -> goFile.filePath == it.path }) {
                            return@forEachIndexed
                        }
                        val name = it.name
                        val size = it.size
                        val uri = it.path
                        val path = uri
                        val length = size
                        val filename = name
                        val toString = UUID.randomUUID().toString()
                        mutableList.add(GoFile(fileName = filename, filePath = path, fileSize = length, fileKey = toString))
                    }
                    // Images are sent as pictures, everything else (videos) as plain files
                    val filterList = mutableList.filter {
                        val extractAfterLastDot = it.fileName.extractAfterLastDot().toUpperCase(Locale.getDefault())
                        return@filter arrayListOf(
                            "BMP", "PNG", "GIF", "JPG", "JPEG", "WEBP"
                        ).contains(extractAfterLastDot)
                    }
                    onFilesSelected(filterList, true)
                    mutableList.removeAll(filterList)
                    onFilesSelected(mutableList, false)
                }
            }
        }
    }

    /**
     * Disposes this fragment's subscriptions before the superclass teardown.
     */
    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * On a full grant the action that asked is launched with its activity request code. Otherwise,
     * including an empty result when the dialog is cancelled, each permission is asked again only
     * if a rationale applies.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        // Every grant result must be granted.
        if (grantResults.isNotEmpty() && grantResults.all { it == PERMISSION_GRANTED }) {
            when (requestCode) {
                105 -> {
                    startActivityForResult(
                        Intent(hostActivity, EasyCameraActivity::class.java), 104
                    )
                }
                107 -> {
                    startActivityForResult(
                        Intent(hostActivity, ChatMapActivity::class.java)
                            .putExtra("PARAMS_TYPE", 1), 108
                    )
                }
            }
        } else {
            when (requestCode) {
                105 -> {
                    requestPermissionWithRationale(android.Manifest.permission.CAMERA, 105)
                    requestPermissionWithRationale(android.Manifest.permission.RECORD_AUDIO, 105)
                }
                107 -> {
                    requestPermissionWithRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE, 107)
                    requestPermissionWithRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 107)
                    requestPermissionWithRationale(android.Manifest.permission.ACCESS_COARSE_LOCATION, 107)
                    requestPermissionWithRationale(android.Manifest.permission.ACCESS_FINE_LOCATION, 107)
                }
            }
        }
    }

    /**
     * Keeps the pending message only while the keyboard panel is still showing.
     */
    protected fun clearPendingIfKeyboardHidden() {
        val keyBoard = requireView().findViewById<ChatKeyBoard>(R.id.chatKeyBoard)
        if (!keyBoard.isPanelShowing()) {
            pendingMessage = null
        }
    }

}
