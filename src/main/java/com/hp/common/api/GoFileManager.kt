/*
 * Wraps GoFileApi behind a process-wide singleton whose Retrofit service is built on first use and
 * then reused. Downloads and queries pass straight through. Uploads filter the given list down to
 * local files, pack them into one multipart form and post it. Once the upload completes, a
 * background cleanup empties the folder from getLubanImagePath.
 */
package com.hp.common.api

import com.hp.common.model.entity.GoFile
import com.hp.common.selector.getLubanImagePath
import com.hp.common.util.isNullOrEmpty
import okhttp3.logging.HttpLoggingInterceptor
import com.hp.core.network.response.HttpResponse
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

class GoFileManager private constructor() {
    companion object {
        @JvmStatic
        val instance: GoFileManager
            get() = SingletonHolder.instance

        @JvmName("getInstanceCompat")
        fun getInstance(): GoFileManager = instance
    }

    private val goFileApi: GoFileApi by lazy {
        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.connectTimeout(24, TimeUnit.HOURS)
        clientBuilder.readTimeout(24, TimeUnit.MINUTES)
        clientBuilder.addInterceptor(loggingInterceptor)
        val client = clientBuilder.build()

        val retrofit = Retrofit.Builder()
        retrofit.baseUrl("http://files.example:31547/tools/")
        retrofit.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        retrofit.addConverterFactory(GsonConverterFactory.create())
        retrofit.client(client)
        retrofit.build().create(GoFileApi::class.java)
    }

    /**
     * The getter makes a new interceptor on every read, but it is read only once, inside the lazy
     * block above; level NONE logs nothing.
     */
    private val loggingInterceptor: HttpLoggingInterceptor
        get() {
            val interceptor = HttpLoggingInterceptor()
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE)
            return interceptor
        }

    fun downloadFile(downloadUrl: String): Observable<ResponseBody> {
        return goFileApi.download(downloadUrl)
    }

    fun queryFile(queryUrl: String): Observable<HttpResponse<String>> {
        return goFileApi.query(queryUrl)
    }

    fun uploadFiles(dir: String, goFileList: List<GoFile?>?): Observable<HttpResponse<Any>> {
        /* Only local files (id == -1 and a path that is not an http url) are uploaded. */
        val localFileList = goFileList?.filter {
            // A null element fails the id check first, so the right-hand side is not evaluated for
            // it; ignoreCase makes "HTTP…" paths count as remote too.
            it?.id == -1 && !it?.filePath?.startsWith("http", true)!!
        }
        if (localFileList.isNullOrEmpty()) {
            val response = HttpResponse<Any>()
            response.code = 0
            return Observable.just(response)
        }
        val multipartBuilder = MultipartBody.Builder()
        multipartBuilder.setType(MultipartBody.FORM)
        // Each file adds its own dir, fileName and file parts, so two files give six parts in the
        // order dir, fileName, file, dir, fileName, file.
        localFileList?.forEach {
            multipartBuilder.addFormDataPart("dir", dir)
            multipartBuilder.addFormDataPart("fileName", it?.fileKey ?: "")
            // The file part sends fileKey in a separate field and uses fileName as the filename
            // header. asRequestBody reads the file only when the body is written.
            multipartBuilder.addFormDataPart("file", it?.fileName, File(it?.filePath).asRequestBody("application/octet-stream".toMediaTypeOrNull()))
        }
        val body = multipartBuilder.build()
        // doOnComplete fires only when the upload completes without error, so the folder is kept
        // if the upload fails.
        return goFileApi.uploadFile(body).doOnComplete {
            /* Clear the local image cache after the upload. */
            deleteFileAsync(File(getLubanImagePath()))
        }
    }

    /* Deletes the files below the target on a background thread; directories themselves are kept. */
    private fun deleteFileAsync(target: File) {
        // Every directory entry gets its own new thread, so deletions run concurrently and the
        // call returns before any has finished.
        Thread(Runnable {
            if (target.isDirectory) {
                for (it in target.listFiles()!!) {
                    deleteFileAsync(it)
                }
            } else {
                if (target.exists()) {
                    target.delete()
                }
            }
        }).start()
    }

    /**
     * The Kotlin object is initialised on first access to instance, and JVM class initialisation
     * makes that one-time creation thread-safe.
     */
    private object SingletonHolder {
        val instance = GoFileManager()
    }
}
