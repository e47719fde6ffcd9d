/*
 * Draws six bubbles that rise over the layout and animates them by redrawing itself about every 10
 * ms. The constructor sets up the paint and per-frame speeds and creates one bubble per start
 * location with a random speed. onSizeChanged supplies the width and height that every position,
 * alpha and radius is scaled from. Each onDraw moves every bubble up, fades it and grows it
 * according to its height, then schedules the next frame.
 */
package com.meldavan.jisuqingliguanjia.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.meldavan.jisuqingliguanjia.R;
import com.meldavan.jisuqingliguanjia.entity.BoliQiu;

import java.util.ArrayList;
import java.util.Random;

public class BoliQiuView extends FrameLayout {


    /**
     * Filled once in the constructor; drawing then changes the entries in place on every frame.
     */
    private ArrayList<BoliQiu> mBoliQius = new ArrayList<>();

    /**
     * 气泡起始位置（占控件宽、高的比例）
     */
    private static final float[][] START_LOCATIONS = {
            {0.25f, 0.85f}, {0.35f, 0.87f}, {0.1f, 0.75f},
            {0.45f, 0.92f}, {0.7f, 0.77f},
            {0.87f, 0.85f},
    };

    /**
     * Speeds are in pixels moved per frame.
     */
    private int mFastSpeed;
    private int mMediumSpeed;
    private int mSlowSpeed;
    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    private Random mRandom;
    private float mSizeLevel;
    private Resources mResources;

    public BoliQiuView(Context context) {
        this(context, null);
    }

    public BoliQiuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoliQiuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mResources = context.getResources();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(ContextCompat.getColor(context, R.color.main_blue));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // A layout group without a background skips onDraw unless told it draws.
        setWillNotDraw(false);
        initView();

    }

    private void huaBoliQiu(Canvas canvas) {
        for (BoliQiu qiu : mBoliQius) {
            // x is recomputed from the width fraction on every frame, so it follows size changes.
            qiu.x = (int) (qiu.sizeList[0] * mWidth);
            // At or above the top, the bubble restarts at its start fraction of the height. With
            // h=1000 and 0.85 it restarts at 850, and at 3 px per frame it reaches the top after
            // about 284 frames.
            if (qiu.y <= 0) {
                qiu.y = (int) (qiu.sizeList[1] * mHeight);
            } else {
                qiu.y -= qiu.s;
            }
            // Alpha falls as the bubble rises, so it fades out near the top.
            mPaint.setAlpha(getAlpha(qiu.y));
            qiu.r = getBubbleSize(qiu.y);
            canvas.drawCircle(qiu.x, qiu.y, qiu.r, mPaint);
        }
        // Each draw schedules the next one, so the animation keeps running only through this call;
        // there is no separate animator.
        postInvalidateDelayed(10);
    }

    /**
     * 获取透明度 用y高度值除以控件的总高度占255的比例
     */
    private int getAlpha(int y) {
        int alpha = 0;
        if (y <= 0) {
            alpha = 0;
        } else {
            // Example: h=1000 and y=850 give 255/1000*850 = 216.75, which becomes 216.
            alpha = (int) (255f / mHeight * 1.0f * y);
        }
        return alpha;
    }

    private void initBoliQius() {
        for (int i = 0; i < START_LOCATIONS.length; i++) {
            BoliQiu qiu = new BoliQiu();
            qiu.sizeList = START_LOCATIONS[i];
            // Speed is 0.5, 0.75 or 1 dp, truncated to whole pixels but at least 1. At density 3 that
            // is 1, 2 or 3 px per frame.
            switch (mRandom.nextInt(3)) {
                case 0:
                    qiu.s = mSlowSpeed;
                    break;
                case 1:
                    qiu.s = mMediumSpeed;
                    break;
                case 2:
                    qiu.s = mFastSpeed;
                    break;
                default:
                    qiu.s = mMediumSpeed;
            }
            // Only a starting radius; the first draw replaces it with getBubbleSize.
            qiu.r = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mResources.getDisplayMetrics());
            mBoliQius.add(qiu);
        }
    }

    /**
     * 返回气泡的大小  =  （控件的高度- 当前气泡y高度位置） / mSizeLevel + 4dp
     */
    private float getBubbleSize(int y) {
        // The radius grows as the bubble rises. With h=1000, mSizeLevel=100 and density 3, y=850
        // gives 1+12=13, and y near 0 gives 9+12=21. Each term is cut to an int before they are
        // added.
        return (int) ((mHeight - y) / mSizeLevel) + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mResources.getDisplayMetrics());
    }

    private void initView() {
        mRandom = new Random();
        // At density 1, both 0.5 dp and 0.75 dp truncate to 0, so slow and medium become 1 px, the
        // same as fast.
        mSlowSpeed = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, mResources.getDisplayMetrics()));
        mMediumSpeed = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.75f, mResources.getDisplayMetrics()));
        mFastSpeed = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, mResources.getDisplayMetrics()));
        initBoliQius();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        huaBoliQiu(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Integer division, so h=1000 gives 100 and the growth term of the radius tops out just
        // under 10 px.
        mSizeLevel = mHeight / 10;
    }
}
