/*
 * Sets equal spacing around grid cells by splitting each horizontal gap between neighbouring cells
 * according to their column.
 */
package com.meldavan.jisuqingliguanjia.basic.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 *   网格RecyclerView的Item的间隔
 */

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    protected int mSpace = 10;
    private boolean mIncludeEdge = true; //是否包含边缘

    public GridItemDecoration(int space) {
        mSpace = space;
    }

    public GridItemDecoration(int space, boolean includeEdge) {
        mSpace = space;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The cast needs a GridLayoutManager. The column is position modulo span count, which
        // holds only when every item fills one span.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int itemPosition = parent.getChildLayoutPosition(view);
        //获取item位于第几列
        int column = itemPosition % spanCount;
        if (mIncludeEdge) {
            // With space 10 and 3 columns, integer maths gives columns 0, 1, 2 left 10, 7, 4 and
            // right 3, 6, 10. Each inner gap is 3+7 or 6+4 = 10, and both outer edges get 10.
            outRect.left = mSpace - column * mSpace / spanCount; //左边缘 = 空隙 - 空隙 * 列数 / 总列数
            outRect.right = (column + 1) * mSpace / spanCount; //右边缘 = 空隙 * ( 列数 + 1 ) / 总列数
            if (itemPosition < spanCount) { //第一行设置顶部间隔
                outRect.top = mSpace;
            }
            outRect.bottom = mSpace; //底部
        } else {
            // The same example gives left 0, 3, 6 and right 7, 4, 0, so inner gaps stay 10, outer
            // edges get 0, and only rows after the first get top space.
            outRect.left = column * mSpace / spanCount; //左边缘 = 空隙 * 列数 / 总列数
            outRect.right = mSpace - (column + 1) * mSpace / spanCount; //右边缘 = 空隙 - 空隙 * ( 列数 + 1 ) / 总列数
            if (itemPosition >= spanCount) {
                outRect.top = mSpace;
            }
        }

    }
}
