package com.meldavan.jisuqingliguanjia.basic.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 富文本拼接。每段文字的样式写在该段之后、下一个 append 之前：
 * <pre>
 * SpannableStringUtils.getBuilder("《用户协议》").setClickSpan(span).setForegroundColor(blue)
 *         .append(" & ").setForegroundColor(black)
 *         .create();
 * </pre>
 * A clickable segment needs a LinkMovementMethod on its TextView to receive taps.
 */
public class SpannableStringUtils {

    private SpannableStringUtils() {
    }

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
        private CharSequence mText;             // 当前段
        private int mForegroundColor;
        private boolean mHasForegroundColor;
        private ClickableSpan mClickSpan;

        private Builder(CharSequence text) {
            mText = text;
        }

        /**
         * 当前段可点击
         */
        public Builder setClickSpan(ClickableSpan clickSpan) {
            mClickSpan = clickSpan;
            return this;
        }

        /**
         * 当前段文字颜色(ARGB 颜色值，不是资源 id)
         */
        public Builder setForegroundColor(int color) {
            mForegroundColor = color;
            mHasForegroundColor = true;
            return this;
        }

        /**
         * 结束当前段，text 成为新的当前段
         */
        public Builder append(CharSequence text) {
            applyLast();
            mText = text;
            return this;
        }

        public SpannableStringBuilder create() {
            applyLast();
            return mBuilder;
        }

        private void applyLast() {
            if (mText == null) return;
            int start = mBuilder.length();
            mBuilder.append(mText);
            int end = mBuilder.length();
            // The colour span is added after the click span, so it wins over the link colour the
            // click span may set.
            if (mClickSpan != null) {
                mBuilder.setSpan(mClickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (mHasForegroundColor) {
                mBuilder.setSpan(new ForegroundColorSpan(mForegroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mText = null;
            mClickSpan = null;
            mHasForegroundColor = false;
        }
    }
}
