package com.meldavan.jisuqingliguanjia.basic.utils;

import com.google.gson.Gson;

/**
 * Json 转换(Gson)
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /**
     * 对象转 json 字符串；null 得到 "null"
     */
    public static String obj2Json(Object obj) {
        return GSON.toJson(obj);
    }
}
