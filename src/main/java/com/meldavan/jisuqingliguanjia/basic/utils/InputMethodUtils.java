/*
 * Hides the soft keyboard by asking the input method manager to close it for the window that holds
 * the activity's focused view.
 */
package com.meldavan.jisuqingliguanjia.basic.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class InputMethodUtils {

    private InputMethodUtils() {
    }

    /**
     * 隐藏软键盘(当前焦点所在窗口；没有焦点时用 decor view 的窗口)
     */
    public static void hideKeyboard(Activity activity) {
        // A null activity is ignored.
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 asks for the keyboard to be hidden without the implicit-only or not-always
            // conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
