/*
 * Shows the signed-in user's profile and lets the user replace the avatar. The presenter is built
 * with the user record read from the local store, then loads the profile and reports back through
 * showUserInfo or onUserInfoLoadFailed. Tapping the avatar row asks for photo permissions, opens
 * the picker under request code 9, and reads its result under request code 20. It previews the
 * first picked image, then hands the picked files to the presenter to upload. When the presenter
 * returns the new avatar address, showAvatar updates the shared record and asks the presenter to
 * save it. Success saves the changed field locally and posts a change event.
 */
package com.elbevik.app.klxt.teacher.account.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.R2;
import com.elbevik.app.klxt.teacher.account.presenter.ProfileContract;
import com.elbevik.app.klxt.teacher.account.presenter.ProfilePresenterImpl;
import com.elbevik.app.klxt.teacher.account.util.UserInfoCache;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.GlideOptions;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.view.activity.AppPhotoSelectorAct;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.image.model.ImageItem;
import com.elbevik.app.library.rxbus.RxBus;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.util.glide.ImageLoader;
import com.elbevik.app.library.support.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 查看我的信息
 */
public class MyInfoAct extends BaseAppActivity implements ProfileContract.ProfileView {
    /**
     * These view fields are assigned by MyInfoAct_ViewBinding, so they are null until binding runs
     * and again after unbind.
     */
    @BindView(R2.id.layout_head)
    LinearLayout layoutHead;
    @BindView(R2.id.iv_head)
    CircleImageView ivHead;
    @BindView(R2.id.layout_name)
    LinearLayout layoutName;
    @BindView(R2.id.tv_name)
    TextView tvName;
    @BindView(R2.id.layout_gender)
    LinearLayout layoutGender;
    @BindView(R2.id.tv_gender)
    TextView tvGender;
    @BindView(R2.id.layout_school)
    LinearLayout layoutSchool;
    @BindView(R2.id.tv_school_name)
    TextView tvSchoolName;
    /**
     * Not bound by annotation; initTitleBar looks it up by id, so it is null before initData.
     */
    protected BGATitleBar titleBar2;

    /**
     * The type constants are the values the success handler switches on; they must stay distinct
     * and non-zero, since a zero updateType means nothing was changed.
     */
    private final int typeAvatar = 1;
    private final int typeGender = 2;
    private final int typeGrade = 3;
    /**
     * Holds which field the last update touched; within this file only the avatar branch of
     * onActivityResult sets it.
     */
    private int updateType;

    /**
     * The same record is given to the presenter and later changed by showAvatar, so the view and
     * the presenter see one object.
     */
    private UserInfo userInfo;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MyInfoAct.class);
        activity.startActivity(intent);
    }

    @Override
    public MvpBase.Presenter providePresenter() {
        // Building the presenter also fills userInfo as a side effect, so userInfo stays null
        // until the base class has asked for the presenter.
        return createPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_act_my_info;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The title bar is set up before loading starts; the load result comes back asynchronously
        // through the view callbacks.
        initTitleBar();
        ((ProfilePresenterImpl) getPresenter()).loadUserInfo();
    }

    private void initTitleBar() {
        titleBar2 = (BGATitleBar) findViewById(R.id.titlebar);
        // This cast assumes the title bar's parent in the layout is a LinearLayout; any other
        // parent throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleBar2.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.common_nav_titlebar_height);
        titleBar2.setLayoutParams(layoutParams);
        titleBar2.setTitleText(R.string.account_my_info_title);
        titleBar2.showLeftCtv();
        titleBar2.hiddenRightCtv();
        titleBar2.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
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

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @OnClick({R2.id.layout_head, R2.id.layout_gender})
    public void onClick(View view) {
        // A quick repeat tap is dropped before any branch runs, so one tap opens at most one
        // permission request.
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.ib_head_back) {
            finish();
        } else if (view.getId() == R.id.layout_head) {
            // 更新头像
            selectPhoto();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data are ignored, which leaves the current avatar
        // and updateType unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // 20 must match the request code passed to startActivityForResult in
            // onPermissionsGranted.
            if (requestCode == 20) {
                ArrayList<ImageItem> selectResult = (ArrayList<ImageItem>) data.getSerializableExtra("select_result2");
                // Guards against a missing or empty extra before the first element is read.
                if (!StringUtils.isEmpty((Collection<?>) selectResult) && selectResult.size() > 0) {
                    // Only the first selected image becomes the avatar, even though the picker
                    // allows up to nine.
                    ImageItem avatar = selectResult.get(0);
                    String avatarUrl = "file://" + (TextUtils.isEmpty(avatar.getCompressPath()) ? avatar.getPath() : avatar.getCompressPath());
                    // The local preview is shown at once, before the upload finishes.
                    ImageLoader.load(context, avatarUrl, ivHead, GlideOptions.getAvatarOptions());
                    // Set before the upload starts so that onAvatarUploadSuccess saves the avatar
                    // branch.
                    updateType = typeAvatar;
                    ((ProfilePresenterImpl) getPresenter()).collectTempFiles(selectResult);
                    ((ProfilePresenterImpl) getPresenter()).uploadAvatar(avatar);
                }
            }
        }
    }

    public ProfilePresenterImpl createPresenter() {
        // Reads the stored user and keeps it in the field before the presenter receives the same
        // object.
        userInfo = UserInfoStore.getUserInfo(context);
        return new ProfilePresenterImpl(this, context, userInfo);
    }

    @Override
    public void onUserInfoLoadStart() {

    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        ImageLoader.load(context, userInfo.getAvatar(), ivHead, GlideOptions.getAvatarOptions());
        tvName.setText(userInfo.getTrueName());
        tvGender.setText(userInfo.getSex());
        // Shows 无 when the school name is null or empty.
        tvSchoolName.setText(TextUtils.isEmpty(userInfo.getSchoolName()) ? "无" : userInfo.getSchoolName());
        // All three rows are disabled, so only the avatar row stays tappable.
        layoutName.setEnabled(false);
        layoutGender.setEnabled(false);
        layoutSchool.setEnabled(false);
    }

    @Override
    public void onUserInfoLoadFailed() {
        showMessage(ToastUtil.ToastType.ERROR, getString(R.string.common_load_data_failure));
    }

    @Override
    public void onAvatarUploadStart() {
    }

    @Override
    public void onAvatarUploadSuccess() {
        // An updateType of zero matches no case, so nothing is cached, but the event and the toast
        // still go out.
        switch (updateType) {
            case typeAvatar:
                // Reads the avatar that showAvatar wrote into userInfo before it called
                // updateUserInfo.
                UserInfoCache.saveAvatar(context, userInfo.getAvatar());
                break;
            case typeGender:
                UserInfoCache.saveSex(context, userInfo.getSex());
                break;
            case typeGrade:
                UserInfoCache.saveGrade(context, userInfo.getUserGrede());
                break;
            default:
                break;
        }
        // Posts event code 1 with value true on the app-wide bus so that subscribers to that code
        // can react to the profile change.
        RxBus.getInstance().post(1, true);
        showMessage(ToastUtil.ToastType.SUCCESS, getString(R.string.common_update_success));
    }

    @Override
    public void onAvatarUploadFailed() {
        showMessage(ToastUtil.ToastType.ERROR, getString(R.string.common_update_error));
    }

    @Override
    public void showAvatar(String avatar) {
        // The new address is written into the shared record first, because updateUserInfo sends
        // that same record.
        userInfo.setAvatar(avatar);
        ImageLoader.load(context, avatar, ivHead, GlideOptions.getAvatarOptions());
        UserInfoCache.saveAvatar(context, avatar);
        ((ProfilePresenterImpl) getPresenter()).updateUserInfo(userInfo);
    }

    /**
     * 调用相册
     */
    private void selectPhoto() {
        // 9 is the permission request code checked in onPermissionsGranted.
        checkAndRequestPermissions(getString(R.string.common_permission_app_photo), 9, PermissionConstants.PHOTO_PERMISSIONS);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // The picker opens only for request code 9 and only when every photo permission is in the
        // granted list; a partial grant does nothing.
        if (requestCode == 9 && perms.size() == PermissionConstants.PHOTO_PERMISSIONS.length) {
            // The extras ask for a camera entry, at most nine picks, editing with a 1:1 crop clip,
            // temp folders for images and compressed output, and compression turned off.
            Intent intent = new Intent(this, AppPhotoSelectorAct.class);
            intent.putExtra("show_camera", true);
            intent.putExtra("max_select_count", 9);
            intent.putExtra("select_count_mode", 0);
            intent.putExtra("edit_image", true);
            intent.putExtra("extra.imageRootDir", "medias/image/temp/");
            intent.putExtra("edit_show_clip", true);
            intent.putExtra("extra_edit_clip_crop_x", 1f);
            intent.putExtra("extra_edit_clip_crop_y", 1f);
            intent.putExtra("select_show_original", true);
            intent.putExtra("extra.imageCompressDir", "medias/image/temp/");
            intent.putExtra("extra_enable_compress", false);
            // Request code 20 is the value onActivityResult checks.
            startActivityForResult(intent, 20);
        }
    }
}
