/*
 * Finds a descendant view's vertical offset inside a chosen ancestor by adding up layout offsets
 * along the parent chain. Each ancestor's scroll is subtracted on the way.
 */
package com.meldavan.jisuqingliguanjia.basic.widget

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent

import com.meldavan.jisuqingliguanjia.basic.utils.DLog

class ViewDistanceUtils {

    private fun getSystemBarHeight(): Float =
        Rect().top.toFloat()

    private fun getX(v: View?): Float =
         if (v != null) v.left + getParentX(v.parent) else 0F

    private fun getParentX(parent: ViewParent?):Float =
        if (parent != null && parent is ViewGroup) parent.left + getParentX(parent.parent) else 0F

    private fun getY(v:View?):Float =
         if (v != null) v.top + getParentY(v.parent) - getSystemBarHeight() else 0F

    private fun getParentY(parent: ViewParent?):Float =
         if (parent != null && parent is ViewGroup) parent.top + getParentY(parent.parent) else 0F

    companion object {
        /**
         * Starts from the descendant's left and top, then adds each ancestor's left minus scrollX
         * and top minus scrollY. It stops at m_scrollview, whose own offset and scroll are not
         * added, or at the first parent that is not a View. For example, a descendant at top 30
         * inside a parent at top 100 scrolled by 40 gives 30 + (100 - 40) = 90. Only the rounded y
         * value is returned.
         */
        fun getRootHeight(m_scrollview: ViewParent, descendant: View): Int {
            var coord = IntArray(2)
            // coord is still all zeros here, so the float sums start at 0, 0.
            var coord2 = floatArrayOf(coord[0].toFloat(), coord[1].toFloat())
            coord2[0] += descendant.left.toFloat()
            coord2[1] += descendant.top.toFloat()
            var viewParent = descendant.parent
            while (viewParent is View && viewParent != m_scrollview) {
                var viewGroup = viewParent as View
                coord2[0] += (viewGroup.left - viewGroup.scrollX).toFloat()
                coord2[1] += (viewGroup.top - viewGroup.scrollY).toFloat()
                DLog.i("ViewDistanceUtils${viewGroup.top}-${viewGroup.scrollY}")
                viewParent = viewGroup.parent
            }
            coord[0] = Math.round(coord2[0])
            coord[1] = Math.round(coord2[1])
            println("coord[0]:${coord[0]}")
            println("coord[1]:${coord[1]}")
            return coord[1]
        }
    }
}
