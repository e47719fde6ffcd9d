/*
 * Downloads a file for the update library with one OkHttpClient kept for the service's lifetime.
 * download() reports start, builds the request and enqueues it. save() streams the asynchronous
 * response to disk, and the outcome goes to onError or onSuccess.
 */
package com.meldavan.jisuqingliguanjia.update

import com.xuexiang.xupdate.proxy.IUpdateHttpService
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The update library's network side on OkHttp. The file is written on OkHttp's thread; progress is
 * reported each time it passes a whole percent (not at all when the server sends no length).
 * A failed download removes the partial file.
 */
class OKHttpUpdateHttpService : IUpdateHttpService {

    private val client = OkHttpClient()

    override fun download(
        url: String,
        path: String,
        fileName: String,
        callback: IUpdateHttpService.DownloadCallback
    ) {
        callback.onStart()
        // An unparsable URL makes the builder throw IllegalArgumentException; it is reported
        // through onError at once and no call is made.
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            callback.onError(e)
            return
        }
        val file = File(path, fileName)
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // use closes the response even when save throws, so the connection is released
                    // before the error path runs.
                    response.use { save(it, file, callback) }
                } catch (e: IOException) {
                    file.delete()
                    callback.onError(e)
                    return
                }
                callback.onSuccess(file)
            }
        })
    }

    private fun save(response: Response, file: File, callback: IUpdateHttpService.DownloadCallback) {
        // A status outside 200..299 takes the same IOException path as a network error, so the
        // catch above deletes the file and reports onError.
        if (!response.isSuccessful) throw IOException("HTTP ${response.code()} ${response.message()}")
        val body = response.body() ?: throw IOException("empty response")
        // contentLength is -1 when the length is unknown, which the total > 0 check below turns
        // into no progress calls.
        val total = body.contentLength()
        // Creates the target directory if it is missing, since FileOutputStream cannot create it.
        file.parentFile?.mkdirs()
        var written = 0L
        var lastPercent = -1L
        body.byteStream().use { input ->
            FileOutputStream(file).use { output ->
                val buffer = ByteArray(8192)
                while (true) {
                    val count = input.read(buffer)
                    if (count == -1) break
                    output.write(buffer, 0, count)
                    written += count
                    // Whole percent by integer division: with a total of 200,000 bytes, 1,500
                    // written gives 0 and 2,000 gives 1, so onProgress fires only when that number
                    // changes. lastPercent starts at -1, so the first chunk always reports.
                    if (total > 0 && written * 100 / total != lastPercent) {
                        lastPercent = written * 100 / total
                        callback.onProgress(written.toFloat() / total, total)
                    }
                }
            }
        }
    }
}
