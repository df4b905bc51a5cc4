/*
 * Ties a presenter to a fragment: it is made in onCreate, started in the first onViewCreated, and
 * destroyed in onDestroy along with the view bindings. checkAndRequestPermissions sends both the
 * already-granted case and the system's answer to the same onPermissionsGranted and
 * onPermissionsDenied hooks.
 */
package com.elbevik.app.klxt.teacher.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.library.base.BaseAbstractFragment;
import com.elbevik.app.library.base.mvp.MvpBase;

import java.util.Arrays;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The app's tab pages: the presenter is made by providePresenter() when the page is created and
 * started once its views exist, the layout's views are bound in initView(View), and permission
 * answers come to onPermissionsGranted.
 */
public abstract class BaseAppFragment<P extends MvpBase.MvpPresenter> extends BaseAbstractFragment
        implements EasyPermissions.PermissionCallbacks {
    private P presenter;
    private Unbinder unbinder;
    /**
     * onViewCreated runs again when the view is rebuilt, for example after returning from the back
     * stack, while onCreate does not. This flag limits init and refresh to the first time.
     */
    private boolean presenterStarted;

    protected abstract P providePresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = providePresenter();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null && !presenterStarted) {
            presenterStarted = true;
            presenter.init();
            presenter.refresh();
        }
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void initView(View view) {
        // Subclasses that override initView must call super, or their views stay unbound.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    public void showMessage(ToastUtil.ToastType type, String msg) {
        // A detached fragment has no activity, so the toast is dropped instead of failing.
        if (getActivity() != null) {
            ToastUtil.showToast(getActivity(), type, msg);
        }
    }

    public void hideLoading() {
    }

    public void showError(int errCode, String errInfo) {
        showMessage(ToastUtil.ToastType.ERROR, errInfo);
    }

    protected void checkAndRequestPermissions(String rationale, int requestCode, String[] perms) {
        if (EasyPermissions.hasPermissions(requireContext(), perms)) {
            // When the permissions are already granted, the hook runs at once with all the
            // requested permissions and no dialog is shown.
            onPermissionsGranted(requestCode, Arrays.asList(perms));
        } else {
            EasyPermissions.requestPermissions(this, rationale, requestCode, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sorts the answer into onPermissionsGranted and onPermissionsDenied for
        // this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onDestroy() {
        // The presenter and the view bindings are released before the base onDestroy runs.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
