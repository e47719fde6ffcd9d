package com.meldavan.jisuqingliguanjia.basic.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.meldavan.jisuqingliguanjia.basic.R;
import com.meldavan.jisuqingliguanjia.basic.base.BaseApplication;

/**
 * 自定义：RecyclerView 分割线
 */
public class DIYItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Read once when the class loads; the no-argument constructor needs it for the default colour.
     */
    private final static BaseApplication application=BaseApplication.getApplication();
    protected int mChildCount;

    protected Paint mPaint;
    /*线条宽度 */
    protected int mLineWidth;
    /*线条颜色*/
    private int mColor;

    public DIYItemDecoration() {
        // The width is used as given, in pixels, for both offsets and drawing. No dp conversion
        // happens in this class.
        this(ContextCompat.getColor(application, R.color.decoration),1);
    }

    public DIYItemDecoration(int color,int lineWidth) {
        mColor = color;
        mLineWidth = lineWidth;
        init();
    }

    public DIYItemDecoration(int color) {
        this(color, 1);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Only attached, visible children are walked, not every adapter item.
        mChildCount = parent.getChildCount();
        for (int i = 0; i < mChildCount; i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildLayoutPosition(child);
            boolean left = shouldDrawLeft(pos);
            boolean top = shouldDrawTop(pos);
            boolean right = shouldDrawRight(pos);
            boolean bottom = shouldDrawBottom(pos);

            if (left) {
                drawLeft(child, c, pos);
            }

            if (top) {
                drawTop(child, c, pos);
            }
            if (right) {
                drawRight(child, c, pos);
            }
            if (bottom) {
                drawBottom(child, c, pos);
            }
        }
    }



    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildLayoutPosition(view);
        // The reserved sides must match the sides drawn in onDraw, so each line lands in space
        // kept free for it rather than over the item.
        outRect.set(shouldDrawLeft(pos) ? mLineWidth : 0,
                shouldDrawTop(pos) ? mLineWidth : 0,
                shouldDrawRight(pos) ? mLineWidth : 0,
                shouldDrawBottom(pos) ? mLineWidth : 0);
    }

    /**
     * @param view     item view
     * @param c        canvas object
     * @param position item position
     */
    protected void drawLeft(View view, Canvas c, int position) {
        //画左边线
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int top = view.getTop() - params.topMargin;
        int bottom = view.getBottom() + params.bottomMargin;
        // The line sits in the mLineWidth strip just outside the left margin, inside the offset
        // from getItemOffsets.
        int left = view.getLeft() - params.leftMargin;
        //draw left
        c.drawRect(left - mLineWidth, top, left, bottom, mPaint);
    }

    /**
     * @param view     item view
     * @param c        canvas object
     * @param position item position
     */
    protected void drawTop(View view, Canvas c, int position) {
        //画上边线
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int left = view.getLeft() - params.leftMargin;
        // When a left line is also drawn, the top line is widened by one width to the left so the
        // corner is filled.
        left = shouldDrawLeft(position) ? left - mLineWidth : left;
        int right = view.getRight() + params.rightMargin;
        int top = view.getTop() - params.topMargin;
        top = top - mLineWidth;
        //draw top
        c.drawRect(left, top, right, top + mLineWidth, mPaint);

    }

    /**
     * @param view     item view
     * @param c        canvas object
     * @param position item position
     */
    protected void drawRight(View view, Canvas c, int position) {
        //画右边线
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int top = view.getTop() - params.topMargin;
        // When a top line is also drawn, the right line is stretched up one width to close the
        // top-right corner.
        top = shouldDrawTop(position) ? top - mLineWidth : top;
        int bottom = view.getBottom() + params.bottomMargin;
        int left = view.getRight() + params.rightMargin;
        //draw right
        c.drawRect(left, top, left + mLineWidth, bottom, mPaint);
    }

    /**
     * @param view     item view
     * @param c        canvas object
     * @param position item position
     */
    protected void drawBottom(View view, Canvas c, int position) {
        //画下边线
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int left = view.getLeft() - params.leftMargin;
        // The bottom line is widened on each side that also has a vertical line, so both bottom
        // corners are filled.
        left = shouldDrawLeft(position) ? left - mLineWidth : left;
        int right = view.getRight() + params.rightMargin;
        right = shouldDrawRight(position) ? right + mLineWidth : right;
        int top = view.getBottom() + params.bottomMargin;
        //draw bottom
        c.drawRect(left, top, right, top + mLineWidth, mPaint);
    }

    /**
     * 指定position位置的item是否需要绘制左侧边线,默认不需要绘制
     *
     * @param pos item position
     * @return true if you want to draw left line,else return false
     */
    protected boolean shouldDrawLeft(int pos) {
        return false;
    }

    /**
     * 指定position位置的item是否需要绘制上边线,默认不需要绘制
     *
     * @param position item position
     * @return true if you want to draw top line,else return false
     */
    protected boolean shouldDrawTop(int position) {
        return false;
    }

    /**
     * 指定position位置的item是否需要绘制右侧边线,默认不需要绘制
     *
     * @param pos item position
     * @return true if you want to draw right line,else return false
     */
    protected boolean shouldDrawRight(int pos) {
        return false;
    }

    /**
     * 指定position位置的item是否需要绘制底部边线,其他边线都不绘制时绘制
     *
     * @param pos item position
     * @return true if you want to draw bottom line,else return false
     */
    protected boolean shouldDrawBottom(int pos) {
        // By default only the bottom line is drawn. A subclass that enables any other side turns
        // the bottom line off unless it also overrides this method.
        return !shouldDrawLeft(pos) && !shouldDrawTop(pos) && !shouldDrawRight(pos);
    }

    /**
     * 设置line width
     *
     * @param lineWidth width px
     */
    public void setLineWidth(int lineWidth) {
        // Takes effect the next time offsets are computed and items are drawn; nothing is
        // invalidated here.
        mLineWidth = lineWidth;
    }

    /**
     * 设置线条颜色
     *
     * @param color line color
     */
    public void setColor(int color) {
        mColor = color;
        if (mPaint != null) {
            mPaint.setColor(color);
        }
    }
}
