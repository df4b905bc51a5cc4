/*
 * Adds toast, loading-dialog and runtime-permission helpers on top of the base activity. One
 * loading dialog is reused while it is shown and dropped on dismiss or destroy. Permissions go
 * through EasyPermissions: checkPermissions either reports a grant at once or starts a request,
 * and a permanent denial leads to the app settings screen.
 */
package com.elbevik.app.library.support.base;

import androidx.annotation.NonNull;

import com.elbevik.app.library.support.R;
import com.elbevik.app.library.support.widget.LoadingDialog;
import com.elbevik.app.library.support.widget.ToastUtils;

import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseActivity extends BaseAbstractActivity implements EasyPermissions.PermissionCallbacks {

    protected LoadingDialog progressDialog;

    public BaseActivity() {
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    /**
     * appContext is set in onCreate, so toasts need that to have run.
     */
    public void showToast(String message) {
        ToastUtils.show(appContext, message, false);
    }

    public void showToastWithDuration(String message, boolean isLongTime) {
        ToastUtils.show(appContext, message, isLongTime);
    }

    public void showProgress(final String message, final boolean isCancelable) {
        // No dialog is shown once the activity is finishing, because its window is going away.
        if (!isFinishing()) {
            // Calling this again while the dialog is showing reuses it and only updates its text
            // and cancelability.
            if(progressDialog==null) {
                progressDialog = new LoadingDialog(this);
            }
            progressDialog.show();
            progressDialog.setMessage(message);
            progressDialog.setCancelable(isCancelable);
        }
    }

    public void showLoading(final String message) {
        showProgress(message,true);
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulled so the next showProgress builds a fresh dialog.
            progressDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    // 检查防拒绝授权
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a denial marked never-ask-again opens the settings dialog; a plain denial does
        // nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(BaseActivity.this, perms)) {
            final String content = getString(R.string.permission_not_ask_again);// 不再提示后，提示语
            // Request code 1 identifies the settings screen's result.
            showSettingsDialog(content, 1);
        }
    }

    protected void showSettingsDialog(String content, int reqCode) {
        if (!isFinishing()) {
            new AppSettingsDialog.Builder(BaseActivity.this)
                    .setRationale(content)
                    .setRequestCode(reqCode)
                    .build()
                    .show();
        }
    }

    // 检查权限
    protected void checkPermissions(@NonNull String content, int reqCode, @NonNull String[] perms) {
        // When all permissions are granted, onPermissionsGranted is called directly with the same
        // request code, so subclasses handle both outcomes in one override.
        if (EasyPermissions.hasPermissions(BaseActivity.this, perms)) {
            // 已经授权则发送消息，进行后续操作
            onPermissionsGranted(reqCode, Arrays.asList(perms));
        } else {
            EasyPermissions.requestPermissions(BaseActivity.this, content, reqCode, perms);
        }
    }
}
