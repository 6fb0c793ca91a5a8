/*
 * Plays a chat video attachment with a play/pause button, a seek bar and elapsed/total time
 * labels. initViews sets the video source, wires the button and the seek bar; if setting the path
 * as a URI throws, the path is handed to FileCache and its success callback sets the downloaded
 * file instead. Once the video is prepared, a programmatic click on the button starts playback and
 * schedules a timer task that copies the playback position into the seek bar every 50 ms. onPause
 * stores the position that the prepared listener seeks back to, and onStop swaps in a fresh timer.
 */
package com.hp.okr.ui.im

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.SeekBar

import com.hp.common.filecache.FileCache
import com.hp.common.model.entity.GoFile
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.ui.base.EmptyViewModel
import com.hp.core.util2.ToastUtils
import com.hp.okr.R

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_chat_video.*

import java.util.Timer
import java.util.TimerTask

class ChatVideoFragment: BaseToolbarFragment<EmptyViewModel>() {

    /**
     * Read from the fragment arguments on first use, in initVideoView; the cast expects a GoFile
     * under that key.
     */
    private val goFile: GoFile by lazy {
        arguments?.getSerializable("PARAMS_ANY") as GoFile
    }

    private var downloadDisposable: Disposable? = null

    /**
     * True while the user drags the thumb, so the timer task stops moving it under the finger.
     */
    private var seeking = false

    /**
     * Tracks the button state apart from videoChat.isPlaying; a click acts only when the two
     * agree.
     */
    private var playing = false

    /**
     * Position in milliseconds taken in onPause and restored when the video is prepared again.
     */
    private var savedPosition = 0

    /**
     * A daemon timer, so it does not keep the process alive.
     */
    private var timer = Timer(true)

    override fun loadData() {

    }

    override fun getLayout(): Any {
        return R.layout.fragment_chat_video
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        initVideoView()
        initVideoControl()
        ivBack.setOnClickListener {
            hostActivity.finish()
        }
        seekVideoProcess.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{

            // Also fires for every timer update, so the labels refresh about every 50 ms while
            // playing; they read the player position, not progress.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                updateTimeText()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seeking = false
                // Progress is in milliseconds because max was set to the duration, so it passes
                // straight to seekTo.
                videoChat.seekTo(seekBar?.progress ?: 0)
                tvPlayTime.text = formatTime((videoChat.currentPosition / 1000))
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initVideoControl() {
        ivVideoControl.setOnClickListener {
            if (playing){
                if (videoChat.isPlaying){
                    videoChat.pause()
                    ivVideoControl.setImageResource(R.drawable.ic_icon_player_play_p)
                    playing = false
                }
            } else {
                if (!videoChat.isPlaying){
                    ivVideoControl.setImageResource(R.drawable.ic_icon_player_pause_n)
                    updateTimeText()
                    videoChat.start()
                    playing = true
                    val duration = videoChat.duration
                    val seekBar = seekVideoProcess
                    // Sets max to the duration in milliseconds so progress and currentPosition
                    // share units; a 90000 ms video gives max 90000.
                    seekBar.max = duration
                    // Runs on the timer thread every 50 ms from now on; pausing leaves it running,
                    // and the seeking check keeps it off the bar during a drag.
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            if (!seeking) {
                                val seekbar = seekVideoProcess
                                seekbar?.progress = videoChat.currentPosition
                            }
                        }
                    }, 0, 50)
                }
            }
        }
    }

    override fun onDestroy() {
        downloadDisposable?.dispose()
        videoChat?.apply {
            suspend()
            setOnErrorListener(null)
            setOnPreparedListener(null)
            setOnCompletionListener(null)
            contentLayout?.removeAllViews()
        }
        super.onDestroy()
    }

    private fun initVideoView() {
        try {
            // The app's external files directory as text, passed to FileCache as the download
            // destination.
            val url = "${hostActivity.getExternalFilesDir(null)}"
            val filePath = goFile.filePath
            var mVideoUri: Uri? = null
            if (filePath != null) {
                try {
                    mVideoUri = Uri.parse(filePath)
                    videoChat.setVideoURI(mVideoUri)
                } catch (e: Exception) {
                    val fileCache = FileCache.create()
                    fileCache.withUrl(filePath)
                    fileCache.withFile(goFile, url)
                    downloadDisposable = fileCache.download(
                        this,
                        { file ->
                            mVideoUri = Uri.parse(file.path)
                            videoChat.setVideoURI(mVideoUri)
                        },
                        { message: String? ->
                            val msg = getString(R.string.filecache_download_fail)
                            // The toast needs an attached activity; the callback may arrive after
                            // the fragment leaves.
                            if (!msg.isNullOrEmpty() && activity != null) {
                                ToastUtils.show(activity!!, msg)
                            }
                        },
                        { percentage: Long, bytesDownloaded: Long, total: Int -> }
                    )
                }
            }
            videoChat.setOnPreparedListener {
                // 视频加载成功，准备播放
                Handler(Looper.getMainLooper()).post {
                    // Forced to false so performClick takes the start branch even after an earlier
                    // play.
                    playing = false
                    videoChat.seekTo(savedPosition) // 恢复之前的播放位置
                    ivVideoControl.performClick()
                }
            }
            // Resets the icon and flag so the next click starts playback again.
            videoChat.setOnCompletionListener {
                ivVideoControl.setImageResource(R.drawable.ic_icon_player_play_p)
                playing = false
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        // Read before pause so the position can be restored when the video is prepared again.
        savedPosition = videoChat.currentPosition
        videoChat.pause()
    }

    override fun onResume() {
        super.onResume()
        videoChat.resume()
    }

    override fun onStop() {
        timer.cancel()
        // A cancelled timer takes no more tasks, so a play after the screen returns gets a new one.
        timer = Timer(true)
        super.onStop()
    }


    private fun updateTimeText() {
        val allSeconds = videoChat.duration / 1000 //视频的时长 秒
        val currentPosition = videoChat.currentPosition //当前播放时间

        tvPlayTime.text = formatTime((currentPosition / 1000))
        tvAllTime.text = formatTime(allSeconds)
    }


    /**
     * Takes whole seconds: 125 gives m=2, s=5, so "02:05"; 45 gives "00:45"; 600 gives "10:00",
     * since minutes of ten or more are not padded.
     */
    fun formatTime(time: Int): String? {
        return if (time >= 60) {
            val m = time / 60
            val s = time % 60
            if (m in 0..9) {
                if (s in 0..9) "0$m:0$s" else "0$m:$s"
            } else {
                if (s in 0..9) "$m:0$s" else "$m:$s"
            }
        } else if (time < 60) {
            if (time in 0..9) "00:0$time" else "00:$time"
        } else null
    }


}
