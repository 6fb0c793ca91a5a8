/*
 * Downloads a file into a folder under the public Downloads directory, or reuses a non-empty local
 * copy if one exists. A FileCache is set up with withFile and withUrl before download is called.
 * download first tries tryLoadCached, and only on a miss subscribes to the network response, which
 * downloadToFile writes out on the io scheduler. targetDir is shared state: resolveFile fills it
 * on first use when withFile left it empty. Callbacks on the download path go through
 * deliverToMain, while a cache hit calls onSuccess directly on the caller's thread.
 */
package com.hp.common.filecache

import android.os.Environment
import com.hp.common.api.GoFileManager
import com.hp.common.model.entity.GoFile
import com.hp.core.fragment.BaseFragment
import com.hp.core.util.deliverToMain
import com.hp.core.util2.Logger
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class FileCache {

    private var sourceFile: GoFile? = null

    //下载链接
    private var url: String = ""
    //缓存文件夹
    private val defaultCacheDir: String by lazy {
        val downloadDir: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        downloadDir.absolutePath + "/com.hp.okr/"
    }
    /**
     * The value ends with a slash; resolveFile joins strings with no separator, so any directory
     * given to it must end with one too.
     */
    private val fileCacheDir: String by lazy { "$defaultCacheDir" + "file/" }
    //文件名
    private var fileName = ""
    //缓存目录
    private var targetDir: String = ""

    companion object {
        //初始化
        fun create(): FileCache = FileCache()
    }

    /**
     * file 要缓存的文件
     * path 缓存目录
     */
    fun withFile(file: GoFile, path: String) : FileCache {
        fileName =  file.fileName ?: ""
        targetDir = path
        sourceFile = file
        return this
    }

    /**
     * url 文件下载链接
     */
    fun withUrl(url : String) : FileCache {
        this.url = url
        return this
    }

    /**
     * 检查本地缓存
     */
    fun tryLoadCached(file: GoFile?,
                      dir: String = fileCacheDir,
                      onSuccess: (File) -> Unit = {}): Boolean {
        // A null file counts as a miss, so download goes on to fetch it.
        if (file == null) return false

        val cachePath = resolveFile(dir, file.fileName ?: "")

        if (cachePath.exists()) {
            // A zero-length file is taken as a failed earlier write; it is deleted and false is
            // returned so the file is fetched again.
            if (cachePath.length() > 0) {
                onSuccess(cachePath)
                return true
            } else {
                //remove占空间文件
                cachePath.delete()
            }
        }
        return false
    }

    /**
     * 下载文件
     */
    fun download(fragment: BaseFragment<*>,
                 onSuccess: (File) -> Unit,
                 onFail: (String) -> Unit,
                 onUpdate: (Long, Long, Int) -> Unit) : Disposable? {
        // On a hit no request is made, and null is returned in place of a Disposable.
        if (tryLoadCached(sourceFile, fileCacheDir, onSuccess)) return null

        // observeOn(io) keeps the blocking stream read in downloadToFile off the main thread, and
        // bindToLifecycle ties the subscription to the fragment.
        return GoFileManager.getInstance().downloadFile(url).bindToLifecycle(fragment)
                .observeOn(Schedulers.io())
                .subscribe(
                        { response ->
                            downloadToFile(response, onSuccess, onFail, onUpdate)
                        },
                        ErrorCallback(onFail))

    }

    private fun resolveFile(dir: String, name: String): File {
        // Only the first call with an empty targetDir takes dir; after that the dir argument is
        // ignored.
        if (targetDir.isEmpty()) {
            targetDir = dir
        }
        return File(targetDir + lastNameSegment(name)).apply {
            Logger.d("缓存文件 = $this")
        }
    }

    /**
     * Keeps only the last path part, so "a/b.txt" becomes "b.txt"; "." and ".." become empty,
     * which resolves to targetDir itself.
     */
    private fun lastNameSegment(name: String): String {
        val segment = File(name).name
        return if (segment == "." || segment == "..") "" else segment
    }

    /**
     * 下载文件到本地
     */
    private fun downloadToFile(response: ResponseBody,
                               onSuccess: (File) -> Unit,
                               onFail: (String) -> Unit,
                               onUpdate: (Long, Long, Int) -> Unit): Boolean {
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        var partialFile: File? = null

        try {
            val dir = File(fileCacheDir)
            if (dir.exists().not()) {
                dir.mkdirs()
            }

            var cachePath = resolveFile(fileCacheDir, fileName)
            // point is the first dot, so "r.tar.gz" splits into "r" and ".tar.gz"; with no dot the
            // extension is empty.
            val point = fileName.indexOf(".").let { if (it < 0) fileName.length else it }
            var index = 0;
            // Existing names get a counter instead of being overwritten: if "a.txt" exists,
            // "a(0).txt" is tried next, then "a(1).txt".
            while(cachePath.exists()){
                val name = fileName.substring(0,point)
                val extName = fileName.substring(point)
                cachePath = resolveFile(fileCacheDir,"$name"+"($index)"+extName)
                ++index
            }
            cachePath.createNewFile()
            // Remembered so the catch block can delete a partly written copy.
            partialFile = cachePath

            val bufferSize = 4096
            val fileBuffer = ByteArray(bufferSize)
            // OkHttp gives -1 when the length is unknown; the reporters then fall back to 0
            // percent or -1.
            val fileSize = response.contentLength()

            inputStream = response.byteStream()
            outputStream = FileOutputStream(cachePath)

            var total = 0L
            var readed: Int
            do {
                readed = inputStream.read(fileBuffer)
                if (readed == -1)
                    break

                outputStream.write(fileBuffer, 0, readed)
                total += readed

                // One progress update is posted for each read of up to 4096 bytes.
                deliverToMain(total, DownloadProgressReporter(onUpdate, fileSize))
            } while (true)

            outputStream.flush()
            deliverToMain(fileSize, DownloadCompleteReporter(onUpdate))
            deliverToMain(cachePath, onSuccess)
            return true

        } catch (e: IOException) {
            // The finally block still closes both streams and the response on this path.
            partialFile?.delete()
            deliverToMain(e.message ?: "", onFail)
            return false
        } finally {
            inputStream?.close()
            outputStream?.close()
            response.close()
        }
    }

    private class ErrorCallback(private val onError: (String) -> Unit) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // A Throwable with a null message is reported with an empty message.
            deliverToMain(t.message ?: "", onError)
        }
    }

    private class DownloadProgressReporter(
            private val onUpdate: (Long, Long, Int) -> Unit,
            private val fileSize: Long) : Function1<Long, Unit> {

        /**
         * Example: 1024 of 4096 bytes gives 1024*100/4096 = 25.
         */
        override fun invoke(bytesRead: Long) = onUpdate(bytesRead, fileSize,  if (fileSize > 0) (bytesRead * 100 / fileSize).toInt() else 0)
    }

    private class DownloadCompleteReporter(
            private val onUpdate: (Long, Long, Int) -> Unit

    ) : Function1<Long, Unit> {
        /**
         * A positive size always gives 100, a size of 0 gives 0, and an unknown size of -1 reports
         * -1, -1, -1.
         */
        override fun invoke(totalBytes: Long) = onUpdate(totalBytes, totalBytes, (if (totalBytes > 0) 100 * totalBytes / totalBytes else totalBytes).toInt())
    }
}
