/*
 * Base screen for the app's activities. onCreate wraps the subclass layout under a shared toolbar,
 * next to a reload view that can be swapped in, then calls the initView and initRxBus hooks.
 * RxJava subscriptions, including permission requests, the app-wide exit event and any a subclass
 * adds, are collected in one RxPresenter that is detached in onDestroy. Every ACTION_DOWN touch
 * first checks the stored login state and can send the user to login. The jumpCommon helpers open
 * a Fragment class inside CommonActivity, and BaseFragment reaches the progress, permission and
 * paging helpers through this activity.
 */
package com.meldavan.jisuqingliguanjia.basic.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.meldavan.jisuqingliguanjia.basic.R;
import com.meldavan.jisuqingliguanjia.basic.dialog.ProgressDialog;
import com.meldavan.jisuqingliguanjia.basic.entity.SearchResponse;
import com.meldavan.jisuqingliguanjia.basic.entity.student.StudentLoginResonse;
import com.meldavan.jisuqingliguanjia.basic.event.Events;
import com.meldavan.jisuqingliguanjia.basic.event.RxBus;
import com.meldavan.jisuqingliguanjia.basic.helper.ChangeIPFragKT;
import com.meldavan.jisuqingliguanjia.basic.helper.HelpShakeUtils;
import com.meldavan.jisuqingliguanjia.basic.presenter.RxPresenter;
import com.meldavan.jisuqingliguanjia.basic.utils.Constants;
import com.meldavan.jisuqingliguanjia.basic.utils.ProgressDialogUtil;
import com.meldavan.jisuqingliguanjia.basic.utils.SharedPreferencesHelper;
import com.meldavan.jisuqingliguanjia.basic.utils.StudentInfoUtils;
import com.meldavan.jisuqingliguanjia.basic.utils.ToastUtil;
import com.meldavan.jisuqingliguanjia.basic.utils.UserInfoUtils;
import com.meldavan.jisuqingliguanjia.basic.widget.ReloadView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import kotlin.Unit;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements IPage {
    protected ReloadView reloadView;
    protected ViewGroup rootView;
    protected RxPresenter mPresenter;
    protected View contentView;
    private ProgressDialog mProgressDialog;
    private RxPermissions mRxPermissions;
    protected Toolbar toolbar;
    private static final BaseApplication application = BaseApplication.getApplication();
    private HelpShakeUtils mShakeUtils;
    private boolean mIsShowWithoutBackground = true;

    /**
     * The no-title feature is requested before initContentView calls setContentView, because
     * window features must be set before content is added. initView then receives the already
     * inflated contentView, and initRxBus runs last.
     */
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.initContentView();
        this.initShake();
        this.initView(this.contentView);
        this.initRxBus();
        // When the activity is launched with the "demo" extra set to true, the "bean" extra is
        // parsed as JSON into a StudentLoginResonse and saved as the current student info.
        if (this.getIntent().getBooleanExtra("demo", false)) {
            StudentInfoUtils.getInstance().saveUserInfo((new Gson()).fromJson(this.getIntent().getStringExtra("bean"), StudentLoginResonse.class));
        }
    }

    protected  int getStatusBarColor() {
        return R.color.statusbar_color;
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.mPresenter != null) {
            this.mPresenter.detachView();
            this.mPresenter = null;
        }
    }

    protected void onResume() {
        super.onResume();
        if (this.mShakeUtils != null) {
            this.mShakeUtils.onResume();
        }

    }

    protected void onPause() {
        super.onPause();
        if (this.mShakeUtils != null) {
            this.mShakeUtils.onPause();
        }

    }

    /**
     * Builds a vertical LinearLayout with the toolbar at the fixed height common_toolbar_h.
     * contentView and reloadView below it share one LayoutParams of height 0 and weight 1, so
     * whichever of the two is visible fills the space under the toolbar.
     */
    private void initContentView() {
        this.rootView = new LinearLayout(this);
        ((LinearLayout)this.rootView).setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams toolbarLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelOffset(R.dimen.common_toolbar_h));
        this.initToolbar();
        this.rootView.addView(this.toolbar, toolbarLp);
        // Inflating with a null parent means the layout file's root layout attributes are not
        // applied; the weighted params added next govern the size instead.
        this.contentView = this.getLayoutInflater().inflate(this.getContentViewId(), null);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F);
        this.rootView.addView(this.contentView, param);
        this.reloadView = new ReloadView(this);
        this.reloadView.setReloadListener((view) -> {
        });
        this.rootView.addView(this.reloadView, param);
        this.setContentView(this.rootView);
        this.setReloadVisibility(false);
        // The presenter must be bound before exit() subscribes. exit goes through addDisposable,
        // which creates a new RxPresenter only when the field is null, so binding afterwards would
        // replace the presenter that holds the exit subscription.
        this.mPresenter = this.bindRxPresenter();
        this.exit();
    }

    private void initToolbar() {
        this.toolbar = (Toolbar)this.getLayoutInflater().inflate(R.layout.basic_toolbar_layout, null);
    }

    public void setToolbarBackgroundColor(@ColorRes int colorResId) {
        if (this.toolbar != null) {
            this.toolbar.setBackgroundColor(this.getColor(colorResId));
        }
    }

    protected void onNavigateClick() {
        super.onBackPressed();
    }

    /**
     * Expects basic_toolbar_layout to contain a TextView with id tv_title.
     */
    protected void setToolbarTitle(String title) {
        if (this.toolbar != null) {
            ((TextView)this.toolbar.findViewById(R.id.tv_title)).setText(title);
        }
    }

    public void setToolbarVisibility(boolean flag) {
        if (this.toolbar != null) {
            this.toolbar.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows either the reload view or the content, never both. Does nothing until initContentView
     * has created both views.
     */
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
        this.jumpCommonActivity(title, modelClass, null);
    }

    public void jumpCommonActivity(String title, Class<? extends Fragment> modelClass, Bundle args) {
        // Request code 0 is passed, so even a plain jump goes through startActivityForResult, and
        // a result comes back to onActivityResult with code 0.
        this.jumpCommonActivityForResult(title, modelClass, args, 0);
    }

    public void jumpCommonActivityForResult(String title, Class<? extends Fragment> modelClass, Bundle args, int requestCode) {
        this.jumpCommonActivityForResult(title, modelClass.getName(), args, requestCode);
    }

    /**
     * Packs the fragment class name, the title and the argument bundle, which may be null, into an
     * Intent for CommonActivity under the extra keys that CommonActivity exposes.
     */
    public void jumpCommonActivityForResult(String title, String className, Bundle args, int requestCode) {
        Intent intent = new Intent(this, CommonActivity.class);
        intent.putExtra(CommonActivity.getCOMMON_FRAGMENT_CLASS_NAME(), className);
        intent.putExtra(CommonActivity.getCOMMON_TITLE(), title);
        intent.putExtra(CommonActivity.getCOMMON_FRAGMETN_ARGUMENTS(), args);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Shows the shared ProgressDialogUtil dialog on this activity. Any exception from it is
     * caught, so the caller carries on.
     */
    public void showProgress(String msg) {
        try{
            ProgressDialogUtil.INSTANCE.showProgressDialog(this);
        }catch (Exception e){}

    }

    public void hideProgress() {
        try{
            ProgressDialogUtil.INSTANCE.dismiss();
        }catch (Exception e){}


    }

    /**
     * Creates an RxPresenter on demand when none is bound, so every subscription has an owner that
     * onDestroy detaches.
     */
    public void addDisposable(Disposable d) {
        if (this.mPresenter == null) {
            this.mPresenter = new RxPresenter();
        }

        this.mPresenter.addDisposable(d);
    }

    public void checkPermissions(Consumer<Permission> next, String... permissions) {
        this.addDisposable(this.permissionsAnalyze(next, permissions));
    }

    /**
     * One RxPermissions instance is created on first use, with logging off, and then reused.
     * requestEach delivers one Permission result to next for each requested name, and errors are
     * only printed. The Disposable is returned so the caller chooses its owner.
     */
    public Disposable permissionsAnalyze(Consumer<Permission> next, String... permissions) {
        if (this.mRxPermissions == null) {
            this.mRxPermissions = new RxPermissions(this);
            this.mRxPermissions.setLogging(false);
        }

        return this.mRxPermissions.requestEach(permissions).subscribe(next, Throwable::printStackTrace);
    }

    /**
     * The login check runs only on ACTION_DOWN (action 0), so the move and up events of a gesture
     * pass straight through.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == 0) {
            // The saved time is kept in a preferences file named "user" plus the current user
            // name. The default of -1 means that no time was saved.
            SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(this, "user" + UserInfoUtils.getInstance().getName());
            long saveTime1 = (Long)sharedPreferencesHelper.get("time", (long)-1);
            boolean notSplash = !(this instanceof IsSplashActivity);
            boolean noAccount = TextUtils.isEmpty(UserInfoUtils.getInstance().getACCOUNTID());
            boolean exit = false;
            // The account counts as cancelled 15 days after the saved time
            if (saveTime1 != (long)-1 && System.currentTimeMillis() - saveTime1 >= 1296000000L) {
                ToastUtil.showShort("您的账号已经注销");
                UserInfoUtils.getInstance().clearData();
                sharedPreferencesHelper.clear();
                exit = true;
            }

            // Activities marked with IsSplashActivity are exempt. Anywhere else, a missing account
            // id or an expired account calls the application's goLogin, and returning true
            // consumes the touch so the views underneath never receive it.
            if (notSplash && (noAccount || exit)) {
                ((BaseApplication) getApplication()).goLogin();
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Any non-String argument, null included, shows the fixed token-expired message instead.
     */
    public void showTip(Object errorMsg) {
        if (errorMsg instanceof String) {
            ToastUtil.showShort(errorMsg.toString());
        } else {
            ToastUtil.showShort("Token失效，请重新登录");
        }

    }

    /**
     * A null response ends paging. Otherwise the docs replace the adapter data on a first load, or
     * are appended on load-more, which is the only path that calls loadMoreComplete. A list that
     * is null or shorter than Constants.PAPE_SIZE marks the end of paging.
     */
    public <T, K extends BaseViewHolder> void loadMoreSuccess(SearchResponse<T> response, boolean isLoadMore, BaseQuickAdapter<T, K> adapter) {
        if (response == null) {
            adapter.loadMoreEnd();
        } else {
            List<T> list = response.docs;
            if (isLoadMore) {
                adapter.addData(list);
                adapter.loadMoreComplete();
            } else {
                adapter.setNewData(list);
            }

            if (list == null || list.size() < Constants.PAPE_SIZE) {
                adapter.loadMoreEnd();
            }

        }
    }

    /**
     * Each BaseActivity that is still subscribed to the RxBus EXIT_APP event finishes itself when
     * the event arrives, so posting it closes all of those screens.
     */
    private void exit() {
        this.addDisposable(RxBus.with(Events.EXIT_APP).onNext((event) -> {
            this.finish();
        }).start());
    }

    /**
     * The callback given to HelpShakeUtils opens ChangeIPFragKT in CommonActivity. It returns
     * Unit.INSTANCE because it is a Kotlin function that returns Unit. onResume and onPause
     * forward the lifecycle to the helper.
     */
    private void initShake() {
        this.mShakeUtils = new HelpShakeUtils(this, () -> {
            this.jumpCommonActivity("切换环境", ChangeIPFragKT.class);
            return Unit.INSTANCE;
        });
    }

    /**
     * Subclasses override this to supply their presenter. Returning null leaves creation to
     * addDisposable.
     */
    public RxPresenter bindRxPresenter() {
        return null;
    }

    /**
     * Hook run once in onCreate, after initView, where subclasses register their RxBus
     * subscriptions.
     */
    protected void initRxBus() {
    }
}
