/*
 * A single-method callback that ReloadView calls with itself when tapped; Kotlin code can pass it
 * as a lambda.
 */
package com.meldavan.jisuqingliguanjia.basic.widget

import android.view.View

fun interface OnReloadListener {
    fun onReload(v: View)
}
