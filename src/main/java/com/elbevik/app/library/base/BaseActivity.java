/*
 * Deprecated activity base that adds a reused loading dialog, toast shortcuts and EasyPermissions
 * runtime permission handling to BaseAbstractActivity. checkAndRequestPermissions either reports
 * the permissions as granted at once or starts a system request. The result reaches
 * onRequestPermissionsResult, which forwards it to EasyPermissions, and that calls
 * onPermissionsGranted or onPermissionsDenied. A permanent denial opens a dialog that leads the
 * user to the app's system settings.
 */
package com.elbevik.app.library.base;

import java.util.Arrays;
import java.util.List;

import com.elbevik.app.library.support.R;
import com.elbevik.app.library.support.widget.LoadingDialog;
import com.elbevik.app.library.support.widget.ToastUtils;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 功能：标准页面的基类
 */
@Deprecated
public abstract class BaseActivity extends BaseAbstractActivity implements EasyPermissions.PermissionCallbacks {
    // 加载框
    protected LoadingDialog loadingDialog;

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before super.onDestroy so it is not left showing over a
        // destroyed activity.
        dismissLoading();
        super.onDestroy();
    }

    public void showToast(String msg) {
        // Uses the application context cached by BaseAbstractActivity, so it must not be called
        // before onCreate has run initContext.
        ToastUtils.show(context, msg, false);
    }

    public void showToast(String msg, boolean isLong) {
        ToastUtils.show(context, msg, isLong);
    }

    public void showLoading(String loadMsg, boolean cancelable) {
        // Nothing is shown on a finishing activity; one LoadingDialog is created lazily and reused
        // until dismissLoading clears the field.
        if (!isFinishing()) {
            if (null == loadingDialog) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
            // Message and cancelable flag are set after show, so a second call updates the dialog
            // that is already visible.
            loadingDialog.setMessage(loadMsg);
            loadingDialog.setCancelable(cancelable);
        }
    }

    public void showCancelableLoading(String loadingText) {
        showLoading(loadingText, true);
    }

    public void dismissLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            // Nulling the field makes the next showLoading build a fresh dialog and turns further
            // dismissLoading calls into no-ops.
            loadingDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Empty by default; checkAndRequestPermissions also calls it directly when all permissions are
     * already held, so subclasses can put follow-up work here for both paths.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial (the user chose not to be asked again) opens the settings
        // dialog, with request code 1; an ordinary denial is ignored.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            showSettingsDialog(getString(R.string.permission_not_ask_again), 1);
        }
    }

    /**
     * 权限被拒绝后，点击不再询问后弹出，用于跳转到系统设置页，用户可以重新覆盖权限申请
     */
    protected void showSettingsDialog(String rationale, int requestCode) {
        if (!isFinishing()) {
            new AppSettingsDialog.Builder(this).setRationale(rationale).setRequestCode(requestCode).build().show();
        }
    }

    /**
     * 检查并申请权限
     */
    protected void checkAndRequestPermissions(String rationale, int requestCode, String[] perms) {
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Reports the full requested array as granted synchronously, without any system
            // dialog.
            onPermissionsGranted(requestCode, Arrays.asList(perms));
        } else {
            EasyPermissions.requestPermissions(this, rationale, requestCode, perms);
        }
    }
}
