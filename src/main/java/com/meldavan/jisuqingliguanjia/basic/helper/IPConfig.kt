/*
 * Keeps per-environment server, picture, h5 and socket addresses, plus the chosen environment
 * label, as strings in a SharedPreferences store named "IPConfig". Keys are a formal name with an
 * optional "_dev", "_test" or "_int" suffix. The two init blocks run in declaration order when the
 * object is first used, and both need the app context.
 */
package com.meldavan.jisuqingliguanjia.basic.helper

import com.meldavan.jisuqingliguanjia.basic.R
import com.meldavan.jisuqingliguanjia.basic.utils.ConstantUtils
import com.meldavan.jisuqingliguanjia.basic.utils.SharedPreferencesHelper

object IPConfig {
    private var helper: SharedPreferencesHelper? = null
    val server_ip = "server_ip"
    val server_ip_dev = "server_ip_dev"
    val server_ip_int = "server_ip_int"
    val server_ip_test = "server_ip_test"
    val pic_ip_dev = "pic_ip_dev"
    val h5_ip_dev = "h5_ip_dev"
    val h5_ip = "h5_ip"
    val pic_ip = "pic_ip"
    val pic_ip_int = "pic_ip_int"
    val socket_ip_test = "socket_ip_test"
    val socket_ip_int = "socket_ip_int"
    val socket_ip_dev = "socket_ip_dev"
    val h5_ip_int = "h5_ip_int"
    val pic_ip_test = "pic_ip_test"
    val socket_ip = "socket_ip"
    val h5_ip_test = "h5_ip_test"



    init {
        helper = SharedPreferencesHelper(ConstantUtils.getAPPContext(), "IPConfig")
    }



    fun changeIp(type: String, ip: String) {
        helper?.put(type, ip)
    }

    fun getIp(type: String): String {
        // Returns an empty string when the key was never stored.
        return helper?.get(type, "") ?: ""
    }

    fun clear() {
        helper?.clear()
    }

    var DEV = "开发环境"
    var TEST = "测试环境"
    var INT = "int环境"
    var FORMAL = "正式环境"

    var ENVIRONMENT = "environment"

    /**
     * The environment array must hold at least four entries, read as dev, test, formal, int, and
     * these replace the literal defaults above.
     */
    init {
        val strings =
            ConstantUtils.getAPPContext().resources.getStringArray(R.array.environment)
        DEV = strings[0]
        TEST = strings[1]
        FORMAL = strings[2]
        INT = strings[3]
    }

}
