/*
 * Ties a presenter's lifetime to the screen. The presenter exists from just before super.onCreate
 * until onDestroy, where it is destroyed before the base class tears down; the bound views are
 * released after that.
 */
package com.elbevik.app.klxt.teacher.base;

import android.os.Bundle;

import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.library.base.BaseActivity;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.gyf.immersionbar.ImmersionBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import cn.bingoogolapple.titlebar.BGATitleBar;

/**
 * The app's screens, on BaseActivity's toasts, loading dialog and permission answers: the presenter
 * is made by providePresenter() before the page is set up and started with init() and refresh()
 * once it is; the layout's views are bound, the title bar's left button closes the screen, and then
 * the screen sets itself up (initData, initView, loadData) and its listeners (initListeners).
 */
public abstract class BaseAppActivity<P extends MvpBase.MvpPresenter> extends BaseActivity {
    protected BGATitleBar titleBar;
    private Unbinder unbinder;
    private P presenter;

    protected abstract P providePresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initContext runs first, before the presenter is made and before the base class builds
        // the page.
        initContext();
        presenter = providePresenter();
        super.onCreate(savedInstanceState);
        // providePresenter may return null for a screen without a presenter; getPresenter then
        // also returns null.
        if (presenter != null) {
            presenter.init();
            presenter.refresh();
        }
        // Listeners and bar styling come after super.onCreate, once the layout and the bound views
        // exist.
        initListeners();
        initImmersionBar();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Subclasses that override initData must call super, or their views stay unbound and the
        // title bar gets no back action.
        unbinder = ButterKnife.bind(this);
        initTitleBar(savedInstanceState);
    }

    /**
     * Layouts without a title bar leave titleBar null.
     */
    protected void initTitleBar(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titlebar);
        if (titleBar != null) {
            titleBar.setDelegate(new BGATitleBar.SimpleDelegate() {
                @Override
                public void onClickLeftCtv() {
                    finish();
                }
            });
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void loadData() {
    }

    protected void initListeners() {
    }

    protected void initImmersionBar() {
        // Gives white status and navigation bars with dark icons, keeps content out from under the
        // status bar and moves it up for the keyboard. Override this method to change the look.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .navigationBarDarkIcon(true)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(android.R.color.white)
                .keyboardEnable(true)
                .init();
    }

    public void showMessage(ToastUtil.ToastType type, String msg) {
        ToastUtil.showToast(this, type, msg);
    }

    public void showLoading(String msg) {
        showLoading(msg, false);
    }

    public P getPresenter() {
        return presenter;
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void showError(int errCode, String errInfo) {
        // errCode is ignored; only errInfo is shown, as an error toast.
        showMessage(ToastUtil.ToastType.ERROR, errInfo);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
        // The unbinder is null when initData never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
