/*
 * Ties a presenter to an activity's lifetime. providePresenter runs before the base onCreate, so
 * the presenter already exists while the page is built. init and refresh run only after that. The
 * presenter's onDestroy runs before the activity's own teardown, and a null presenter skips all
 * three calls.
 */
package com.elbevik.app.library.base.mvp;

import android.os.Bundle;

import com.elbevik.app.library.base.BaseAbstractActivity;

/**
 * A screen with a presenter: the presenter is made by providePresenter() before the page is set
 * up, started with init() and refresh() once it is, and ended with the screen. Toasts, the loading
 * dialog and the permission answers are the screen's own (BasePermissionActivity hands the
 * permission results to EasyPermissions itself).
 */
public abstract class BaseMvpActivity<P extends MvpBase.MvpPresenter> extends BaseAbstractActivity {
    private P presenter;

    protected abstract P providePresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initContext();
        presenter = providePresenter();
        super.onCreate(savedInstanceState);
        if (presenter != null) {
            presenter.init();
            presenter.refresh();
        }
    }

    public P getPresenter() {
        return presenter;
    }

    public abstract void showToast(String msg);

    public abstract void dismissLoading();

    public void hideLoading() {
        dismissLoading();
    }

    /**
     * The error code is not used by default; only the message is toasted.
     */
    public void showError(int errCode, String errInfo) {
        showToast(errInfo);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
