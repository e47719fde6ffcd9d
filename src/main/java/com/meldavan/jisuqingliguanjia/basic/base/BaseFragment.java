/*
 * Base fragment that builds the same content-plus-reload layout as BaseActivity, without a
 * toolbar, and returns it from onCreateView after the initView and initRxBus hooks. Navigation,
 * progress, paging and permission helpers delegate to the host when it is a BaseActivity.
 * Subscriptions are owned by the fragment's own RxPresenter, which is detached in onDestroyView
 * and again in onDestroy. replaceFragment keeps one child fragment at a time in a container.
 */
package com.meldavan.jisuqingliguanjia.basic.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tbruyelle.rxpermissions2.Permission;
import com.meldavan.jisuqingliguanjia.basic.entity.SearchResponse;
import com.meldavan.jisuqingliguanjia.basic.presenter.RxPresenter;
import com.meldavan.jisuqingliguanjia.basic.utils.UserInfoUtils;
import com.meldavan.jisuqingliguanjia.basic.widget.ReloadView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public abstract class BaseFragment extends Fragment implements IPage {
    /**
     * Set only when the host activity is a BaseActivity. The delegating helpers below assume it is
     * set and throw NullPointerException if it is not.
     */
    public BaseActivity mBaseActivity;
    protected ReloadView reloadView;
    protected ViewGroup rootView;
    protected View contentView;
    protected RxPresenter mPresenter;
    /**
     * The child fragment last added by replaceFragment, removed by the next call.
     */
    protected BaseFragment mSubFragment = null;

    public BaseFragment() {
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.initContentView(this.getContext());
        this.initView(this.contentView);
        this.initRxBus();
        return this.rootView;
    }

    /**
     * contentView and reloadView share one LayoutParams of height 0 and weight 1, so the visible
     * one fills the column, and the reload view starts hidden. mPresenter comes from
     * bindRxPresenter before any subscription is added.
     */
    private void initContentView(Context context) {
        this.rootView = new LinearLayout(context);
        this.contentView = this.getLayoutInflater().inflate(this.getContentViewId(), null);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F);
        this.rootView.addView(this.contentView, param);
        ((LinearLayout)this.rootView).setOrientation(LinearLayout.VERTICAL);
        this.reloadView = new ReloadView(context);
        this.reloadView.setReloadListener((view) -> {
        });
        this.rootView.addView(this.reloadView, param);
        this.setReloadVisibility(false);
        this.mPresenter = this.bindRxPresenter();
        FragmentActivity activity = super.getActivity();
        if (activity instanceof BaseActivity) {
            this.mBaseActivity = (BaseActivity)activity;
        }

    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onDestroyView() {
        super.onDestroyView();
        if (this.mPresenter != null) {
            this.mPresenter.detachView();
            this.mPresenter = null;
        }

    }

    /**
     * Removing the previous child and adding the new one in one transaction swaps them together.
     * commit schedules the change rather than applying it at once. A null fragment leaves
     * everything unchanged.
     */
    protected void replaceFragment(int contentViewId, BaseFragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            if (this.mSubFragment != null) {
                transaction.remove(this.mSubFragment);
            }

            transaction.add(contentViewId, fragment);
            transaction.commit();
            this.mSubFragment = fragment;
        }

    }

    public void setReloadVisibility(boolean flag) {
        if (this.reloadView != null && this.contentView != null) {
            if (flag) {
                this.reloadView.setVisibility(View.VISIBLE);
                this.contentView.setVisibility(View.GONE);
            } else {
                this.reloadView.setVisibility(View.GONE);
                this.contentView.setVisibility(View.VISIBLE);
            }

        }
    }

    public void jumpCommonActivity(String title, Class<? extends Fragment> modelClass) {
        this.mBaseActivity.jumpCommonActivity(title, modelClass);
    }

    public void jumpCommonActivity(String title, Class<? extends Fragment> modelClass, Bundle args) {
        this.mBaseActivity.jumpCommonActivity(title, modelClass, args);
    }

    /**
     * Unlike the two overloads above, this starts the activity from the fragment itself, so the
     * result comes back to this fragment's onActivityResult with the given request code.
     */
    public void jumpCommonActivityForResult(String title, Class<? extends Fragment> modelClass, Bundle args, int requestCode) {
        Intent intent = new Intent(this.mBaseActivity, CommonActivity.class);
        intent.putExtra(CommonActivity.getCOMMON_FRAGMENT_CLASS_NAME(), modelClass.getName());
        intent.putExtra(CommonActivity.getCOMMON_TITLE(), title);
        intent.putExtra(CommonActivity.getCOMMON_FRAGMETN_ARGUMENTS(), args);
        super.startActivityForResult(intent, requestCode);
    }

    public void showProgress(String msg) {
        this.mBaseActivity.showProgress(msg);
    }

    public void hideProgress() {
        this.mBaseActivity.hideProgress();
    }

    /**
     * The RxPermissions instance belongs to the host activity, but this fragment's presenter owns
     * the subscription.
     */
    public void checkPermissions(Consumer<Permission> next, String... permissions) {
        if (this.mPresenter == null) {
            this.mPresenter = new RxPresenter();
        }

        this.mPresenter.addDisposable(this.mBaseActivity.permissionsAnalyze(next, permissions));
    }

    /**
     * Creates a presenter on demand, so subscriptions added without bindRxPresenter still have an
     * owner.
     */
    public void addDisposable(Disposable d) {
        if (this.mPresenter == null) {
            this.mPresenter = new RxPresenter();
        }

        this.mPresenter.addDisposable(d);
    }

    public <T, K extends BaseViewHolder> void loadMoreSuccess(SearchResponse<T> response, boolean isLoadMore, BaseQuickAdapter<T, K> adapter) {
        this.mBaseActivity.loadMoreSuccess(response, isLoadMore, adapter);
    }

    /**
     * The user counts as logged in when the stored account id is non-empty.
     */
    public boolean checkLogin() {
        return !TextUtils.isEmpty(UserInfoUtils.getInstance().getACCOUNTID());
    }

    /**
     * Repeats the cleanup from onDestroyView. The null check skips it when that cleanup already
     * ran, and still catches a presenter that addDisposable created after it.
     */
    public void onDestroy() {
        super.onDestroy();
        if (this.mPresenter != null) {
            this.mPresenter.detachView();
            this.mPresenter = null;
        }

    }

    public RxPresenter bindRxPresenter() {
        return null;
    }

    protected void initRxBus() {
    }
}
