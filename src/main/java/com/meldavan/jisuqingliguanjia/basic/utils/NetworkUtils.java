/*
 * Network helpers. They check for an active connection, turn a stored server address into a
 * Retrofit base URL, and wrap a JSON string as an OkHttp request body.
 */
package com.meldavan.jisuqingliguanjia.basic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 网络相关
 */
public class NetworkUtils {

    /**
     * Parsed once and shared by every request body this class builds.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private NetworkUtils() {
    }

    /**
     * 是否有可用的网络连接
     */
    @SuppressWarnings("deprecation")
    public static boolean netWorkCheck(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 把保存的服务器地址转成 Retrofit 要求的 baseUrl：缺少协议时补 "http://"，结尾补 "/"。
     * "127.0.0.1:8080" -> "http://127.0.0.1:8080/", "http://host/path" -> "http://host/path/"
     */
    public static String getRetrofitBaseUrl(String url) {
        String baseUrl = url == null ? "" : url.trim();
        if (!baseUrl.regionMatches(true, 0, "http://", 0, 7)
                && !baseUrl.regionMatches(true, 0, "https://", 0, 8)) {
            baseUrl = "http://" + baseUrl;
        }
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        return baseUrl;
    }

    /**
     * json 字符串转请求体(application/json; charset=utf-8)
     */
    public static RequestBody jsonToRequestBody(String json) {
        // The string is encoded with the UTF-8 charset named in the media type.
        return RequestBody.create(JSON, json);
    }
}
