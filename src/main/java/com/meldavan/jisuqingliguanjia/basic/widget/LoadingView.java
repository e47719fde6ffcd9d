package com.meldavan.jisuqingliguanjia.basic.widget;

import android.content.Context;
import android.view.View;

/**
 * 加载中。ProgressDialog stops it when the dialog hides.
 */
public class LoadingView extends View {

    public LoadingView(Context context) {
        super(context);
    }

    /**
     * 停止动画
     */
    public void stop() {
        clearAnimation();
    }
}
