/*
 * Keeps an integer progress within 0..max, and each change requests a redraw. onDraw turns
 * progress/max into a percentage label and places it along the bar. Paints and sizes are fixed at
 * construction: a 2 dp reached bar and 10 dp text in the theme blue, a 1 dp light grey unreached
 * bar, and a 3 dp gap on each side of the text. onMeasure decides only the height, and the width
 * comes from the parent.
 */
package com.meldavan.jisuqingliguanjia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.meldavan.jisuqingliguanjia.R;
import com.meldavan.jisuqingliguanjia.utils.DensityUtils;

/**
 * Horizontal progress bar with the percentage drawn inside the bar: the reached part left of the
 * text, the unreached part right of it. The text moves along with the progress.
 */
public class NumberProgressBar extends View {
    /**
     * max starts at 100 and setMax only accepts values above 0, so the divisions in onDraw never
     * divide by zero.
     */
    private int max = 100;
    private int progress = 0;

    private final Paint mReachedPaint;
    private final Paint mUnreachedPaint;
    private final Paint mTextPaint;
    private final float mReachedHeight;
    private final float mUnreachedHeight;
    private final float mTextOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int reachedColor = ContextCompat.getColor(context, R.color.main_blue);
        // dp2px returns whole pixels, so these sizes are whole numbers stored as float.
        mReachedHeight = DensityUtils.dp2px(context, 2f);
        mUnreachedHeight = DensityUtils.dp2px(context, 1f);
        mTextOffset = DensityUtils.dp2px(context, 3f);

        mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mReachedPaint.setColor(reachedColor);

        mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnreachedPaint.setColor(0xFFCCCCCC);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(reachedColor);
        mTextPaint.setTextSize(DensityUtils.dp2px(context, 10f));
    }

    public int getMax() {
        return max;
    }

    /**
     * Values of 0 or less are ignored; a progress above the new max is lowered to it.
     */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            if (progress > max) {
                progress = max;
            }
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Kept within 0..max.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        // The height is the tallest of the text line and the two bar heights, rounded up, plus
        // vertical padding; for example, a 13.4 px text line gives 14 px before padding.
        int wanted = (int) Math.ceil(Math.max(textHeight, Math.max(mReachedHeight, mUnreachedHeight)))
                + getPaddingTop() + getPaddingBottom();
        // The width asks only for the suggested minimum, so under a wrap_content spec the bar may
        // get little width; it relies on the layout to size it.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(wanted, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division truncates: progress 2 of max 3 shows 66%, not 67%.
        String text = (progress * 100 / max) + "%";
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // The vertical middle of the padded area; the bars and the text are centred on it.
        float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;

        // the text sits at the progress point; the bars fill the rest of the width on both sides
        float textStart = left + mTextOffset
                + (right - left - textWidth - 2 * mTextOffset) * progress / max;
        // Example with no padding, width 300, text width 30 and a 3 px gap at progress 50 of 100:
        // textStart = 3 + (300 − 30 − 6) × 0.5 = 135, the reached bar spans 0..132 and the
        // unreached bar 168..300. At 0 the reached bar is skipped; at max the text ends 3 px
        // before the right edge and the unreached bar is skipped.
        float reachedEnd = textStart - mTextOffset;
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - mReachedHeight / 2, reachedEnd,
                    centerY + mReachedHeight / 2, mReachedPaint);
        }
        float unreachedStart = textStart + textWidth + mTextOffset;
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - mUnreachedHeight / 2, right,
                    centerY + mUnreachedHeight / 2, mUnreachedPaint);
        }
        // ascent is negative, so subtracting half of descent + ascent puts the visual middle of
        // the text on centerY.
        float baseline = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(text, textStart, baseline, mTextPaint);
    }
}
