package com.meldavan.jisuqingliguanjia.basic.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 过滤 emoji 表情：输入或粘贴的文字中的 emoji 被去掉，其余文字保留。
 * Counted as emoji: characters outside the Basic Multilingual Plane (surrogate pairs, e.g. 😀),
 * the Miscellaneous Symbols and Dingbats blocks (☀ ✂), and the joiners and selectors that combine
 * emoji (U+200D, U+FE0F, U+20E3).
 */
public class NoEmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        int i = start;
        while (i < end) {
            int codePoint = Character.codePointAt(source, i);
            int count = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (kept != null) {
                kept.appendCodePoint(codePoint);
            }
            i += count;
        }
        // null keeps the source unchanged (and its spans)
        return kept;
    }

    private static boolean isEmoji(int codePoint) {
        return codePoint > 0xFFFF
                || Character.isSurrogate((char) codePoint)      // a lone half of a pair
                || (codePoint >= 0x2600 && codePoint <= 0x27BF) // 杂项符号、装饰符号
                || codePoint == 0x200D || codePoint == 0xFE0F || codePoint == 0x20E3;
    }
}
