package com.meldavan.jisuqingliguanjia.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.meldavan.jisuqingliguanjia.R;

public class BolangView extends View {

    private Path mPath;
    private Paint mPaint;
    /**
     * 默认一条波长的宽
     */
    private int mBolangLength = 1000;
    private int mOffset;
    private int mScreenHeight;
    private int mScreenWidth;
    private int mCenterY;

    /**
     * 需要绘制的波长数量
     */
    private int mBolangCount;
    private Paint mCyclePaint;
    private ValueAnimator mAnimator;

    public BolangView(Context context) {
        this(context, null);
    }

    public BolangView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BolangView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor comes here, so mPath and mPaint, which onDraw requires, always exist.
        mPath = new Path();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(ContextCompat.getColor(context, R.color.wave_pink2));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

   /*
    *
    * 思路:
    * 依据控件高度和宽度,将屏幕宽度除于一个波长的宽得到一共需要多少个波长mBolangCount,最后再加上2个波长
    * 一共需要绘制(mBolangCount+2)个波长
    */

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPath.reset();
        //图案从中点Y向左偏移一个波浪
        mPath.moveTo(-mBolangLength + mOffset, mCenterY);

        // Each pass draws one wavelength as two quadratic halves: a curve bulging 60 px downward,
        // then one 60 px upward. Starting one wavelength left of zero keeps the left edge covered
        // while mOffset shifts right.
        for (int i = 0; i < mBolangCount; i++) {

            //绘制第一个波
            mPath.quadTo(-3 * mBolangLength / 4 + i * mBolangLength + mOffset, mCenterY + 60
                    , -mBolangLength / 2 + i * mBolangLength + mOffset, mCenterY);
            //绘制第二个波
            mPath.quadTo(-mBolangLength / 4 + i * mBolangLength + mOffset, mCenterY - 60
                    , i * mBolangLength + mOffset, mCenterY);
        }
        // Running down to the bottom corners and closing fills the whole area under the wave.
        mPath.lineTo(mScreenWidth, mScreenHeight);
        mPath.lineTo(0, mScreenHeight);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mScreenHeight = h;
        mScreenWidth = w;
        // The integer division runs first: width 1080 gives 1080/1000 = 1, then round(2.5) = 3
        // waves, which span from -1000 to 2000 before the offset.
        mBolangCount = (int) Math.round(mScreenWidth / mBolangLength + 1.5);
        mCenterY = mScreenHeight / 2;
    }

    public void startAnim(int time) {
        // The offset runs from 0 to one wavelength and repeats; a shift of exactly one wavelength
        // looks identical, so the loop shows no seam. time is milliseconds per wavelength.
        // A second call replaces the running animator instead of adding one.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        final ValueAnimator animator = ValueAnimator.ofInt(0, mBolangLength);
        mAnimator = animator;
        animator.setDuration(time);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (int) animation.getAnimatedValue();
                // postInvalidate queues the redraw through the view's message queue.
                postInvalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animator repeats forever, so it ends with the view's time on screen.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
