/*
 * Plays a chat video file in a VideoView, with a play/pause button, a seek bar and elapsed/total
 * time labels. During setup, Glide loads the video's first frame as a placeholder and resizes the
 * placeholder and the video view to fit the screen width. The path is then handed to the
 * VideoView; if parsing or setting the URI throws, FileCache downloads the file first. Once the
 * player is prepared, the placeholder hides, playback seeks to the saved position and a simulated
 * button click starts play. Starting play schedules a 50 ms timer task that copies the player
 * position into the seek bar.
 */
package com.hp.goalgo.ui.im

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.SeekBar

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.hp.common.model.entity.GoFile
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.filecache.FileCache
import com.hp.core.util2.ToastUtils
import com.hp.core.util.hide
import com.hp.goalgo.R

import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_chat_video.*

import java.util.Timer
import java.util.TimerTask

/**
 * 聊天视频播放页
 */
class ChatVideoFragment : BaseToolbarFragment() {
    /**
     * Needs a GoFile under "PARAMS_ANY"; if the argument is missing, the non-null cast throws on
     * first access.
     */
    private val goFile by lazy { arguments?.getSerializable("PARAMS_ANY") as GoFile }
    private var disposable: Disposable? = null
    /**
     * True while the user drags the seek bar, so the timer task leaves the bar's progress alone.
     */
    private var tracking = false
    /**
     * The button's own play state, kept apart from videoChat.isPlaying; both must agree before a
     * click pauses or starts.
     */
    private var videoPlaying = false
    /**
     * Position in milliseconds, saved in onPause and restored by a seek when the player is
     * prepared.
     */
    private var savedPosition = 0
    /**
     * This is a daemon timer, so it cannot keep the process alive. It is cancelled in onStop and
     * replaced by a new one.
     */
    private var progressTimer = Timer(true)

    override fun getLayout(): Any = R.layout.activity_chat_video


    override fun initViews(view: View, savedInstanceState: Bundle?) {
        showLoading()
        loadFirstFrame(goFile.filePath)
        initVideoView()
        setupPlayButton()

        ivBack.setOnClickListener { hostActivity.finish() }

        seekVideoProcess.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The labels read the player's position, not the bar's progress, so dragging does
                // not change the elapsed label until release.
                updateTimeLabels()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                tracking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                tracking = false
                // Seeks only on release; progress is in milliseconds because the bar's max is set
                // to the duration.
                videoChat.seekTo(seekBar?.progress ?: 0)
                tvPlayTime.text = formatTime(videoChat.currentPosition / 1000)
            }
        })
    }

    private fun setupPlayButton() {
        ivVideoControl.setOnClickListener {
            if (videoPlaying) {
                if (videoChat.isPlaying) {
                    videoChat.pause()
                    ivVideoControl.setImageResource(R.drawable.ic_play_video)
                    videoPlaying = false
                }
            } else {
                if (!videoChat.isPlaying) {
                    ivVideoControl.setImageResource(R.drawable.pause_video)
                    updateTimeLabels()
                    videoChat.start()
                    videoPlaying = true
                    val videoDuration = videoChat.duration
                    // Matches the bar's units to currentPosition, which is in milliseconds.
                    seekVideoProcess.max = videoDuration
                    // The task runs on the timer's background thread with no initial delay, then
                    // every 50 ms.
                    progressTimer.schedule(object : TimerTask() {
                        override fun run() {
                            if (!tracking) {
                                seekVideoProcess?.progress = videoChat.currentPosition
                            }
                        }
                    }, 0L, 50L)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun loadFirstFrame(uri: String?) {
        Glide.with(requireActivity())
                .asBitmap()
                .load(uri)
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                        frameLayout.setImageResource(R.mipmap.pic_default_image_bg) //显示默认图片
                        // Returning false lets Glide go on with its own failure handling.
                        return false
                    }

                    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        val dm = requireContext().resources.displayMetrics
                        // Both branches set height = bitmapHeight × screenWidth / bitmapWidth,
                        // which keeps the aspect ratio at full screen width. Example on a 1080 px
                        // screen: a 1920×1080 frame gives ratio 1.778 and height 607. A 720×1280
                        // frame takes the else branch with ratio 1.5 and height 1920.
                        if (resource?.let { it.width > dm.widthPixels } == true) {
                            resource.let {
                                val ratio = it.width.toFloat() / dm.widthPixels
                                resource.let {
                                    videoChat.layoutParams.height = (it.height / ratio).toInt()
                                }
                                resource.let {
                                    frameLayout.layoutParams.height = (it.height / ratio).toInt()
                                }
                            }
                        } else {
                            resource?.let {
                                val ratio = dm.widthPixels.toFloat() / it.width
                                resource.let {
                                    videoChat.layoutParams.height = (it.height * ratio).toInt()
                                }
                                resource.let {
                                    frameLayout.layoutParams.height = (it.height * ratio).toInt()
                                }
                            }

                        }
                        // Returning false lets Glide still put the bitmap into frameLayout.
                        return false
                    }
                })
                .into(frameLayout)
    }

    private fun initVideoView() {
        try {
            // Target directory for the fallback download only.
            val videoDir = "${hostActivity.getExternalFilesDir(null)}"
            goFile.filePath?.let { url ->
                var mVideoUri: Uri? = null
                try {
                    mVideoUri = Uri.parse(url)
                    videoChat.setVideoURI(mVideoUri)
                } catch (e: Exception) {
                    // 无法直接播放时先下载到本地再播放
                    val fileCache = FileCache.getInstance()
                    fileCache.withUrl(url)
                    fileCache.withFile(goFile, videoDir)
                    // Kept so onDestroy can cancel the download. On success, the local path
                    // becomes the video URI and preparation starts again.
                    disposable = fileCache.download(this, success = {
                        mVideoUri = Uri.parse(it.path)
                        videoChat.setVideoURI(mVideoUri)
                    }, fail = {
                        val message = "下载失败"
                        if (message.isNotEmpty() && activity != null) {
                            ToastUtils.show(activity!!, message)
                        }
                    }, progress = { _, _, _ ->

                    })
                }
            }

            videoChat.setOnPreparedListener {
                frameLayout.hide()
                hideLoading()
                // Posted to the main thread's queue, so the seek and the click run after this
                // callback returns.
                Handler(Looper.getMainLooper()).post {
                    // Reset so the simulated click takes the start branch. On the first
                    // preparation, savedPosition is 0 and play starts from the beginning.
                    videoPlaying = false
                    videoChat.seekTo(savedPosition)
                    ivVideoControl.performClick()
                }
            }
            // The icon and flag return to the stopped state, so the next click starts again; the
            // progress task keeps running.
            videoChat.setOnCompletionListener {
                ivVideoControl.setImageResource(R.drawable.ic_play_video)
                videoPlaying = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateTimeLabels() {
        // Duration becomes whole seconds here, while the position is divided at the next line.
        val all = videoChat.duration / 1000
        val current = videoChat.currentPosition
        tvPlayTime.text = formatTime(current / 1000)
        tvAllTime.text = formatTime(all)
    }

    /**
     * 格式化输出时间格式
     */
    fun formatTime(time: Int): String? {
        var result: String? = null
        // Minutes are not folded into hours. For example, 3725 s gives m = 62 and s = 5, so the
        // result is "62:05".
        if (time >= 60) {
            val m = time / 60
            val s = time % 60

            result = when {
                // Each part gets a leading zero below 10. For example, 125 s gives m = 2 and s =
                // 5, so the result is "02:05".
                m !in 0..9 && s !in 0..9 -> "$m:$s"
                m !in 0..9 -> "$m:0$s"
                s !in 0..9 -> "0$m:$s"
                else -> "0$m:0$s"
            }
        } else if (time < 60) {

            result = when {
                // For example, 45 s gives "00:45" and 7 s gives "00:07".
                time !in 0..9 -> "00:$time"
                else -> "00:0$time"
            }
        }
        return result
    }

    override fun loadData() {
    }

    override fun onDestroy() {
        // Cancels any pending download. The listeners are cleared so no prepared or completion
        // callback reaches the fragment after it is destroyed.
        disposable?.dispose()
        videoChat?.let {
            it.suspend()
            it.setOnErrorListener(null)
            it.setOnPreparedListener(null)
            it.setOnCompletionListener(null)
            contentLayout?.removeAllViews()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Read before pausing, so onPrepared can seek back to this point if the player is prepared
        // again.
        savedPosition = videoChat.currentPosition
        videoChat.pause()
    }

    override fun onResume() {
        super.onResume()
        videoChat.resume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStop() {
        // A cancelled java.util.Timer throws on any later schedule, so a fresh one must replace it
        // before play can start again.
        progressTimer.cancel()
        progressTimer = Timer(true)
        super.onStop()
    }
}
