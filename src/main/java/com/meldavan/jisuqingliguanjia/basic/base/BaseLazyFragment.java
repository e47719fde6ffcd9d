/*
 * Defers loading until the fragment both has a view and is visible, then calls loadLazyData once
 * per view. Visibility comes from setUserVisibleHint or onHiddenChanged. Destroying the view
 * resets the flags, so a recreated view loads again.
 */
package com.meldavan.jisuqingliguanjia.basic.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public abstract class BaseLazyFragment extends BaseFragment {
    /**
     * True from onViewCreated until onDestroyView.
     */
    private boolean mPrepared = false;
    private boolean mFirstLoad = true;
    private boolean mVisible = false;

    public BaseLazyFragment() {
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.mFirstLoad = true;
        return view;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        this.mPrepared = true;
        this.lazyLoad();
        super.onViewCreated(view, savedInstanceState);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            this.mVisible = true;
            this.onVisible();
        } else {
            this.mVisible = false;
            this.onInvisible();
        }

    }

    public void onDestroyView() {
        super.onDestroyView();
        this.mPrepared = false;
        this.mFirstLoad = true;
        this.mVisible = false;
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            this.mVisible = true;
            this.onVisible();
        } else {
            this.mVisible = false;
            this.onInvisible();
        }

    }

    protected void onVisible() {
        this.lazyLoad();
    }

    protected void onInvisible() {
    }

    protected void lazyLoad() {
        // All three flags must hold. A fragment marked visible before its view exists loads in
        // onViewCreated, and one whose view exists first loads when onVisible fires.
        if (this.mPrepared && this.mVisible && this.mFirstLoad) {
            this.mFirstLoad = false;
            this.loadLazyData();
        }

    }

    protected abstract void loadLazyData();
}
