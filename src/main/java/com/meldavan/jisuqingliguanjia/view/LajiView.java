/*
 * Animates a set of filled circles that drift upward and off the top of the view. onSizeChanged
 * fills the list through buildQiu with random sizes and positions. createAnimation starts one
 * ValueAnimator per circle, and each listener moves its circle along a curve and calls invalidate
 * so onDraw repaints the whole list. When the last index's animator reaches its end value, the
 * list is rebuilt and createAnimation runs again, so the cycle repeats; stopAnimation only sets a
 * flag that every listener checks on its next frame.
 */
package com.meldavan.jisuqingliguanjia.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.meldavan.jisuqingliguanjia.R;
import com.meldavan.jisuqingliguanjia.entity.Laji;

import java.util.ArrayList;
import java.util.Random;

public class LajiView extends View {

    private ArrayList<Laji> mLajis = new ArrayList<>();
    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    private Context mContext;
    private Resources mResources;
    private Random mRandom;
    /**
     * Shared by all listeners: each listener constructor overwrites them with its circle's start
     * point before copying that point into its own fields.
     */
    int startX;
    int startY;

    /**
     * Read by every running listener on every frame; createAnimation resets it to false before
     * starting new animators.
     */
    private boolean isStop;

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(mContext, R.color.main_blue));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    public LajiView(Context context) {
        this(context, null);
    }

    public LajiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LajiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mResources = context.getResources();
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Cleared first so a resize replaces the circles instead of adding more.
        mLajis.clear();
        buildQiu();
    }

    private void buildQiu() {
        mRandom = new Random();
        // the bound is drawn again on every iteration
        for (int i = 0; i < mRandom.nextInt(6) + 8; i++) {
            int radiusDp = mRandom.nextInt(8) + 4;
            int radiusPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp, mResources.getDisplayMetrics());
            int xLeft = 0;
            int xRight = mWidth + 100;
            // x runs from 2r to mWidth + 100 + 2r; with mWidth 1080 and r 20 that is 40 to 1220,
            // so some circles start past the right edge.
            int randWidth = mRandom.nextInt(xRight - xLeft + 1) + xLeft + (2 * radiusPx);
            // The integer division happens first: mHeight 1000 gives 600, so y lies between 200
            // and 800, the middle 60 percent of the height.
            int ym = mHeight / 10 * 6;
            float randHigt = mRandom.nextInt(ym + 1) + mHeight * 0.2F;
            Laji quan = new Laji.Builder()
                    .radius(radiusPx)
                    .delays(0)
                    .x(randWidth)
                    .y(randHigt)
                    .build();
            // Left-half circles head for a quarter to a half of the width plus 2r, and right-half
            // ones for the half plus up to a fifth minus 2r; with mWidth 1080 that is 270 to 540 +
            // 2r and 540 to 756 − 2r, so every circle drifts toward the centre.
            if (quan.getX() < mWidth / 2) {
                quan.endx = mRandom.nextInt(mWidth / 4 + 1) + mWidth / 4 + quan.getRadius() * 2;
                quan.endy = -quan.getRadius();
            } else {
                quan.endx =  mWidth * 2 / 4 + mRandom.nextInt(mWidth / 5 + 1) - quan.getRadius() * 2;
                quan.endy = -quan.getRadius();
            }
            mLajis.add(quan);
        }
    }

    public void createAnimation() {
        isStop = false;
        for (int i = 0, l = mLajis.size(); i < l; i++) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            // Duration and delay both grow with the index, so the last circle finishes last: index
            // 0 runs 530 ms after 100 ms and index 9 runs 800 ms after 1000 ms. This ordering lets
            // the last index trigger the restart.
            valueAnimator.setDuration(500 + ((i + 1) * 30));
            valueAnimator.setStartDelay((i + 1) * 100);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addUpdateListener(new BubbleAnimatorUpdateListener(i, mLajis.get(i)));
            valueAnimator.start();
        }
    }

    public void stopAnimation(){
        isStop = true;
    }

    class BubbleAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private Laji mLaji;
        private int index;
        float Px0;
        float Py0;

        float Px1;
        float Py1;

        int endX;
        int endY = 0;

        public BubbleAnimatorUpdateListener(int i, Laji quan) {
            this.mLaji = quan;
            this.index = i;
            startX = (int) quan.getX();
            startY = (int) quan.getY();
            Px0 = startX;
            Py0 = startY;
            endX = (int) mLaji.endx;
            // The curve ends at this listener's own endY, twice the radius above the top edge, so
            // the whole circle has left the view at t = 1.
            endY = -mLaji.getRadius() * 2;
            // The control point sits at the end x and the start y, so the circle moves mostly
            // sideways at first and then rises.
            Px1 = endX;
            Py1 = startY;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float t = (float) animation.getAnimatedValue();
            if (isStop){
                animation.cancel();
                mLajis.clear();
                buildQiu();
            }else {
                // quadratic Bezier curve from the start point to the end point
                mLaji.setX((float) (Px0 * Math.pow((1 - t), 2) + 2 * t * (1 - t) * Px1 + Px1 * Math.pow(t, 2)));
                mLaji.setY((float) (Py0 * Math.pow((1 - t), 2) + 2 * t * (1 - t) * Py1 + endY * Math.pow(t, 2)));
            }
            // Only the last index's listener restarts the cycle, on the frame whose animated value
            // is exactly 1.0; the other circles stay at their end points until then.
            if (1.0F == (float) animation.getAnimatedValue()) {
                if (mLajis.size() - 1 == index) {
                    mLajis.clear();
                    buildQiu();
                    createAnimation();
                }
            }
            invalidate();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
            if (mLajis != null) {
                for (Laji quan : mLajis) {
                    canvas.save();
                    canvas.drawCircle(quan.getX(), quan.getY(), quan.getRadius(), mPaint);
                    canvas.restore();
                }
            }
    }
}
