package com.hp.common.api

import com.hp.common.model.entity.GoFile
import com.hp.common.selector.ImagePaths
import com.hp.common.util.isNullOrEmpty
import com.hp.core.http.interceptor.HttpLoggingInterceptor
import com.hp.core.network.response.HttpResponse
import e.a.k_2
import i.b0
import i.d0
import i.v
import i.w
import i.x
import l.n
import l.q.a.h_2
import java.io.File
import java.util.concurrent.TimeUnit

class GoFileManager private constructor() {
    companion object {
        @JvmStatic
        val instance: GoFileManager
            get() = SingletonHolder.instance
    }

    /**
     * Built once, on first use; every call shares this client and base URL.
     */
    private val goFileApi: GoFileApi by lazy {
        val clientBuilder = x.b_2()
        // The two limits use different units: 24 hours here, 24 minutes on the next line.
        clientBuilder.c(24, TimeUnit.HOURS)
        clientBuilder.h(24, TimeUnit.MINUTES)
        clientBuilder.a(loggingInterceptor)
        val client = clientBuilder.b()

        val retrofit = n.b_2()
        retrofit.c("http://files.example:31547/tools/")
        retrofit.a(h_2.d())
        retrofit.b(l.r.a.a.d())
        retrofit.g(client)
        retrofit.e().d(GoFileApi::class.java)
    }

    /**
     * Each read builds a new interceptor; only the lazy block above reads it.
     */
    private val loggingInterceptor: HttpLoggingInterceptor
        get() {
            val interceptor = HttpLoggingInterceptor()
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE)
            return interceptor
        }

    fun downloadFile(downloadUrl: String): k_2<d0> {
        return goFileApi.download(downloadUrl)
    }

    fun queryFile(queryUrl: String): k_2<HttpResponse<String>> {
        return goFileApi.query(queryUrl)
    }

    fun uploadFiles(dir: String, goFileList: List<GoFile?>?): k_2<HttpResponse<Any>> {
        /* Only local files (id == -1 and a path that is not an http url) are uploaded. */
        val nothingToUploadFileList = goFileList?.filter {
            it?.id == -1 && !it?.filePath?.startsWith("http", true)!!
        }
        // A null list, or one with no local files, returns code 0 at once, with no request and no
        // cache cleanup.
        if (nothingToUploadFileList.isNullOrEmpty()) {
            val response = HttpResponse<Any>()
            response.code = 0
            return k_2.I(response)
        }
        val multipartBuilder = w.a()
        multipartBuilder.f(w.f)
        // Each file repeats the dir and fileName fields just before its own part.
        nothingToUploadFileList?.forEach {
            multipartBuilder.a("dir", dir)
            // A file without a fileKey is sent with an empty fileName.
            multipartBuilder.a("fileName", it?.fileKey ?: "")
            multipartBuilder.b("file", it?.fileName, b0.c(v.c("application/octet-stream"), File(it?.filePath)))
        }
        val body = multipartBuilder.e()
        return goFileApi.uploadFile(body).p {
            /* Clear the local image cache after the upload. */
            deleteFileAsync(File(ImagePaths.getLubanImagePath()))
        }
    }

    /* Deletes the files below the target on a background thread; directories themselves are kept. */
    private fun deleteFileAsync(target: File) {
        // Every file and subdirectory gets its own thread, so deletions finish in no set order.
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
     * The holder is initialised on first read of instance, so only one GoFileManager is made.
     */
    private object SingletonHolder {
        val instance = GoFileManager()
    }
}
