/*
 * Lets a caller send one request to any full URL by naming it in a header: the interceptor reads
 * that header and forwards either a rebuilt request or the original one unchanged.
 */
package com.meldavan.jisuqingliguanjia.basic.network.interceptor

import android.text.TextUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Replaces the request URL with the one given in the [ABSOLUTE_URL] header, if present.
 */
class UrlInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // headers().get returns the last value for the name, or null; TextUtils.isEmpty treats
        // null and empty alike as absent.
        val url = request.headers().get(ABSOLUTE_URL)
        if (!TextUtils.isEmpty(url)) {
            val builder = request.newBuilder()
            // The header stays on the rebuilt request, and a value OkHttp can't parse as an http
            // or https URL makes url() throw IllegalArgumentException.
            request = builder.url(url!!).build()
            return chain.proceed(request)
        }
        return chain.proceed(request)
    }

    companion object {
        const val ABSOLUTE_URL = "absolute_url"
    }
}
