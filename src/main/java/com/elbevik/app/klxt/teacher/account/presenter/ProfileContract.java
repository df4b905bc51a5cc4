/*
 * Contract for the profile screen between ProfilePresenterImpl and its view. The presenter loads
 * and updates user info and uploads an avatar. It also collects the temporary image paths made
 * along the way so that deleteTempFiles can process them. The view receives start, success and
 * failure callbacks for user-info loading and avatar uploads, a loading-dialog text and the avatar
 * address to show.
 */
package com.elbevik.app.klxt.teacher.account.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.library.image.model.ImageItem;

import java.util.ArrayList;

/**
 * 个人资料
 */

public interface ProfileContract {

    /**
     * Typed with ProfilePresenterImpl, so the view is bound to that concrete class and not to the
     * ProfilePresenter interface.
     */
    interface ProfileView extends BaseView<ProfilePresenterImpl> {

        /**
         * 获取用户信息开始
         */
        void onUserInfoLoadStart();

        /**
         * 展示用户信息
         */
        void showUserInfo(UserInfo userInfo);

        /**
         * 展示头像
         */
        void showAvatar(String path);

        /**
         * 获取用户信息失败
         */
        void onUserInfoLoadFailed();

        /**
         * 上传头像开始
         */
        void onAvatarUploadStart();

        /**
         * 上传头像成功
         */
        void onAvatarUploadSuccess();

        /**
         * 上传头像失败
         */
        void onAvatarUploadFailed();

        /**
         * 展示加载框
         */
        void showLoading(String msg);
    }

    /**
     * Profile actions.
     */
    interface ProfilePresenter {

        /**
         * 更新用户信息
         */
        void updateUserInfo(UserInfo userInfo);

        /**
         * 上传头像
         */
        void uploadAvatar(ImageItem image);

        /**
         * 收集临时文件
         */
        void collectTempFiles(ArrayList<ImageItem> selectedImages);

        /**
         * 获取用户信息
         */
        void loadUserInfo();

        /**
         * 删除临时文件
         */
        void deleteTempFiles();
    }
}
