package com.meldavan.jisuqingliguanjia.basic.network

import com.meldavan.jisuqingliguanjia.basic.helper.IPConfig

/**
 * Each service has one base URL per environment: dev, int, test and the unprefixed one.
 */
object AddressConfig {

    const val devApiBaseUrl = "http://test.backend.example"
    const val intApiBaseUrl = "http://test.backend.example"
    const val testApiBaseUrl = "http://test.backend.example"
    const val apiBaseUrl = "https://api.backend.example"

    const val h5BaseUrl = "http://test.backend.example"
    const val devH5BaseUrl = "http://test.backend.example"
    const val intH5BaseUrl = "http://test.backend.example"
    const val testH5BaseUrl = "http://test.backend.example"

    const val socketBaseUrl = "http://test.backend.example"
    const val devSocketBaseUrl = "http://192.168.3.21:30336"
    const val intSocketBaseUrl = "http://test.backend.example"
    const val testSocketBaseUrl = "http://192.168.3.140:30336"

    const val iBaseUrl = "http://test.backend.example"
    const val devIBaseUrl = "http://192.168.3.81:31898"
    const val intIBaseUrl = "http://test.backend.example"
    const val testIBaseUrl = "http://test.backend.example"

    const val imageBaseUrl = "http://test.backend.example"
    const val devImageBaseUrl = "http://test.backend.example"
    const val intImageBaseUrl = "http://test.backend.example"
    const val testImageBaseUrl = "http://test.backend.example"


    /**
     * Reading this forces IPConfig to initialise, which needs the application context.
     */
    val ipHelper: IPConfig = IPConfig

    /**
     * These getters always return the unprefixed constants. They do not consult the dev, int and
     * test values or ipHelper, so a value stored through IPConfig does not change their results.
     */
    @JvmStatic
    fun getApiServerBaseUrl(): String {
        return apiBaseUrl
    }

    @JvmStatic
    fun getH5ServerBaseUrl(): String {
        return h5BaseUrl
    }

    @JvmStatic
    fun getSocketServerBaseUrl(): String {
        return socketBaseUrl
    }

    @JvmStatic
    fun getIBaseUrl(): String {
        return iBaseUrl
    }

    @JvmStatic
    fun getImageServerBaseUrl(): String {
        return imageBaseUrl
    }
}
