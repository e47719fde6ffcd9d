package com.meldavan.jisuqingliguanjia.basic.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Toasts with the application context from ConstantUtils, so ConstantUtils.init must have run.
 * Only one toast is kept: a new one cancels the one still showing. Callable from any thread; the
 * toast is shown on the main thread.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    private ToastUtil() {
    }

    public static void showShort(String msg) {
        showSingletonText(msg, Toast.LENGTH_SHORT, 0);
    }

    public static void showShort(@StringRes int resId) {
        showShort(ConstantUtils.getAPPContext().getString(resId));
    }

    /**
     * @param duration Toast.LENGTH_SHORT / LENGTH_LONG, or milliseconds: more than 2000 ms shows
     *                 the long toast (the system has only the two lengths)
     * @param gravity  Gravity of the toast; 0 keeps the system position
     */
    public static void showSingletonText(String msg, int duration, int gravity) {
        // 空消息不提示
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> showSingletonText(msg, duration, gravity));
            return;
        }
        Context context = ConstantUtils.getAPPContext();
        int length = (duration == Toast.LENGTH_LONG || duration > 2000) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context, msg, length);
        if (gravity != 0) {
            sToast.setGravity(gravity, 0, 0);
        }
        sToast.show();
    }
}
