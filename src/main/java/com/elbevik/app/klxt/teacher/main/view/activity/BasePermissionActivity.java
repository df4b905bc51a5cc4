/*
 * Abstract MVP activity base that adds view binding, a title bar whose left button finishes the
 * activity, white immersive system bars, a reusable loading dialog and EasyPermissions handling on
 * top of BaseMvpActivity. onCreate sets up the system bars first. initData then binds views, runs
 * initTitleBar, and only after that continues the superclass initData, so subclasses can rely on
 * bound fields and the title bar there. Permission requests go through checkAndRequestPermissions,
 * which either reports an immediate grant or asks the system. The system's answer is handed to
 * EasyPermissions, which calls back onPermissionsGranted or onPermissionsDenied, and a permanent
 * denial opens the app settings dialog.
 */
package com.elbevik.app.klxt.teacher.main.view.activity;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.gyf.immersionbar.ImmersionBar;
import com.elbevik.app.klxt.teacher.base.BaseApplication;
import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.klxt.teacher.common.listener.AppPermissionCallbacks;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.library.base.mvp.BaseMvpActivity;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.widget.LoadingDialog;

import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Description: 带权限处理及通用方法的基类Activity
 */
abstract class BasePermissionActivity<P extends MvpBase.Presenter> extends BaseMvpActivity<P>
        implements AppPermissionCallbacks, MvpBase.View<P> {

    /**
     * Set in initData and released in onDestroy; stays null if initData never ran, which is why
     * onDestroy checks it.
     */
    protected Unbinder unbinder;
    protected BGATitleBar titleBar;

    /**
     * Created lazily by showLoading and set back to null by dismissLoading, so the next
     * showLoading after a dismiss builds a fresh dialog.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Binding comes before initTitleBar and super.initData so that bound fields are already
        // populated when either of them runs.
        unbinder = ButterKnife.bind(this);

        this.initTitleBar(savedInstanceState);
        super.initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Last step of teardown, after the view bindings are released.
        BaseApplication.instance.unregister(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {

    }

    protected void initTitleBar(Bundle savedInstanceState) {
        // Looked up by id rather than bound, so a layout without this view leaves titleBar null
        // and the delegate is simply not set.
        titleBar = (BGATitleBar) findViewById(R.id.titlebar);
        if (titleBar != null) {
            titleBar.setDelegate(new BGATitleBar.Delegate() {
                @Override
                public void onClickLeftCtv() {
                    // By default the left title button acts like back and closes this activity.
                    finish();
                }

                @Override
                public void onClickTitleCtv() {

                }

                @Override
                public void onClickRightCtv() {

                }

                @Override
                public void onClickRightSecondaryCtv() {

                }
            });
        }
    }

    @Override
    public void showToast(String msg) {
    }

    @Override
    public void showToast(String msg, boolean isLongLength) {
    }

    public void showMessage(ToastUtil.ToastType toastType, String msg) {
        ToastUtil.showToast(this, toastType, msg);
    }

    @Override
    public void showLoading(String msg, boolean cancelable) {
        // Nothing is shown once the activity is finishing.
        if (!isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            // A dialog that is already visible is hidden and shown again, and the new message and
            // cancelable flag are then applied to it.
            if (loadingDialog.isShowing()) {
                loadingDialog.hide();
            }
            loadingDialog.show();
            loadingDialog.setMessage(msg);
            loadingDialog.setCancelable(cancelable);
        }
    }

    @Override
    public void showCancelableLoading(String msg) {
        showLoading(msg, true);
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && !isFinishing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw grant results into calls to onPermissionsGranted or
        // onPermissionsDenied on this activity, which implements those callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        // Overrides the platform check so that it reports false for every permission.
        return false;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A null or empty list is ignored. Otherwise the settings dialog opens only if at least
        // one permission is permanently denied, and it uses request code 16061, which a subclass
        // can match in onActivityResult.
        if (perms != null && perms.size() > 0) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                showAppSettingsDialog(getString(R.string.common_permission_summary), 16061);
            }
        }
    }

    @Override
    public void onPermissionRationale(int requestCode, String rationale) {
    }

    /**
     * 检查并请求权限
     *
     * @param rationale   提示语
     * @param requestCode 请求权限码
     * @param perms       权限数组
     */
    protected void checkAndRequestPermissions(String rationale, int requestCode, String[] perms) {
        // When every permission is already held, the grant callback is called directly with the
        // full list (three permissions in gives a list of three), so callers get the same callback
        // with or without a prompt.
        if (EasyPermissions.hasPermissions(this, perms)) {
            this.onPermissionsGranted(requestCode, Arrays.asList(perms));
        } else {
            EasyPermissions.requestPermissions(this, rationale, requestCode, perms);
        }
    }

    protected void showAppSettingsDialog(String message, int requestCode) {
        if (!isFinishing()) {
            // Title and button texts come from string resources; the caller supplies only the
            // rationale and the request code that the settings screen returns with.
            new AppSettingsDialog.Builder(this).setRationale(
                    message).setTitle(getString(R.string.permission_deny_again_title)).setPositiveButton(
                    getString(R.string.permission_deny_again_positive)).setNegativeButton(
                    getString(R.string.permission_deny_again_nagative)).setRequestCode(requestCode).build().show();
        }
    }

    // 沉浸式状态栏配置
    protected void initImmersionBar() {
        // Called from onCreate: white status and navigation bars with dark icons and font, content
        // laid out inside the system windows, and keyboard handling enabled.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .navigationBarDarkIcon(true)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true, 0.2F)
                .navigationBarColor(android.R.color.white)
                .keyboardEnable(true)
                .init();
    }
}
