/*
 * Adds "content-type: application/json" to every request, then reads the student or teacher token
 * depending on whether Judgment reports a student. With a non-empty token, it adds a Bearer
 * authorization header and appends schoolId and either studentId or teacherId as query parameters.
 * Without a token, the request goes on with only the content type added.
 */
package com.meldavan.jisuqingliguanjia.basic.network.interceptor

import android.text.TextUtils

import com.meldavan.jisuqingliguanjia.basic.utils.Judgment
import com.meldavan.jisuqingliguanjia.basic.utils.StudentInfoUtils
import com.meldavan.jisuqingliguanjia.basic.utils.TeacherInfoUtils

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor: Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        val httpUrlBuilder = originalRequest.url().newBuilder()

        // 创建一个新的requestBuilder，用于修改和添加请求属性
        val requestBuilder = originalRequest.newBuilder()
            .addHeader("content-type", "application/json")

        val judgment=Judgment.getInstance()
        // Any non-student state is treated as a teacher.
        if (judgment.isStudent()) {
            val token = StudentInfoUtils.getInstance().getToken()
            if (token != null && !TextUtils.isEmpty(token)) {
                //将读取出来的token放到请求Header上
                requestBuilder.addHeader("authorization", "Bearer $token")
                // Parameters are appended, so /list?page=1 becomes
                // /list?page=1&schoolId=…&studentId=…, even if those names are already on the URL.
                httpUrlBuilder.addQueryParameter("schoolId", StudentInfoUtils.getInstance().getSchoolId())
                httpUrlBuilder.addQueryParameter("studentId", StudentInfoUtils.getInstance().getUserId())
            }
        } else {
            val token = TeacherInfoUtils.getInstance().getToken()
            if (token != null && !TextUtils.isEmpty(token)) {
                //将读取出来的token放到请求Header上
                requestBuilder.addHeader("authorization", "Bearer $token")
                httpUrlBuilder.addQueryParameter("schoolId", TeacherInfoUtils.getInstance().getSchoolId())
                httpUrlBuilder.addQueryParameter("teacherId", TeacherInfoUtils.getInstance().getUserId())
            }
        }

        val newRequest = requestBuilder
            .url(httpUrlBuilder.build())
            .build()
        return chain.proceed(newRequest)
    }
}
