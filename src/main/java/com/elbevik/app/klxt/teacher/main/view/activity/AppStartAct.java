/*
 * Runs the first-launch sequence. It shows the user agreement dialog unless it was already
 * accepted, requests storage permissions, asks the presenter to clear the cache once every
 * permission is granted, and then opens the main or login screen with the startup image screen on
 * top. Each step is reached through a callback: agreement starts the permission request, the grant
 * callback starts the cache clearing, and onCacheCleared moves on to the next screen. The account
 * service must be injected before this chain starts, because the last step reads it.
 */
package com.elbevik.app.klxt.teacher.main.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.router.RouterInjector;
import com.elbevik.app.klxt.teacher.common.router.provider.AccountService;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.view.activity.CommonWebViewAct;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.BaseFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.CommonFragmentDialog;
import com.elbevik.app.klxt.teacher.main.R;
import com.elbevik.app.klxt.teacher.main.presenter.CachePresenter;
import com.elbevik.app.klxt.teacher.main.presenter.HomeContract;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.manager.AppActivityManager;
import com.elbevik.app.library.support.util.AgreementTextUtils;

import java.util.List;

public class AppStartAct extends BasePermissionActivity<CachePresenter> implements HomeContract.CacheView {

    /**
     * Set by router injection in initData; enterMainOrLogin checks it for null before opening
     * login.
     */
    public AccountService accountService;

    @Override
    protected int getLayoutId() {
        return R.layout.main_act_app_start;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Injection runs first, so accountService is set before super.initData and before the
        // agreement flow can reach enterMainOrLogin.
        RouterInjector.inject(this);
        super.initData(savedInstanceState);
        showUserAgreement();
    }

    public CachePresenter createPresenter() {
        // Builds a new presenter on each call, bound to this activity as the cache view.
        return new CachePresenter(this, context);
    }

    @Override
    public CachePresenter providePresenter() {
        return createPresenter();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so the default key handling, including Back, does
        // not run on this screen.
        return false;
    }

    private void enterMainOrLogin() {
        // The main screen opens only when no version update is needed and a user is logged in. Any
        // other case, such as a logged-in user with an update pending, goes to login.
        final boolean needUpdate = UserInfoStore.needsVersionUpdate(context);
        final boolean isLogin = UserInfoStore.isLoggedIn(context);
        if (!needUpdate && isLogin) {
            MainFrameAct.start(this, null, 0);
        } else {
            if (accountService != null) {
                accountService.launchLogin(AppStartAct.this);
            } else {
                Log.d(className, "init accountService error");
            }
        }

        // Started after the main or login screen so that it is placed on top and shows first; this
        // activity then finishes so it is not left on the back stack.
        AppAdAct.start(AppStartAct.this);
        finish();
    }

    /**
     * 153 must match the request code passed below and the case in onPermissionsGranted, which
     * goes on once the permissions are granted.
     */
    private void performPermission() {
        String[] STORAGE_PERMISSIONS = PermissionConstants.STORAGE_PERMISSIONS;
        this.checkAndRequestPermissions(getString(R.string.common_permission_app_storage), 153, STORAGE_PERMISSIONS);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        String[] STORAGE_PERMISSIONS = PermissionConstants.STORAGE_PERMISSIONS;
        switch (requestCode) {
            case 153:
                // Clears the cache only when the granted list is as long as the requested array,
                // meaning every storage permission was granted; a partial grant stops the flow
                // here.
                if (perms.size() == STORAGE_PERMISSIONS.length) {
                    getPresenter().clearCache();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 16061 also leads to onCacheCleared and moves on to the main or login screen
        // without asking the presenter to clear anything.
        if (requestCode == 16061) {

            onCacheCleared();
        }
    }

    @Override
    public void onCacheCleared() {
        enterMainOrLogin();
    }


    private void showUserAgreement() {
        // The dialog shows only until the user has agreed once; after that, the permission step
        // starts at once.
        if (!UserInfoStore.isUserAgreed()) {
            View contentView = LayoutInflater.from(AppStartAct.this).inflate(R.layout.main_dialog_user_agreement, null);

            TextView tvTip = (TextView) contentView.findViewById(R.id.tv_tip);
            CharSequence ssTips = new SpannableString(getString(R.string.common_user_agreement_tip));
            // The tip text must contain these brackets, since a -1 index makes setSpan throw and
            // this block has no catch. For a tip "See 《A》 and 《B》", the first span runs from index
            // 4 to 7 and covers 《A》 with its closing bracket, because the end index is exclusive.
            int pos = ssTips.toString().indexOf("》");
            ((Spannable) ssTips).setSpan(new AgreementSpan(1), ssTips.toString().indexOf("《"), pos + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Moving past the first closing bracket makes the next search find the second pair,
            // which links to the service agreement. The last pair then links to the privacy
            // policy; if the text has only two pairs, that last span lies on the second pair as
            // well.
            pos++;
            ((Spannable) ssTips).setSpan(new AgreementSpan(2), ssTips.toString().indexOf("《", pos), ssTips.toString().indexOf("》", pos) + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((Spannable) ssTips).setSpan(new AgreementSpan(1), ssTips.toString().lastIndexOf("《"), ssTips.toString().lastIndexOf("》") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvTip.setText(ssTips);
            tvTip.setMovementMethod(LinkMovementMethod.getInstance());

            final CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.cb_choose);
            TextView tvAgreement = (TextView) contentView.findViewById(R.id.tv_agreement);
            CharSequence ssAgreements = new SpannableString(getString(R.string.common_choose_agreement));
            // Here a missing bracket is caught and ignored, which leaves the text without links.
            // The first pair links to the privacy policy and the last pair to the service
            // agreement, both drawn without underline.
            try {
                ((Spannable) ssAgreements).setSpan(new AgreementSpan(1, false), ssAgreements.toString().indexOf("《"), ssAgreements.toString().indexOf("》") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ((Spannable) ssAgreements).setSpan(new AgreementSpan(2, false), ssAgreements.toString().lastIndexOf("《"), ssAgreements.toString().lastIndexOf("》") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
            }
            tvAgreement.setText(ssAgreements);
            tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());

            // The listener is attached after show, and only the agree and disagree button ids act;
            // other clicks do nothing.
            CommonFragmentDialog.newInstance()
                    .setBackgroundResource(R.color.transparent)
                    .setContentView(contentView)
                    .setGravity(Gravity.CENTER)
                    .setOutCancel(false)
                    .show(getSupportFragmentManager())
                    .setOnClickListener(new BaseFragmentDialog.OnClickListener() {
                        @Override
                        public void onClick(BaseFragmentDialog dialog, View view) {
                            int id = view.getId();
                            if (id == R.id.btn_disagree) {   //不同意
                                // Declining closes every activity through the activity manager, so
                                // the app does not go on.
                                AppActivityManager.getInstance().finishAllActivities();
                                dialog.dismiss();
                            } else if (id == R.id.btn_agree) {  //同意
                                // Agree works only with the checkbox ticked; otherwise a toast
                                // asks for it and the dialog stays open.
                                if (checkBox.isChecked()) {
                                    // The agreement is saved before the permission request, so a
                                    // later launch skips the dialog even if permissions are
                                    // refused.
                                    UserInfoStore.setUserAgreed(true);
                                    performPermission();
                                    dialog.dismiss();
                                } else {
                                    showMessage(ToastUtil.ToastType.TEXT, getString(R.string.main_tip_check_agreement));
                                }
                            }
                        }
                    });
        } else {
            performPermission();
        }
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .fullScreen(true)
                .navigationBarDarkIcon(true)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(android.R.color.white)
                .init();
    }

    /**
     * Clickable link in the agreement texts: type 1 opens the user privacy policy page, type 2
     * opens the service agreement page, and any other type does nothing. Underlined spans keep the
     * default link look, and the others are drawn without underline in a fixed color.
     */
    class AgreementSpan extends ClickableSpan {
        private int linkType = 0;
        private boolean underlined = true;

        public AgreementSpan(int type) {
            this.linkType = type;
        }


        public AgreementSpan(int type, boolean underlined) {
            this.linkType = type;
            this.underlined = underlined;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (!underlined) {
                ds.setUnderlineText(false); //设置下划线
                ds.setColor(AgreementTextUtils.getColor(context, R.color.common_color_00bf6c));//设置颜色
            }
        }

        @Override
        public void onClick(View view) {

            // Both pages open in the shared web view screen with the same two boolean options.
            switch (linkType) {
                case 1:
                    CommonWebViewAct.start4(AppStartAct.this, "http://i.school-site.example/apks/xieyi/2021/yszc.html", "用户隐私政策", true, false);
                    break;
                case 2:
                    CommonWebViewAct.start4(AppStartAct.this, "http://i.school-site.example/apks/xieyi/2021/yhxy.html", "服务使用协议", true, false);
                    break;
            }
        }
    }
}
