/*
 * Draws a three-option pill selector with a white outline, white labels and a white fill, where
 * the chosen label is repainted in main_blue. Touch down and move record the finger's x and
 * redraw, so the fill follows the finger. On lift, onTouchEvent snaps x to a third, sets
 * currentSelect and calls the listener once. onDraw repeats the same snapping on every frame, so
 * the fill always covers a whole third, even mid-drag. The parent is asked not to intercept
 * touches, and setEnabledTouch can freeze the selection while touches are still consumed.
 */
package com.meldavan.jisuqingliguanjia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.meldavan.jisuqingliguanjia.R;
import com.meldavan.jisuqingliguanjia.utils.DensityUtils;

/**
 * Three-segment selector. Indexes 0, 1 and 2 follow the order of selectString, and that index is what
 * listeners receive.
 */
public class PaiShuiButton extends View {
    private Paint mBackgroudPaint;
    private Paint mBackgroudTextPaint;
    private Paint mBtnPaint;
    private Paint mButtonTextPaint;
    private Context mContext;
    private String[] selectString = {"自定义排水", "深度排水", "浅度排水"};
    /**
     * Set both on lift and in onDraw; during a drag onDraw updates it without notifying the
     * listener.
     */
    private int currentSelect = 0;//0,1,2
    private float currentX;
    private RectF mButtonRect;
    private boolean isTouch = true;

    public PaiShuiButton(Context context) {
        this(context, null);
    }

    public PaiShuiButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaiShuiButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        mBackgroudPaint = new Paint();
        mBackgroudPaint.setStrokeWidth(3);
        mBackgroudPaint.setColor(0xFFFFFFFF);
        mBackgroudPaint.setAntiAlias(true);
        mBackgroudPaint.setStyle(Paint.Style.STROKE);

        mBackgroudTextPaint = new Paint();
        mBackgroudTextPaint.setColor(0xFFFFFFFF);
        mBackgroudTextPaint.setAntiAlias(true);
        // Both text paints are 14 dp, so label sizes measured with this paint also fit the
        // highlighted label.
        mBackgroudTextPaint.setTextSize(DensityUtils.dp2px(mContext, 14f));

        mBtnPaint = new Paint();
        mBtnPaint.setColor(0xFFFFFFFF);
        mBtnPaint.setAntiAlias(true);
        mBtnPaint.setStyle(Paint.Style.FILL);

        mButtonTextPaint = new Paint();
        mButtonTextPaint.setColor(ContextCompat.getColor(mContext, R.color.main_blue));
        mButtonTextPaint.setAntiAlias(true);
        mButtonTextPaint.setTextSize(DensityUtils.dp2px(mContext, 14f));
    }

    private void drawBackground(Canvas canvas) {
        RectF outlineRect = new RectF();
        outlineRect.left = 3;
        outlineRect.top = 3;
        outlineRect.right = getMeasuredWidth() - 3;
        outlineRect.bottom = getMeasuredHeight() - 3;
        int pixels = DensityUtils.dp2px(mContext, 28f);
        canvas.drawRoundRect(outlineRect, pixels, pixels, mBackgroudPaint);

        for (int i = 0; i < 3; i++) {
            // Labels centre in thirds of the inner width: a measured width of 606 gives an inner
            // width of 600, so the centres fall at 100, 300 and 500.
            canvas.drawText(selectString[i], (getViewWidth() / 3) * i + (getViewWidth() / 3) / 2 - getTextWidth(selectString[i]) / 2.0F,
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
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Keeps a parent container from taking over the gesture while the finger drags across the
        // segments.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouch) {
            // Disabled touches are still consumed, so they do not reach views behind, but the
            // selection stays put.
            return true;
        }
        switch (event.getAction()) {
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
                // With width 606 each third is 202: a lift at 150 gives index 0 and x 0, at 300
                // gives 1 and x 202, and at 500 gives 2 and x 404.
                if (currentX < getMeasuredWidth() / 3.0F) {
                    currentX = 0;
                    currentSelect = 0;
                } else if (currentX >= getMeasuredWidth() / 3.0F && currentX < (getMeasuredWidth() / 3.0F) * 2) {
                    currentX = getMeasuredWidth() / 3.0F;
                    currentSelect = 1;
                } else {
                    currentX = (getMeasuredWidth() / 3.0F) * 2;
                    currentSelect = 2;
                }
                // Only the lift notifies, so a tap on the segment already chosen reports that same
                // index again.
                if (mListener != null) {
                    mListener.onSelectChangedEvent(currentSelect);
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        // The same snapping as the lift branch, applied to the raw x from down and move, so the
        // fill jumps between thirds while dragging.
        if (currentX < getMeasuredWidth() / 3.0F) {
            currentX = 0;
            currentSelect = 0;
        } else if (currentX >= getMeasuredWidth() / 3.0F && currentX < (getMeasuredWidth() / 3.0F) * 2) {
            currentX = getMeasuredWidth() / 3.0F;
            currentSelect = 1;
        } else {
            currentX = (getMeasuredWidth() / 3.0F) * 2;
            currentSelect = 2;
        }
        if (mButtonRect == null) {
            mButtonRect = new RectF();
        }
        // The fill covers its third, inset 3 px at the sides and 4 px at top and bottom; for index
        // 2 with width 606 it spans 407 to 603.
        mButtonRect.left = currentX + 3;
        mButtonRect.top = 4;
        mButtonRect.right = getMeasuredWidth() / 3.0F - 3 + currentX;
        mButtonRect.bottom = getMeasuredHeight() - 4;
        int pixels = DensityUtils.dp2px(mContext, 28f);
        canvas.drawRoundRect(mButtonRect, pixels, pixels, mBtnPaint);

        if (currentSelect == 0) {
            canvas.drawText(selectString[0], (getViewWidth() / 3) / 2 - getTextWidth(selectString[0]) / 2.0F,
                    (getMeasuredHeight() - 6) / 2.0F + getTextHeight(selectString[0]) / 2.0F, mButtonTextPaint);
        } else if (currentSelect == 1) {
            canvas.drawText(selectString[1], getViewWidth() / 3 + (getViewWidth() / 3) / 2 - getTextWidth(selectString[1]) / 2.0F,
                    (getMeasuredHeight() - 6) / 2.0F + getTextHeight(selectString[1]) / 2.0F, mButtonTextPaint);
        } else if (currentSelect == 2) {
            canvas.drawText(selectString[2], getViewWidth() / 3 * 2 + (getViewWidth() / 3) / 2 - getTextWidth(selectString[2]) / 2.0F,
                    (getMeasuredHeight() - 6) / 2.0F + getTextHeight(selectString[2]) / 2.0F, mButtonTextPaint);
        }

    }

    public interface onSelectChangedListener {
        void onSelectChangedEvent(int status);
    }

    private onSelectChangedListener mListener;

    public void setOnSelectChangedListener(onSelectChangedListener mOnSelectChangedListener) {
        this.mListener = mOnSelectChangedListener;
    }

    public void setEnabledTouch(boolean isTouch) {
        this.isTouch = isTouch;
    }
}
