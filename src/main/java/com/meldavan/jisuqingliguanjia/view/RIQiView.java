/*
 * Keeps the scroll state as one float, mPosition, counted in items, and derives the rest from it:
 * onDraw lays out rows around it, getSelectedIndex rounds it and touch handling moves it. A drag
 * changes mPosition directly. On release, fling() or snap() hands the motion to the OverScroller,
 * which works in pixels (position × mItemHeight), and computeScroll converts back each frame. A
 * fling that runs to its end is followed by a snap. Only a finished snap, or a release already on
 * a whole item, calls the listener, so setData and setSelected stay silent.
 */
package com.meldavan.jisuqingliguanjia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.core.content.ContextCompat;

import com.meldavan.jisuqingliguanjia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker showing five rows. Dragging or flinging scrolls the list; when it comes to rest it
 * snaps so that one item sits in the centre row, and that item is the selected one. The list does
 * not wrap around: it stops at the first and the last item.
 */
public class RIQiView extends View {
    /**
     * The centre row plus VISIBLE_ITEMS / 2 = 2 rows (integer division) above and below it.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Length in milliseconds of the settle animation passed to startScroll.
     */
    private static final int SNAP_DURATION = 200;

    private final List<String> mDataList = new ArrayList<>();
    private final Paint mPaint;
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;

    private int mThemeColor;
    private int mNormalColor = 0xFF999999;
    /**
     * Scroll position in items: 0 puts the first item in the centre row, 1.5 is half way between
     * the second and the third.
     */
    private float mPosition = 0;
    /**
     * Row height in pixels, set in onSizeChanged. It is 0 before the first layout, and drawing and
     * touch handling do nothing until it is positive.
     */
    private float mItemHeight;
    /**
     * Only updated once dragging has started, so the touch slop is measured from the down point.
     */
    private float mLastY;
    /**
     * Set once a move passes the touch slop; a release without dragging only snaps and never
     * flings.
     */
    private boolean mDragging;
    /**
     * True while the scroller runs a fling, false while it runs the final snap.
     */
    private boolean mFlinging;
    private onSelectListener mSelectListener;

    public RIQiView(Context context) {
        this(context, null);
    }

    public RIQiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RIQiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mThemeColor = ContextCompat.getColor(context, R.color.main_blue);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Replaces the items and selects the first one.
     */
    public void setData(List<String> data) {
        // Stops any running fling or snap so computeScroll cannot overwrite the reset position
        // with a stale scroller value.
        mScroller.forceFinished(true);
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }
        mPosition = 0;
        invalidate();
    }

    /**
     * Moves the given item to the centre without notifying the listener. Out-of-range indexes are
     * clamped to the list.
     */
    public void setSelected(int selected) {
        if (mDataList.isEmpty()) {
            return;
        }
        mScroller.forceFinished(true);
        // For example, 7 on a 5-item list becomes 4, and -1 becomes 0.
        mPosition = Math.max(0, Math.min(selected, mDataList.size() - 1));
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * Colour of the selected (centre) item.
     */
    public void setThemeColor(int color) {
        mThemeColor = color;
        invalidate();
    }

    private int getSelectedIndex() {
        // Math.round rounds halves up, so position 1.5 selects index 2 and 1.49 selects index 1.
        return Math.round(mPosition);
    }

    private float maxPosition() {
        // 0 rather than -1 for an empty list, so the clamps still have a valid range.
        return Math.max(0, mDataList.size() - 1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, 250 px of height with no padding gives 50 px rows.
        mItemHeight = (h - getPaddingTop() - getPaddingBottom()) / (float) VISIBLE_ITEMS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty() || mItemHeight <= 0) {
            return;
        }
        float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float maxTextSize = mItemHeight * 0.6f;
        int selected = getSelectedIndex();
        // Draws the visible rows plus one extra on each side, so a row scrolling in is already
        // drawn at the edge. Position 3.4 gives indexes 0..7, clamped to the list.
        int first = Math.max(0, (int) Math.floor(mPosition) - VISIBLE_ITEMS / 2 - 1);
        int last = Math.min(mDataList.size() - 1, (int) Math.ceil(mPosition) + VISIBLE_ITEMS / 2 + 1);
        for (int i = first; i <= last; i++) {
            float distance = i - mPosition;
            // items shrink and fade the further they are from the centre row
            float scale = Math.max(0f, 1f - Math.abs(distance) / (VISIBLE_ITEMS / 2f + 1));
            // scale falls by 1/3.5 per row from the centre. Two rows away it is 1 − 2/3.5 ≈ 0.43,
            // which gives text at about 71% of the largest size and an alpha of about 153.
            mPaint.setTextSize(maxTextSize * (0.5f + 0.5f * scale));
            mPaint.setColor(i == selected ? mThemeColor : mNormalColor);
            // The alpha is set after setColor because setColor also replaces the alpha.
            mPaint.setAlpha((int) (255 * (0.3f + 0.7f * scale)));
            float y = centerY + distance * mItemHeight;
            float baseline = y - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(mDataList.get(i), centerX, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With nothing to scroll, the event goes to the default View handling instead of being
        // consumed here.
        if (mDataList.isEmpty() || mItemHeight <= 0) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastY = event.getY();
                mDragging = false;
                if (getParent() != null) {
                    // Keeps parent views from taking over the gesture once it has started on this
                    // view.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                if (!mDragging && Math.abs(dy) < mTouchSlop) {
                    break;
                }
                mDragging = true;
                mLastY = event.getY();
                // dragging down brings the earlier items into the centre
                mPosition = Math.max(0, Math.min(mPosition - dy / mItemHeight, maxPosition()));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second, capped at the system maximum.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                float velocityY = mVelocityTracker.getYVelocity();
                if (mDragging && Math.abs(velocityY) > mMinFlingVelocity) {
                    fling(velocityY);
                } else {
                    snap();
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                snap();
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void fling(float velocityY) {
        mFlinging = true;
        // The position in items becomes whole pixels, for example 2.3 × 50 = 115. The fling is
        // bounded between 0 and the last item's offset so it stops at the list ends, and the
        // velocity is negated because a downward swipe must lower the position.
        int start = Math.round(mPosition * mItemHeight);
        mScroller.fling(0, start, 0, (int) -velocityY, 0, 0, 0,
                Math.round(maxPosition() * mItemHeight));
        postInvalidateOnAnimation();
    }

    /**
     * Scrolls to the nearest whole item, then reports it.
     */
    private void snap() {
        mFlinging = false;
        int start = Math.round(mPosition * mItemHeight);
        // The pixel offset of the nearest item. If the view is already there, the item is reported
        // at once instead of animating.
        int end = Math.round(getSelectedIndex() * mItemHeight);
        if (start == end) {
            mPosition = getSelectedIndex();
            invalidate();
            performSelect();
            return;
        }
        mScroller.startScroll(0, start, 0, end - start, SNAP_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // The isFinished check further down catches the frame on which the scroller reaches its
        // end.
        if (mScroller.isFinished() || !mScroller.computeScrollOffset()) {
            return;
        }
        mPosition = Math.max(0, Math.min(mScroller.getCurrY() / mItemHeight, maxPosition()));
        if (mScroller.isFinished()) {
            // A finished fling rarely stops on a whole item, so a snap follows it; a finished snap
            // instead rounds off any pixel error and reports the item.
            if (mFlinging) {
                snap();
            } else {
                mPosition = getSelectedIndex();
                performSelect();
            }
        }
        // Keeps frames coming; once the scroller has finished, the next call returns at the top.
        postInvalidateOnAnimation();
    }

    private void performSelect() {
        if (mSelectListener != null && !mDataList.isEmpty()) {
            // The listener receives the centre item's string, not its index.
            mSelectListener.onSelect(mDataList.get(getSelectedIndex()));
        }
    }

    public interface onSelectListener {
        void onSelect(String value);
    }
}
