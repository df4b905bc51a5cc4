/*
 * Wires the teacher account screen to the settings presenter and to other screens. initView
 * injects the routed service, fills the header and version rows, subscribes to bus event 22 and
 * asks for storage access. The SettingView callbacks (showCacheSize, onCacheCleared,
 * onLogoutEvent) update rows, and onClick sends each tap to an activity, a web page, a dialog or a
 * presenter call. Storage permission gates both loading and clearing the cache size: each request
 * carries its own code, and onPermissionsGranted picks the presenter call from it. A QR scan
 * started with request code 308 comes back through onActivityResult and is opened via
 * homeworkService.
 */
package com.elbevik.app.klxt.teacher.account.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.login.view.activity.KLXTLoginByPhoneAct;
import com.elbevik.app.klxt.teacher.account.presenter.SettingContract;
import com.elbevik.app.klxt.teacher.account.presenter.SettingPresenterImpl;
import com.elbevik.app.klxt.teacher.account.util.UserInfoCache;
import com.elbevik.app.klxt.teacher.account.view.activity.MyInfoAct;
import com.elbevik.app.klxt.teacher.account.view.activity.PasswordChangeAct;
import com.elbevik.app.klxt.teacher.base.BaseLazyFragment;
import com.elbevik.app.klxt.teacher.common.AppConfig;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.router.RouterInjector;
import com.elbevik.app.klxt.teacher.common.router.provider.HomeworkService;
import com.elbevik.app.klxt.teacher.common.util.GlideOptions;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.view.activity.AppQrCodeScanAct;
import com.elbevik.app.klxt.teacher.common.view.activity.CommonWebViewAct;
import com.elbevik.app.klxt.teacher.common.widget.inputbox.DialogView;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.BaseFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.CommonFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.DialogItemInfo;
import com.elbevik.app.library.baseui.view.QRCodeScanAct;
import com.elbevik.app.library.rxbus.ResultCallback;
import com.elbevik.app.library.rxbus.RxBus;
import com.elbevik.app.library.rxbus.ThreadMode;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.manager.AppActivityManager;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.util.glide.ImageLoader;
import com.elbevik.app.library.support.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Teacher "me" tab: shows profile, points mall, version and cache size, and routes each row tap.
 * userInfo and the version codes are read in providePresenter, so they are set before initView uses
 * them.
 */
public class MeFragment extends BaseLazyFragment<SettingPresenterImpl> implements SettingContract.SettingView{
    /**
     * Request code for the storage request made before clearing; onPermissionsGranted calls
     * clearCache only under this code.
     */
    private static final int REQUEST_CLEAR_CACHE = 1;

    /**
     * Request code for the storage request made during view setup; a full grant under this code
     * loads the cache size.
     */
    private static final int REQUEST_STORAGE_INIT = 2;

    /**
     * Read only in onActivityResult to open a scanned QR message, so it must be set before any
     * scan result arrives.
     */
    @Autowired
    HomeworkService homeworkService;

    @BindView(R.id.iv_head)
    CircleImageView ivHead;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_grade)
    TextView tvGrade;

    @BindView(R.id.tv_change_password)
    TextView tvChangePassword;

    @BindView(R.id.layout_mall)
    View layoutMall;

    @BindView(R.id.tv_user_score)
    TextView tvUserScore;

    @BindView(R.id.tv_version)
    TextView tvVersionInfo;

    @BindView(R.id.iv_version_tip)
    ImageView ivVersionTip;

    @BindView(R.id.layout_version)
    LinearLayout layoutVersion;

    @BindView(R.id.tv_clear_cache)
    TextView tvClearCache;

    /**
     * 个人账户信息
     */
    private UserInfo userInfo;
    /**
     * 本地版本号和最新版本号
     */
    private int localVersionCode, latestVersionCode;
    /**
     * mallUrl is re-read on every refreshMallAndScore and opened when the mall row is tapped;
     * versionName is read once in providePresenter and shown in the version row.
     */
    private String mallUrl, versionName;
    /**
     * Set by a mall-row tap and read by onResume.
     */
    private boolean mallOpened;

    @Override
    protected int getLayoutId() {
        return R.layout.account_fgmt_me;
    }

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    protected void initView(View root) {
        // Injection runs first so homeworkService is in place before any later use.
        RouterInjector.inject(this);
        super.initView(root);
        // Needs userInfo and the version fields, which providePresenter filled in before the view
        // was set up.
        refreshUserInfo();
        // 22: 刷新积分商城和积分
        RxBus.getInstance().subscribe(this, 22, ThreadMode.MAIN, Boolean.class,
            new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean aBoolean) throws Exception {
                    refreshMallAndScore();
                }
            });
        // The cache size appears only if every storage permission is granted under
        // REQUEST_STORAGE_INIT; otherwise the row keeps its layout text.
        requestStoragePermission(REQUEST_STORAGE_INIT);
    }

    /**
     * 如果用户点击了积分商城，返回时发送刷新通知
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mallOpened) {
            RxBus.getInstance().post(19, true);
        }
    }

    /**
     * Re-reads the mall URL and score; bus event 22 triggers the same refresh while the
     * subscription from initView is active.
     */
    @Override
    protected void loadData() {
        refreshMallAndScore();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Posts event 19 each time the fragment becomes invisible, whether or not the mall was
        // opened.
        RxBus.getInstance().post(19, true);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == REQUEST_STORAGE_INIT) {
            // Acts only on a full grant: the granted list must be as long as STORAGE_PERMISSIONS.
            // If that array held two entries, granting both loads the size, while granting one
            // does nothing.
            if (perms.size() == PermissionConstants.STORAGE_PERMISSIONS.length) {
                getPresenter().loadCacheSize();
            }
        } else if (requestCode == REQUEST_CLEAR_CACHE) {
            // Same full-grant rule applies; a partial grant leaves the cache untouched.
            if (perms.size() == PermissionConstants.STORAGE_PERMISSIONS.length) {
                getPresenter().clearCache();
            }
        }
    }

    @OnClick({R.id.tv_change_password, R.id.layout_mall, R.id.tv_personal_info, R.id.layout_version, R.id.tv_exit_login, R.id.layout_setting_linces, R.id.layout_cache, R.id.tv_policy, R.id.tv_agreement, R.id.tv_complaint ,R.id.tv_scan})
    public void onClick(View view) {
        // Taps that ClickUtil judges too fast are dropped before any state changes, so mallOpened
        // keeps its value in that case.
        if (ClickUtil.isFastClick()) {
            return;
        }
        // Cleared on every accepted tap, so only a mall tap leaves it true; it then stays true
        // until the next accepted tap, and each onResume in between posts event 19.
        mallOpened = false;
        // Each matching branch returns, so at most one action runs per tap; an id matching none of
        // them does nothing.
        int i = view.getId();
        if (i == R.id.tv_change_password) {
            PasswordChangeAct.start(activity);
            return;
        }
        if (i == R.id.layout_mall) {
            mallOpened = true;
            CommonWebViewAct.start4(activity, mallUrl, "积分商城", true, false);
            return;
        }
        if (i == R.id.tv_personal_info) {
            MyInfoAct.start(activity);
            return;
        }
        if (i == R.id.layout_version) {
            getPresenter().checkAppUpdate();
            return;
        }
        if (i == R.id.tv_exit_login) {
            showLogoutDialog();
            return;
        }
        // This row and tv_agreement open the same service-agreement page with the same title.
        if (i == R.id.layout_setting_linces) {
            CommonWebViewAct.start4(activity, "http://docs.example/agreement/service.html", "服务使用协议", true, false);
            return;
        }
        if (i == R.id.layout_cache) {
            showClearCacheDialog();
            return;
        }

        if (i == R.id.tv_policy) {
            CommonWebViewAct.start4(activity, "http://docs.example/agreement/privacy.html", "用户隐私政策", true, false);
            return;
        }
        if (i == R.id.tv_agreement) {
            CommonWebViewAct.start4(activity, "http://docs.example/agreement/service.html", "服务使用协议", true, false);
            return;
        }
        if (i == R.id.tv_complaint) {
            // The complaint page address is fetched from UserInfoStore at tap time, not kept in a
            // field.
            CommonWebViewAct.start4(activity, UserInfoStore.getComplaintsUrl(), "我要投诉", true, false);
            return;
        }
        if (i == R.id.tv_scan) {
            // 308 is the request code that onActivityResult checks to pick up the scan result.
            AppQrCodeScanAct.startFromFragment(this , 308);
        }
    }

    @Override
    public SettingPresenterImpl providePresenter() {
        // A stored user must exist here, because getUserId is called on the result without a null
        // check.
        userInfo = UserInfoStore.getUserInfo(context);
        localVersionCode = DisplayUtil.getVersionCode(context);
        versionName = DisplayUtil.getVersionName(context);
        // The cached update version read here is compared with localVersionCode in refreshUserInfo
        // to decide whether the version tip shows.
        latestVersionCode = UserInfoCache.getUpdateVersion(context);
        return new SettingPresenterImpl(this, activity, userInfo.getUserId());
    }

    /**
     * Reports whether the fragment is currently attached to its activity; no account state is
     * checked.
     */
    @Override
    public boolean isLoggedIn() {
        return isAdded();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the event 22 subscription made in initView, so its callback stops writing to the
        // mall and score views once the view is destroyed.
        RxBus.getInstance().unregister(this);
    }

    @Override
    public void showCacheSize(String cacheSize) {
        // Skips the update when the bound view has already been cleared.
        if (tvClearCache != null) {
            tvClearCache.setText(cacheSize);
        }
    }

    @Override
    public void onLogoutEvent() {
        // Re-reads the stored user but reloads only the avatar; the name, class label and other
        // rows are left as they were.
        userInfo = UserInfoStore.getUserInfo(context);
        ImageLoader.load(context, userInfo.getAvatar(), ivHead, GlideOptions.getAvatarOptions());
    }

    @Override
    public void onCacheCleared() {
        // Does nothing once the host activity is finishing; otherwise it reloads the size so the
        // row shows the new value, then shows a success toast.
        if (!activity.isFinishing()) {
            getPresenter().loadCacheSize();
            showMessage(ToastUtil.ToastType.SUCCESS, getString(R.string.account_setting_already_clear_cache));
        }
    }

    /**
     * 登出
     */
    private void showLogoutDialog() {
        // Builds a header, the logout question and a footer with cancel and confirm texts; the
        // listener tells the two buttons apart by confirm_btn and cancel_btn.
        View headView = new DialogView(context).getHeaderView(false, getString(R.string.common_tip_text), false, -1);
        View contentView = new DialogView(context).getContentView(getString(R.string.account_setting_loginout), false);
        View footView = new DialogView(activity).getFooterView(false, true, false, getString(R.string.common_cancel), getString(R.string.common_sure), "");
        // Shown through getFragmentManager, while the cache dialog uses the child fragment
        // manager.
        CommonFragmentDialog
                .newInstance()
                .setHeadView(headView)
                .setFooterView(footView)
                .setContentView(contentView)
                .setOnClickListener(new BaseFragmentDialog.OnClickListener() {
                    @Override
                    public void onClick(BaseFragmentDialog baseFragmentDialog, View view) {
                        int id  = view.getId();
                        // Confirm clears the cached user, opens phone login and then calls
                        // finishAllActivities; any id other than the two buttons is ignored and
                        // the dialog stays open.
                        if (id == R.id.confirm_btn) {
                            baseFragmentDialog.dismiss();
                            UserInfoCache.clearUserInfo(context);
                            KLXTLoginByPhoneAct.launch(activity);
                            AppActivityManager.getInstance().finishAllActivities();
                        } else if (id == R.id.cancel_btn) {
                            baseFragmentDialog.dismiss();
                        }
                    }
                })
                .show(getFragmentManager());
    }

    /**
     * 清理缓存
     */
    private void showClearCacheDialog() {
        // The list holds one entry, the clear action; its text is matched again in the item
        // listener to decide what to do.
        List<DialogItemInfo> itemInfoList = new ArrayList<>();
        itemInfoList.add(new DialogItemInfo(R.color.common_color_333333, getString(R.string.account_setting_clear), 0, 0));
        View view = LayoutInflater.from(context).inflate(R.layout.common_dialog_header_title_text, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        tvTitle.setText(getString(R.string.account_setting_is_clear_cache));
        tvTitle.setTextColor(AgreementTextUtils.getColor(context, R.color.common_color_666666));
        tvTitle.setGravity(Gravity.CENTER);
        CommonFragmentDialog.newInstance()
                .setHeadView(view)
                .setFooterView(R.layout.common_dialog_bottom_cancle)
                .setIsListHolder(true)
                .setData(itemInfoList)
                .setDefulItemClickListener(new CommonFragmentDialog.DefulItemClickListener() {
                    @Override
                    public void onItemClick(int position, Object entity, BaseFragmentDialog dialog) {
                        String item;
                        dialog.dismiss();
                        // A failed cast is printed and turned into null, which ends the handler
                        // after the dialog has already been dismissed.
                        try {
                            DialogItemInfo info = (DialogItemInfo) entity;
                            item = info.getText();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            item = null;
                        }
                        if (item == null) {
                            return;
                        }
                        // Matching by text ties the action to account_setting_clear, so if only
                        // one of the two uses of that string changes, clearing stops.
                        if (getString(R.string.account_setting_clear).equals(item)) {
                            // Clearing waits for the storage grant; onPermissionsGranted with
                            // REQUEST_CLEAR_CACHE does the work.
                            requestStoragePermission(REQUEST_CLEAR_CACHE);
                        }
                    }
                })
                .setOnClickListener(new BaseFragmentDialog.OnClickListener() {
                    @Override
                    public void onClick(BaseFragmentDialog baseFragmentDialog, View view) {
                        // The footer's cancel button only closes the dialog.
                        if (view.getId() == R.id.btn_action_cancel) {
                            baseFragmentDialog.dismiss();
                        }
                    }
                })
                .show(getChildFragmentManager());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the code passed to startFromFragment in onClick; results that were not RESULT_OK
        // or that carry no Intent are ignored.
        if (requestCode == 308) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                try {
                    //获取二维码扫码结果
                    String qrCodeScanMsg = data.getStringExtra(QRCodeScanAct.RESULT_KEY);
                    // The raw scanned message is logged only when AppConfig.isDebug() is true.
                    if (AppConfig.isDebug()) {
                        Log.d(className, "[QrCode] message: " + qrCodeScanMsg);
                    }
                    //检测网络
                    if (!DisplayUtil.isNetworkAvailable(context)) {
                        // With no network the scanned message is dropped after a warning; it is
                        // not kept for later.
                        showMessage(ToastUtil.ToastType.WARNING, getString(R.string.common_network_not_connected));
                        return;
                    }
                    // Null or empty messages are skipped; anything else goes to homeworkService as
                    // the page to open, with the other arguments fixed.
                    if (StringUtils.isNotEmpty(qrCodeScanMsg)) {
                        homeworkService.openWebPage(activity, qrCodeScanMsg, "", null, true, false);
                    }
                } catch (Exception e) {
                    // Any failure in reading or opening the result is printed and swallowed,
                    // leaving the screen unchanged.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onVersionChecked() {

    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        ImageLoader.load(context, userInfo.getAvatar(), ivHead, GlideOptions.getAvatarOptions());
        tvName.setText(userInfo.getTrueName());
        tvGrade.setText(UserInfoStore.getSchoolClassLabel(context));
        // The version row is enabled on every refresh, so it can always be tapped to ask for an
        // update check.
        layoutVersion.setEnabled(true);
        tvVersionInfo.setText(versionName);
        // The tip shows only when the stored latest code is higher: latest 12 against local 10
        // gives VISIBLE, while 10 against 10 or 9 against 10 gives GONE.
        ivVersionTip.setVisibility(latestVersionCode > localVersionCode ? View.VISIBLE : View.GONE);
        boolean fromRealSource = UserInfoCache.isFromRealSource(context);
        // When isFromRealSource is true the change-password row is hidden.
        tvChangePassword.setVisibility(fromRealSource ? View.GONE : View.VISIBLE);
    }

    /**
     * 刷新积分商城信息
     */
    private void refreshMallAndScore() {
        mallUrl = UserInfoStore.getPointsMallUrl();
        // TextUtils.isEmpty is true for both null and empty, so the mall row is hidden whenever no
        // URL is stored.
        layoutMall.setVisibility(TextUtils.isEmpty(mallUrl) ? View.GONE : View.VISIBLE);
        // Concatenating with a string picks the text overload of setText; a bare int would be
        // taken as a string resource id.
        tvUserScore.setText("" + UserInfoStore.getPointsMallScore());
    }

    private void requestStoragePermission(int requestCode) {
        // Setup and clearing share this one request; the code passed in decides what
        // onPermissionsGranted does after the grant.
        checkAndRequestPermissions(getString(R.string.common_permission_app_storage), requestCode, PermissionConstants.STORAGE_PERMISSIONS);
    }

}
