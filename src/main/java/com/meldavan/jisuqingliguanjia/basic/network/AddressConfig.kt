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
     * Each getter returns the address stored through IPConfig (by ChangeIPFragKT) for the stored
     * environment, or its unprefixed constant when no environment or no address is stored.
     * getIBaseUrl has no stored address, so it always returns its constant.
     */
    @JvmStatic
    fun getApiServerBaseUrl(): String {
        return stored(ipHelper.server_ip, apiBaseUrl)
    }

    @JvmStatic
    fun getH5ServerBaseUrl(): String {
        return stored(ipHelper.h5_ip, h5BaseUrl)
    }

    @JvmStatic
    fun getSocketServerBaseUrl(): String {
        return stored(ipHelper.socket_ip, socketBaseUrl)
    }

    @JvmStatic
    fun getIBaseUrl(): String {
        return iBaseUrl
    }

    @JvmStatic
    fun getImageServerBaseUrl(): String {
        return stored(ipHelper.pic_ip, imageBaseUrl)
    }

    /**
     * IPConfig's keys are the formal key plus "_dev", "_test" or "_int" for the other
     * environments, e.g. server_ip_dev.
     */
    private fun stored(key: String, constant: String): String {
        val suffix = when (ipHelper.getIp(ipHelper.ENVIRONMENT)) {
            ipHelper.FORMAL -> ""
            ipHelper.DEV -> "_dev"
            ipHelper.TEST -> "_test"
            ipHelper.INT -> "_int"
            else -> return constant
        }
        return ipHelper.getIp(key + suffix).ifBlank { constant }
    }
}
