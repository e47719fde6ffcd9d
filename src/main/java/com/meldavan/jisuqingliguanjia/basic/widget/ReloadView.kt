package com.meldavan.jisuqingliguanjia.basic.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.meldavan.jisuqingliguanjia.basic.R

class ReloadView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {


    private var listener: OnReloadListener? = null

    init {
        inflate(context, R.layout.view_reload, this)

    }

    fun setReloadListener(listener: OnReloadListener) {
        // Calls onReload at once with this view, once per call; the listener is not kept.
        listener.onReload(this)
    }
}
