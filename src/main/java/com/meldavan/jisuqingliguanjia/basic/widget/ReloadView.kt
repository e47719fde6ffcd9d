/*
 * A frame layout that inflates R.layout.view_reload into itself. Once a listener is set, taps
 * anywhere on the view are passed to that listener.
 */
package com.meldavan.jisuqingliguanjia.basic.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.meldavan.jisuqingliguanjia.basic.R

class ReloadView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {


    /**
     * No click listener is installed until setReloadListener runs, so taps before that do nothing.
     */
    private var listener: OnReloadListener? = null

    init {
        inflate(context, R.layout.view_reload, this)

    }

    fun setReloadListener(listener: OnReloadListener) {
        // Kept and called with this view when the user taps it.
        this.listener = listener
        // The lambda reads the field at tap time, so a later call replaces the earlier listener.
        setOnClickListener { this.listener?.onReload(this) }
    }
}
