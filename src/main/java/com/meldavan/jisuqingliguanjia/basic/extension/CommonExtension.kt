package com.meldavan.jisuqingliguanjia.basic.extension

import com.meldavan.jisuqingliguanjia.basic.utils.ToastUtil

/**
 * "请检查网络是否正常".toast()
 */
fun String.toast() {
    ToastUtil.showShort(this)
}

/**
 * getDp(10): 10dp 的像素值, the same as 10.getDp()
 */
fun getDp(dp: Int): Int {
    return dp.getDp()
}
