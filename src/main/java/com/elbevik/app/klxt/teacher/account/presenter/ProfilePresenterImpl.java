/*
 * Runs the profile screen: it loads and updates user info through AccountApi and uploads a new
 * avatar. An avatar upload first compresses the image with ImageCompressor. It then uploads the
 * compressed path, or the input path if compression fails, under the user's school code and id.
 * The first returned address is shown, and the avatar change time is stored. Paths of selected and
 * compressed images gather in tempFilePaths, which deleteTempFiles hands to
 * CoreDataLauncher.syncBasicData and then clears, also on onDestroy. ProfileRequestCallback uses a
 * request-type tag to route one callback class to either the user-info or the update view methods.
 */
package com.elbevik.app.klxt.teacher.account.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.api.AccountApi;
import com.elbevik.app.klxt.teacher.account.constants.AccountConfig;
import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.AppConfig;
import com.elbevik.app.klxt.teacher.common.enums.UploadType;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.CoreDataLauncher;
import com.elbevik.app.klxt.teacher.common.util.MmkvSettings;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.library.image.compress.ImageCompressor;
import com.elbevik.app.library.image.model.ImageItem;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.callback.UploadCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.support.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * 个人资料
 */

public class ProfilePresenterImpl extends BasePresenter<ProfileContract.ProfileView> implements ProfileContract.ProfilePresenter {

    private Context context;
    /**
     * Supplies the user id and school code for every request. It is set once in the constructor
     * and is not replaced by the argument passed to updateUserInfo.
     */
    private UserInfo userInfo;
    private AccountApi accountApi;
    /**
     * Images of the current avatar upload; reset at the start of each uploadAvatar call, after
     * which it holds the single image passed in.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Paths actually sent to the upload; cleared per upload so that an earlier upload's paths are
     * not sent again.
     */
    private List<String> uploadedPaths = new ArrayList<>();
    /**
     * A set, so a path collected twice, for example an image whose path equals its compress path,
     * is kept once until deleteTempFiles clears it.
     */
    private HashSet<String> tempFilePaths = new HashSet<>();

    public ProfilePresenterImpl(ProfileContract.ProfileView view, Context context, UserInfo userInfo) {
        super(view);
        this.context = context;
        this.userInfo = userInfo;
        this.accountApi = new AccountApi();
    }

    @Override
    public void init() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Collected temporary paths are processed when the presenter is destroyed, after the base
        // cleanup has run.
        deleteTempFiles();
    }

    @Override
    public void uploadAvatar(ImageItem image) {
        // Both lists are shared with the compressor callbacks below, so they are reset before the
        // new image is added.
        uploadedPaths.clear();
        selectedImages.clear();

        selectedImages.add(image);

        ArrayList<String> paths = new ArrayList<>();
        // The compressor input is the item's compress path, not getPath; both are later collected
        // as temporary paths.
        paths.add(image.getCompressPath());

        getView().showLoading(context.getString(R.string.common_image_compressing));

        // Compressed output goes to the app's medias/image/temp/ directory at quality 95. Each of
        // the two listener branches hides the loading dialog and then starts the upload.
        ImageCompressor.with(context, AppConfig.getAppDirPath(context, "medias/image/temp/"))
                .load(paths)
                .setQuality(95)
                .launch(new ImageCompressor.CompressListener() {
                    @Override
                    public void onError(Throwable e) {
                        // When compression fails, the image is uploaded uncompressed.
                        Log.e(tag, Log.getStackTraceString(e));

                        getView().hideLoading();
                        // Falls back to the same input path, so the upload still goes ahead with
                        // one path.
                        uploadedPaths.addAll(paths);

                        // 收集临时文件
                        collectTempFiles(selectedImages);
                        if (selectedImages.size() > 0) {
                            accountApi.uploadAvatarImages(tag,
                                    UploadType.AVATAR,
                                    uploadedPaths,
                                    userInfo.getSchoolCode(),
                                    userInfo.getUserId(),
                                    "",
                                    new AvatarUploadCallback());
                        }
                    }

                    @Override
                    public void onSuccess(List<File> fileList) {
                        getView().hideLoading();

                        for (ImageItem item : selectedImages) {
                            try {
                                // indexOf maps each item to its output file by position. With the
                                // single selected image this is index 0, so fileList.get(0)
                                // replaces the compress path. If fileList is empty, the call
                                // throws and the exception is logged. uploadedPaths then stays
                                // empty, and the upload below still runs.
                                int imageIndex = selectedImages.indexOf(item);
                                item.setCompressPath(fileList.get(imageIndex).getPath());

                                uploadedPaths.add(item.getCompressPath());

                            } catch (Exception e) {
                                Log.d(tag, Log.getStackTraceString(e));
                            }
                        }

                        // 收集临时文件
                        collectTempFiles(selectedImages);
                        if (selectedImages.size() > 0) {
                            accountApi.uploadAvatarImages(tag,
                                    UploadType.AVATAR,
                                    uploadedPaths,
                                    userInfo.getSchoolCode(),
                                    userInfo.getUserId(),
                                    "",
                                    new AvatarUploadCallback());
                        }
                    }
                });
    }

    @Override
    public void collectTempFiles(ArrayList<ImageItem> images) {
        // Null or empty input adds nothing. For each image the original path is added, and the
        // compress path only when it is non-empty.
        if (images != null && images.size() > 0) {
            for (ImageItem imageItem : images) {
                tempFilePaths.add(imageItem.getPath());

                // 压缩图片
                if (!TextUtils.isEmpty(imageItem.getCompressPath()))
                    tempFilePaths.add(imageItem.getCompressPath());
            }
        }
    }

    @Override
    public void deleteTempFiles() {
        // The whole set is passed to CoreDataLauncher.syncBasicData and then cleared, so each
        // collected path is handed over once. A second call with nothing collected passes an empty
        // set.
        CoreDataLauncher.syncBasicData(context, tempFilePaths);

        tempFilePaths.clear();
    }

    @Override
    public void loadUserInfo() {
        // Tagged REQUEST_GET_USER_INFO so the callback treats the reply as a user-info load.
        accountApi.getUserInfo(tag, userInfo.getUserId(), new ProfileRequestCallback(AccountConfig.REQUEST_GET_USER_INFO));
    }

    @Override
    public void updateUserInfo(UserInfo userInfo) {
        // Tagged REQUEST_UPDATE_USER_INFO, which the callback reports through the avatar-upload views.
        accountApi.updateUserInfo(tag, userInfo, new ProfileRequestCallback(AccountConfig.REQUEST_UPDATE_USER_INFO));
    }

    //region ==============CallbackEntity==============

    class ProfileRequestCallback<T> extends ParsedCallback {

        /**
         * Either REQUEST_GET_USER_INFO or REQUEST_UPDATE_USER_INFO. Any other value matches no
         * branch, so onStart does nothing, and on failure or response only hideLoading runs.
         */
        private int requestType;

        @Override
        public void onResponse(Object result) {
            // The raw result is cast to ApiResult and routed by request type; T is not checked
            // here, so the UserInfo cast happens in handleResponse.
            handleResponse((ApiResult) result);
        }

        public ProfileRequestCallback(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onStart() {
            if (requestType == AccountConfig.REQUEST_GET_USER_INFO) {
                getView().onUserInfoLoadStart();

            } else if (requestType == AccountConfig.REQUEST_UPDATE_USER_INFO) {
                getView().onAvatarUploadStart();
            }
        }

        @Override
        public void onFailure(int errorType,
                              String errorMessage,
                              String errorDetail) {
            getView().hideLoading();

            if (requestType == AccountConfig.REQUEST_GET_USER_INFO) {
                getView().onUserInfoLoadFailed();

            } else if (requestType == AccountConfig.REQUEST_UPDATE_USER_INFO) {
                getView().onAvatarUploadFailed();
            }
        }

        public void handleResponse(ApiResult<T> result) {
            // The loading dialog is hidden before routing, for both request types.
            getView().hideLoading();

            // If the value is not a UserInfo, the cast throws ClassCastException. The empty catch
            // absorbs it, and the view is left unchanged.
            try {
                if (requestType == AccountConfig.REQUEST_GET_USER_INFO) {
                    // Assumes the REQUEST_GET_USER_INFO result value is a UserInfo; a null value is ignored.
                    UserInfo userInfo = (UserInfo) result.getValue();

                    if (userInfo != null)
                        getView().showUserInfo(userInfo);

                } else if (requestType == AccountConfig.REQUEST_UPDATE_USER_INFO) {
                    // An update reports success through onAvatarUploadSuccess, and the returned
                    // value is not read.
                    getView().onAvatarUploadSuccess();
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Handles the avatar upload's progress, result and failure. The first returned address, if
     * non-empty, becomes the shown avatar.
     */
    private class AvatarUploadCallback extends UploadCallback {

        @Override
        public void onResponse(Object result) {
            handleUploadResult((ApiResult) result);
        }

        @Override
        public void onStart() {
        }

        public void handleUploadResult(ApiResult<List<String>> result) {
            getView().hideLoading();

            try {
                List<String> list = result.getValue();
                // Only a non-empty list whose first entry is non-empty counts as success. Only
                // element 0 is used, so a reply of two addresses shows the first. Every other
                // outcome ends in the same upload-error message.
                if (!StringUtils.isEmpty((Collection<?>) list) && list.size() > 0) {
                    String avatarUrl = list.get(0);
                    if (!StringUtils.isEmpty(avatarUrl)) {
                        // The change time is stored in milliseconds before the new address is
                        // shown.
                        MmkvSettings.setAvatarChangeTime(System.currentTimeMillis());

                        getView().showAvatar(avatarUrl);

                    } else {
                        getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.account_setting_upload_head_error));
                    }

                } else {
                    getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.account_setting_upload_head_error));
                }
            } catch (Exception e) {
                // Any exception while reading the result, such as a failed cast, gives the same
                // error message and is logged.
                getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.account_setting_upload_head_error));
                Log.d(tag, Log.getStackTraceString(e));
            }
        }

        @Override
        public void onProgress(long total, long amount) {
            // The percent is total divided by amount, times 100, truncated to int; for total 50
            // and amount 200 this gives 25.
            int progress = (int) ((total / (float) amount) * 100);
            getView().showLoading("上传中..." + progress + "%");
        }

        @Override
        public void onFailure(int errorType, String errorMessage, String errorDetail) {
            // A request failure hides the dialog and shows the same message as an unusable result.
            getView().hideLoading();
            getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.account_setting_upload_head_error));
        }
    }

    //endregion
}
