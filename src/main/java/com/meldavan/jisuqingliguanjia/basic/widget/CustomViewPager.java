/*
 * Wraps a ViewPager that fills this FrameLayout and adds timed auto-advance and tap detection.
 * start() posts a runnable on this view's queue that reposts itself, and stop() removes it. The
 * pager's touch listener pauses autoplay on finger down, restarts it on up or cancel, and reports
 * a tap to the item-click listener. Adapter, current-item and page-listener calls pass straight
 * through to the inner pager.
 */
package com.meldavan.jisuqingliguanjia.basic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/***
 * 自定义ViewPager，实现了banner自动轮播，
 * 点击轮播图等一些自定义功能。
 */
public class CustomViewPager extends FrameLayout implements View.OnTouchListener{

    /**
     * Item 点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(ViewPager pager, View view, int position);
    }

    /**
     * Milliseconds between automatic advances; setDuration changes it for later postings.
     */
    private static final long DEFAULT_DURATION = 500;

    private ViewPager mViewPager;

    private long duration = DEFAULT_DURATION;

    /**
     * Wall-clock time of the runnable's last reposting, used to limit how often it reposts itself.
     */
    private long lastTime;

    private OnItemClickListener mListener;

    private long mDownCurrentTime;

    private float mDownX;

    private Runnable mAction;


    public CustomViewPager(@NonNull Context context) {
        this(context, null);
    }

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        initViewPager();
        mViewPager.setOnTouchListener(this);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        mViewPager = new ViewPagerFixed(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(mViewPager, params);
    }

    /**
     * 开始轮播图切换
     */
    public void start() {
        // The runnable is built once and reused, so stop() removes exactly the instance that was
        // posted.
        if (mAction == null)
            mAction = () -> {
                if (mViewPager == null || mViewPager.getAdapter() == null)
                    return;

                try {
                    long now = System.currentTimeMillis();
                    int index = mViewPager.getCurrentItem();
                    // On the last page the pager jumps to index 1, not 0, without animation;
                    // otherwise it scrolls smoothly on. With 5 pages, index 4 goes to 1 and index
                    // 2 goes to 3.
                    if (mViewPager.getAdapter().getCount() - 1 == index) {
                        mViewPager.setCurrentItem(1, false);
                    } else {
                        mViewPager.setCurrentItem(index + 1);
                    }
                    // The runnable reposts itself only when at least duration milliseconds have
                    // passed since its last reposting, so a run arriving sooner adds no further
                    // posting.
                    if (now - lastTime >= duration) {
                        CustomViewPager.super.postDelayed(mAction, duration);
                        lastTime = now;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        // Removing any pending run first means repeated start() calls leave a single pending
        // advance.
        stop();
        super.postDelayed(mAction, duration);
    }

    /**
     * 停止轮播
     */
    public void stop() {
        if (mAction != null)
            super.removeCallbacks(mAction);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing mAction makes the next start() build a new runnable, and the click listener
        // must be set again after reattaching.
        stop();
        mListener = null;
        mAction = null;
    }


    public void setAdapter(PagerAdapter adapter, int count) {
        // An empty adapter is ignored, so the pager keeps its previous adapter.
        if (count == 0)
            return;
        mViewPager.setAdapter(adapter);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.setAdapter(adapter, adapter.getCount());
    }

    public void setCurrentItem(int pos) {
        mViewPager.setCurrentItem(pos);
    }

    public void setCurrentItem(int pos, boolean smoothScroll) {
        mViewPager.setCurrentItem(pos, smoothScroll);
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }


    public PagerAdapter getAdapter() {
        return mViewPager.getAdapter();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // A finger down pauses autoplay and records where and when the touch began, for the
            // tap test on release.
            case MotionEvent.ACTION_DOWN:
                stop();
                mDownX = event.getX();
                mDownCurrentTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_CANCEL:
                start();
                break;
            case MotionEvent.ACTION_UP:
                // A release counts as a tap if it comes under 800 ms after the down and less than
                // 30 px sideways from it. A 200 ms touch that moves 12 px fires onItemClick, but a
                // 40 px drag does not; autoplay restarts either way.
                if (System.currentTimeMillis() - mDownCurrentTime < 800 && Math.abs(mDownX - event.getX()) < 30 && mListener != null) {
                    int pos = mViewPager.getCurrentItem();
                    // Children are kept in the order the pages were added, so the current page is
                    // the child that stands where the pager has scrolled to.
                    View view = null;
                    for (int i = 0; i < mViewPager.getChildCount(); i++) {
                        if (mViewPager.getChildAt(i).getLeft() == mViewPager.getScrollX()) view = mViewPager.getChildAt(i);
                    }
                    mListener.onItemClick(mViewPager, view, pos);
                }
                start();
        }
        // Returning false leaves the event to the ViewPager, so swiping still works.
        return false;
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }
}
