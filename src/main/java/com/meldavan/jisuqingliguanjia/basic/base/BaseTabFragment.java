/*
 * By default keeps the first root view across view recreation and detaches it from any old parent
 * before returning it, since a View can have only one parent. Overriding isReusingRootView to
 * return false builds a fresh view each time.
 */
package com.meldavan.jisuqingliguanjia.basic.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public abstract class BaseTabFragment extends BaseLazyFragment {
    public BaseTabFragment() {
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the root view is reused, super.onCreateView and its initView hook run only for the
        // first view.
        if (this.isReusingRootView()) {
            if (this.rootView == null) {
                this.rootView = (ViewGroup)super.onCreateView(inflater, container, savedInstanceState);
            }

            ViewGroup parent = (ViewGroup)this.rootView.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        } else {
            this.rootView = (ViewGroup)super.onCreateView(inflater, container, savedInstanceState);
        }

        return this.rootView;
    }

    protected boolean isReusingRootView() {
        return true;
    }
}
