/*
 * Contract shared by BaseActivity and BaseFragment: layout id, view setup hook, reload toggle and
 * optional presenter.
 */
package com.meldavan.jisuqingliguanjia.basic.base;

import android.view.View;

import com.meldavan.jisuqingliguanjia.basic.presenter.RxPresenter;

public interface IPage {
    int getContentViewId();

    void initView(View view);

    void setReloadVisibility(boolean flag);

    default RxPresenter bindRxPresenter() {
        return null;
    }
}
