/*
 * Turns touches on a vertical seek bar wrapper into events for a callback. Each touch within range
 * is re-created at the wrapper's horizontal centre, with its vertical position clamped to the
 * wrapper's height. dispatchTouchEvent sends every event straight to onTouchEvent, which calls the
 * callback and then the base class handling.
 */
package com.meldavan.jisuqingliguanjia.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper
import com.meldavan.jisuqingliguanjia.basic.utils.DLog

class MyVerticalSeekBarWrapper : VerticalSeekBarWrapper {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private var touchCallback: ((MotionEvent) -> Unit)? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return onTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The rect is the wrapper's own area, so only touches more than 500 px left or right of it
        // skip the callback.
        val rect = Rect(0, 0, width, height)
        // For example, with a width of 100, an x of 650 is beyond 600, so the event goes only to
        // the base handler.
        if (event.x < rect.left - 500 || event.x > rect.right + 500) {
            return super.onTouchEvent(event)
        }
        val x = rect.left + rect.width() / 2f
        val y = event.y - rect.top
        DLog.i("audio_seek_parent_layout$x----$y")
        // Clamp the vertical position into the rect
        val clampedY: Float = if (y < 0) {
            0f
        } else if (y > rect.height()) {
            rect.height().toFloat()
        } else {
            y
        }
        val forwardedEvent = MotionEvent.obtain(
            event.downTime, event.eventTime,
            event.action, x, clampedY, event.metaState
        )
        touchCallback?.invoke(forwardedEvent)
        return super.onTouchEvent(event)
    }

    fun setTouchCallback(touchCallback: ((MotionEvent) -> Unit)?) {
        this.touchCallback = touchCallback
    }
}
