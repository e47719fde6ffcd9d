/*
 * Draws a two-option pill toggle: a rounded outline holding both labels, plus a filled rounded
 * rectangle over the chosen half, where that label is repainted in the checked text colour. Touch
 * handling only records the finger's x and invalidates. onDraw snaps that x to a half, sets
 * currentSelect and reports it to the listener, so the selection follows the finger while
 * dragging. The listener is called on every draw, including the first one with index 0, and not
 * only when the choice changes. All four colours come from the LajiXuanzeButton styleable
 * attributes.
 */
package com.meldavan.jisuqingliguanjia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.meldavan.jisuqingliguanjia.R;
import com.meldavan.jisuqingliguanjia.utils.DensityUtils;

public class LajiXuanzeButton extends View {
    private Paint mBackgroudPaint;
    private Paint mBackgroudTextPaint;
    private Paint mButtonPaint;
    private Paint mButtonTextPaint;
    //背景颜色
    private int mBtnbgColor;
    //背景文字颜色
    private int mBtnTextColor;
    //选中按钮颜色
    private int mBtnCheckBgColor;
    //选中按钮文字颜色
    private final int mBtnCheckTextColor;
    private Context mContext;
    private String[] selectString = {"扬声器除尘", "听筒除尘"};
    /**
     * Written only by onDraw and returned by getStatus, so it reads 0 before the first draw.
     */
    private int currentSelect = 0;//0,1
    /**
     * Holds the raw touch x in view pixels until onDraw rewrites it to 0 or to half the width.
     */
    private float currentX;
    private RectF mButtonRect;
    /**
     * When false, touches are still consumed but leave the selection as it is; setEnabledTouch
     * sets it.
     */
    private boolean isTouch = true;

    public LajiXuanzeButton(Context context) {
        this(context, null);
    }

    public LajiXuanzeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LajiXuanzeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Every missing colour defaults to opaque white.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LajiXuanzeButton);
        mBtnbgColor = array.getColor(R.styleable.LajiXuanzeButton_btnbgColor, 0xFFFFFFFF);
        mBtnTextColor = array.getColor(R.styleable.LajiXuanzeButton_btnTextColor, 0xFFFFFFFF);
        mBtnCheckBgColor = array.getColor(R.styleable.LajiXuanzeButton_btnCheckBgColor, 0xFFFFFFFF);
        mBtnCheckTextColor = array.getColor(R.styleable.LajiXuanzeButton_btnCheckTextColor, 0xFFFFFFFF);
        array.recycle();
        init();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stops a parent, such as a scrolling container, from taking over the gesture once the
        // finger drags across the toggle.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    private void init() {
        mBackgroudPaint = new Paint();
        mBackgroudPaint.setStrokeWidth(3);
        mBackgroudPaint.setColor(mBtnbgColor);
        mBackgroudPaint.setAntiAlias(true);
        // The 3 px stroke matches the outline's 3 px inset, so the stroke stays inside the view
        // bounds.
        mBackgroudPaint.setStyle(Paint.Style.STROKE);

        mBackgroudTextPaint = new Paint();
        mBackgroudTextPaint.setColor(mBtnTextColor);
        mBackgroudTextPaint.setAntiAlias(true);
        // Both text paints use 12 dp, so sizes measured with this paint in getTextWidth and
        // getTextHeight also fit the checked label.
        mBackgroudTextPaint.setTextSize(DensityUtils.dp2px(mContext, 12f));

        mButtonPaint = new Paint();
        mButtonPaint.setColor(mBtnCheckBgColor);
        mButtonPaint.setAntiAlias(true);
        mButtonPaint.setStyle(Paint.Style.FILL);

        mButtonTextPaint = new Paint();
        mButtonTextPaint.setColor(mBtnCheckTextColor);
        mButtonTextPaint.setAntiAlias(true);
        mButtonTextPaint.setTextSize(DensityUtils.dp2px(mContext, 12f));

    }

    private void drawBackground(Canvas canvas) {
        RectF outlineRect = new RectF();
        outlineRect.left = 3;
        outlineRect.top = 3;
        outlineRect.right = getMeasuredWidth() - 3;
        outlineRect.bottom = getMeasuredHeight() - 3;
        int pixels = DensityUtils.dp2px(mContext, 28f);
        canvas.drawRoundRect(outlineRect, pixels, pixels, mBackgroudPaint);

        for (int i = 0; i < 2; i++) {
            // Each label is centred in its half of the inner width: a measured width of 606 gives
            // an inner width of 600, so the labels centre at 150 and 450. The baseline sits half
            // the text height below the middle, which roughly centres the glyphs vertically.
            canvas.drawText(selectString[i], (getViewWidth() / 2) * i + (getViewWidth() / 2) / 2 - getTextWidth(selectString[i]) / 2.0F,
                    (getMeasuredHeight() - 6) / 2.0F + getTextHeight(selectString[i]) / 2.0F, mBackgroudTextPaint);
        }
    }

    private float getViewWidth() {
        return getMeasuredWidth() - 6;
    }


    private int getTextHeight(String s) {
        Rect rect = new Rect();
        mBackgroudTextPaint.getTextBounds(s, 0, s.length(), rect);
        return rect.height();
    }

    private int getTextWidth(String s) {
        Rect rect = new Rect();
        mBackgroudTextPaint.getTextBounds(s, 0, s.length(), rect);
        return rect.width();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true even when disabled keeps the gesture in this view, so views behind it do
        // not react.
        if (!isTouch) {
            return true;
        }
        switch (event.getAction()) {
            // Cancel keeps the last recorded x, so the selection stays where the finger last was.
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_DOWN:
                currentX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                currentX = event.getX();
                break;
        }
        // Invalidating after every event, moves included, redraws the checked half under the
        // finger as it drags.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        // Any x left of the middle selects 0, and the middle or beyond selects 1: with width 600,
        // a touch at 299 gives 0 and a touch at 300 gives 1.
        if (currentX < getMeasuredWidth() / 2.0F) {
            currentX = 0;
            currentSelect = 0;
        } else {
            currentX = getMeasuredWidth() / 2.0F;
            currentSelect = 1;
        }
        if (mButtonRect == null) {
            mButtonRect = new RectF();
        }
        // The filled rectangle is inset 3 px at the sides of its half and 4 px at top and bottom,
        // inside the outline; with width 600 and index 1 it spans 303 to 597.
        mButtonRect.left = currentX + 3;
        mButtonRect.top = 4;
        mButtonRect.right = getMeasuredWidth() / 2.0F - 3 + currentX;
        mButtonRect.bottom = getMeasuredHeight() - 4;
        int pixels = DensityUtils.dp2px(mContext, 28f);
        canvas.drawRoundRect(mButtonRect, pixels, pixels, mButtonPaint);

        if (currentSelect == 0) {
            canvas.drawText(selectString[0], (getViewWidth() / 2) / 2 - getTextWidth(selectString[0]) / 2.0F,
                    (getMeasuredHeight() - 6) / 2.0F + getTextHeight(selectString[0]) / 2.0F, mButtonTextPaint);
        } else if (currentSelect == 1) {
            canvas.drawText(selectString[1], getViewWidth() / 2 + (getViewWidth() / 2) / 2 - getTextWidth(selectString[1]) / 2.0F,
                    (getMeasuredHeight() - 6) / 2.0F + getTextHeight(selectString[1]) / 2.0F, mButtonTextPaint);
        }

        // Runs on every draw, so a listener must tolerate repeated calls with the same index.
        if (mListener != null) {
            mListener.onSelectChangedEvent(currentSelect);
        }
    }

    public interface onSelectChangedListener {
        void onSelectChangedEvent(int status);
    }

    private onSelectChangedListener mListener;

    public void setOnSelectChangedListener(onSelectChangedListener mOnSelectChangedListener) {
        this.mListener = mOnSelectChangedListener;
    }

    public int getStatus() {
        return currentSelect;
    }

    public void setEnabledTouch(boolean isTouch) {
        this.isTouch = isTouch;
    }
}
