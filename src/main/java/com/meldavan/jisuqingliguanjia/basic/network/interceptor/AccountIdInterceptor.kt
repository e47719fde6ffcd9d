/*
 * Sends the request first, then reads a copy of the response body as a BaseResp. A token-invalid
 * reply shows a toast and sends the user to login. A reply asking for a new account calls
 * getNewAccountId synchronously, which stores the fresh id in UserInfoUtils. The request is then
 * resent with that id written into a JSON body or added to a form body. Any exception is printed,
 * and the first response is returned.
 */
package com.meldavan.jisuqingliguanjia.basic.network.interceptor

import android.os.Build

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.meldavan.jisuqingliguanjia.basic.base.BaseApplication
import com.meldavan.jisuqingliguanjia.basic.entity.AccountReq
import com.meldavan.jisuqingliguanjia.basic.extension.toast
import com.meldavan.jisuqingliguanjia.basic.network.ApiHelper
import com.meldavan.jisuqingliguanjia.basic.network.BaseResp
import com.meldavan.jisuqingliguanjia.basic.network.service.user.IUserService
import com.meldavan.jisuqingliguanjia.basic.utils.Contact
import com.meldavan.jisuqingliguanjia.basic.utils.DLog
import com.meldavan.jisuqingliguanjia.basic.utils.NetworkUtils
import com.meldavan.jisuqingliguanjia.basic.utils.UserInfoUtils

import java.io.IOException
import java.nio.charset.Charset

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

import okio.Buffer

class AccountIdInterceptor : Interceptor {
    internal val application: BaseApplication get() = BaseApplication.getApplication()
    private val UTF8: Charset = Charset.forName("UTF-8")

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val proceed = chain.proceed(originalRequest)

        //accountId过期重新登陆
        try {
            val gson = Gson()
            val source = proceed.body()?.source()
            // Buffers the whole body so it can be cloned, and reading the clone leaves the buffer
            // intact for whoever consumes the response later.
            source?.request(java.lang.Long.MAX_VALUE)
            // Buffered a copy of the body.
            val buffer = source?.buffer()
            val strResp = buffer?.clone()?.readString(Charset.forName("UTF-8"))
            // A response without a body gives a null string and a null baseResp, so the call below
            // throws and the catch returns the response unchanged.
            val baseResp = gson.fromJson(strResp, BaseResp::class.java)
            if (baseResp.tokenInvalid()) {
                toast("账号信息已过期，请重新登录")
                application.goLogin()
            } else if (baseResp.requestNewAccount()) {
                // A null id skips the retry, and the first response is returned.
                if (getNewAccountId() != null) {
                    // Releases the first response before the chain is called again.
                    proceed.close()
                    // 创建一个新的请求
                    val requestBuilder = originalRequest.newBuilder()
                    var requestBody = originalRequest.body()
                    val oldBuffer = Buffer()
                    requestBody?.writeTo(oldBuffer)
                    var charset: Charset? = UTF8
                    val oldMediaType = requestBody?.contentType()
                    if (oldMediaType != null) {
                        charset = oldMediaType.charset(UTF8)
                    }
                    // isPlaintext always returns true, so only the json subtype decides here. A
                    // request without a body has no media type and is not a FormBody, so it is
                    // rebuilt below and resent unchanged.
                    if (isPlaintext(oldBuffer) && oldMediaType?.subtype() == "json") {
                        var json = oldBuffer.readString(charset!!)
                        val jsonobj = JsonParser().parse(json).asJsonObject
                        for ((key) in jsonobj.entrySet()) {
                            // Only a top-level accountId key is replaced, and a body without that
                            // key is resent as it was.
                            if (key == "accountId") {
                                val oldAccountId = jsonobj[key].asString
                                val newAccountId =  UserInfoUtils.getInstance().getACCOUNTID()
                                // Example: {"accountId":"a1","n":2} with stored id "b7" becomes
                                // {"accountId":"b7","n":2}. Only the accountId field changes.
                                jsonobj.addProperty(key, newAccountId)
                                json = jsonobj.toString()
                            }
                        }
                        requestBody = NetworkUtils.jsonToRequestBody(json)
                        // The retry is always built as POST, whatever the original method was.
                        val jsonRequest = originalRequest.newBuilder()
                            .post(requestBody)
                            .build()
                        // 重新请求
                        return chain.proceed(jsonRequest)
                    } else if (originalRequest.body() is FormBody) {
                        val bodyBuilder = FormBody.Builder()
                        val formBody = originalRequest.body() as FormBody
                        for (i in 0 until formBody.size()) {
                            // Encoded names and values are copied as they are, so they are not
                            // encoded twice. The new accountId is added after them, and any
                            // accountId already in the form is kept.
                            bodyBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i))
                        }
                        val newAccountId =  UserInfoUtils.getInstance().getACCOUNTID()
                        bodyBuilder.add("accountId", newAccountId)
                        requestBuilder.method(originalRequest.method(), bodyBuilder.build())
                    }
                    // 构建新的请求
                    val newRequest = requestBuilder.build()
                    // 重新请求
                    return chain.proceed(newRequest)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            DLog.i("${Unit}======")
        }

        return proceed
    }

    /**
     * Makes a blocking call on the interceptor's thread. Returns null unless the HTTP call
     * succeeds and the body reports success. A successful body with null data also returns null
     * and leaves the stored id unchanged.
     */
    private fun getNewAccountId(): String? {
        val req = AccountReq()
        req.appName = Contact.appname
        req.brand = Build.BRAND
        req.channel = Contact.APPSTORE
        req.deviceModel = Build.DEVICE
        req.deviceType = Contact.ANDROID
        req.accountId = UserInfoUtils.getInstance().getACCOUNTID()
        req.token = UserInfoUtils.getInstance().getToken()
        req.mobile = UserInfoUtils.getInstance().getName()
        val response = ApiHelper.getInstance().apiService(IUserService::class.java).getNewAccountId(req).execute()
        if (response != null && response.isSuccessful && response.body() != null) {
            if (response.body()!!.isSccuess()) {
                val accountId = response.body()!!.getData()
                if (accountId != null) {
                    UserInfoUtils.getInstance().setACCOUNTID(accountId)
                }
                return accountId
            }
        }
        return null
    }

    // 请求体一律按文本处理
    fun isPlaintext(buffer: Buffer): Boolean {
        return true
    }
}
