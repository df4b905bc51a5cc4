/*
 * Drives the homework detail screen: it loads a submitted homework, renders its date, images,
 * video cover, sound and comments, and relays praise and comment requests to the APIs. Each
 * request gets a HomeWorkDetailCallback with a request code (18 detail, 37 praise, 32 add comment,
 * 33 remove comment, 265 reply) that picks the view update. refresh subscribes to picture edits on
 * the bus, and each edit is uploaded through HomeWorkUploadCallback. The first returned path is
 * then sent back as a reply against the loaded homework. missionCompleted and selectedIndex are
 * the state those steps share.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.api.CommonApi;
import com.elbevik.app.klxt.teacher.common.enums.UploadType;
import com.elbevik.app.klxt.teacher.common.model.BaseUploadParam;
import com.elbevik.app.klxt.teacher.common.model.Comment;
import com.elbevik.app.klxt.teacher.common.model.Praise;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.klxt.teacher.common.model.EditPicBusParam;
import com.elbevik.app.klxt.teacher.homework.model.MissionCompleted;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeWorkCommentContract.HomeWorkCommentListener;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeWorkCommentContract.HomeWorkCommentView;
import com.elbevik.app.library.image.model.ImageItem;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.callback.UploadCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.rxbus.ResultCallback;
import com.elbevik.app.library.rxbus.RxBus;
import com.elbevik.app.library.rxbus.ThreadMode;
import com.elbevik.app.library.support.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkDetailPresenter extends BasePresenter<HomeWorkCommentView> implements HomeWorkCommentListener {

    private Context context;
    private HomeWorkApi homeWorkApi;
    private CommonApi commonApi;
    /**
     * Null until a detail response (code 18) casts cleanly; HomeWorkUploadCallback dereferences
     * it, so a detail must have loaded before an upload finishes.
     */
    private MissionCompleted missionCompleted;
    private UserInfo userInfo;
    /**
     * Image URLs of the displayed homework, cleared and refilled in showDetail each time a detail
     * with a photo URL loads.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Index from the latest EditPicBusParam, read when an upload returns; a second edit arriving
     * before the first upload ends overwrites it.
     */
    private int selectedIndex;

    public HomeWorkDetailPresenter(HomeWorkCommentView view, Context context, UserInfo userInfo) {
        super(view);
        this.context = context;

        homeWorkApi = new HomeWorkApi();
        commonApi = CommonApi.getInstance();
        this.userInfo = userInfo;
    }

    @Override
    public void refresh() {
        // Event code 21 is delivered on the main thread, and the subscription is keyed on this
        // presenter so onDestroy can remove it. Each event wraps its picture URL as the compress
        // path of a single ImageItem and uploads it with no audio or video.
        RxBus.getInstance().subscribe(this, 21, ThreadMode.MAIN, EditPicBusParam.class, new ResultCallback<EditPicBusParam>() {
            @Override
            public void onResult(EditPicBusParam result) throws Exception {
                selectedIndex = result.getIndex();
                ArrayList<ImageItem> list = new ArrayList<>();
                ImageItem imageItem = new ImageItem();
                imageItem.setCompressPath(result.getPicUrl());
                list.add(imageItem);
                uploadImages(list, null, null, userInfo.getSchoolCode(), userInfo.getUserId());
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unsubscribe comes first so a late bus event cannot start an upload after onDestroy.
        RxBus.getInstance().unregister(this);
        imagePaths.clear();
        super.onDestroy();
    }

    /**
     * Builds an upload request with a fixed module of -1, the default upload type, and category,
     * grow and album ids left null; progress and result go to HomeWorkUploadCallback.
     */
    public void uploadImages(ArrayList<ImageItem> img, String audio, String video, String schoolCode, String userCode) {
        BaseUploadParam baseUploadParam = new BaseUploadParam();
        baseUploadParam.setModule(-1);
        baseUploadParam.setUploadType(UploadType.DEFUALT);
        baseUploadParam.setImageUrls(img);
        baseUploadParam.setVideoPath(video);
        baseUploadParam.setAudioPath(audio);
        baseUploadParam.setSchoolCode(schoolCode);
        baseUploadParam.setUserCode(userCode);
        baseUploadParam.setCategory(null);
        baseUploadParam.setGrowId(null);
        baseUploadParam.setAlbumnId(null);

        commonApi.uploadFile(tag, baseUploadParam, new HomeWorkUploadCallback());
    }

    /**
     * Returns null until a detail has loaded.
     */
    public MissionCompleted getMissionCompleted() {
        return missionCompleted;
    }

    @Override
    public void loadHomeWorkDetail(String schoolCode, String userId, String homeworkId) {
        homeWorkApi.getSubmitHomeWorkDetail(tag, schoolCode, userId, homeworkId, new HomeWorkDetailCallback(18));
    }

    @Override
    public void setHomeWorkPraise(String studenthomeworkId, boolean isAdd) {
        homeWorkApi.addSubmitHomeWorkRecommended(tag, studenthomeworkId, isAdd, new HomeWorkDetailCallback(37));
    }

    @Override
    public void sendComment(String schoolCode, String condId, String content, String atUserCode, int commentType) {
        commonApi.addComment(tag, schoolCode, condId, content, "", atUserCode, commentType, new HomeWorkDetailCallback(32));
    }

    @Override
    public void deleteComment(String schoolCode, String condId, String commentId) {
        commonApi.removeComment(tag, "", condId, "", new HomeWorkDetailCallback(33));
    }

    @Override
    public void replyComment(final String userId, final String homeWorkId, final int index, final String reply) {
        homeWorkApi.saveTeacherDoodling(tag, userId, homeWorkId, index, reply, new HomeWorkDetailCallback(265));
    }


    /**
     * Generic over T only for the cast in onResponse. requestCode picks the view update in both
     * onFailure and handleResult, and a code with no case there, such as 265 from replyComment,
     * leads to no view call.
     */
    class HomeWorkDetailCallback<T> extends ParsedCallback {

        private int requestCode;

        public HomeWorkDetailCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onStart() {

        }

        @Override
        public boolean shouldShowToast() {
            return false;
        }

        @Override
        public void onResponse(Object result) {
            handleResult((ApiResult<T>) result);
        }

        @Override
        public void onFailure(int errorCode, String msg, String errorMsg) {
            // Returning early once the view is finishing keeps callbacks from reaching a closing
            // screen.
            if (getView().isViewFinishing()) {
                return;
            }

            switch (requestCode) {
                // Detail load failed: stop both progress indicators and hide the content area.
                case 18:
                    getView().hideProgress();
                    getView().hideLoading();
                    getView().setContentVisible(false);
                    break;
                case 37:
                    getView().onPraiseFailed();
                    break;
                case 32:
                    getView().onCommentFailed();
                    break;
                case 33:
                    getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.common_del_data_failure));
                    break;
            }

        }

        public void handleResult(ApiResult<T> result) {
            if (getView().isViewFinishing()) {
                return;
            }

            switch (requestCode) {
                case 18:
                    getView().hideProgress();
                    getView().hideLoading();
                    // A value of another type throws here. The exception is printed and
                    // missionCompleted keeps its earlier value, which is null on a first load, and
                    // showDetail then reports a load failure.
                    try {
                        missionCompleted = (MissionCompleted) result.getValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showDetail();
                    break;
                case 37:
                    getView().onPraiseSuccess();
                    break;
                case 32:
                    // The add-comment response value is cast to the new comment's id string.
                    getView().showCommentId((String) result.getValue());
                    break;
                case 33:
                    getView().onCommentDeleted();
                    break;
            }
        }
    }

    class HomeWorkUploadCallback extends UploadCallback {

        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(long current, long total) {
            if (getView().isViewFinishing()) {
                return;
            }
            // The percentage is current divided by total as floats, times 100, truncated to int:
            // 512 of 2048 bytes gives 0.25 * 100 = 25, shown after the fixed prefix as 25%.
            String msg = "上传中" + ((int) ((((float) current / (float) total)) * 100)) + "%";
            getView().showLoading(msg, false);
        }

        @Override
        public void onResponse(Object result) {
            handleResult((ApiResult<List<String>>) result);
        }

        @Override
        public void onFailure(int errorCode, String msg, String errorMsg) {
            if (getView().isViewFinishing()) {
                return;
            }
            // Falls back to the generic submit-failure string only when the server error text is
            // empty.
            getView().hideLoading();

            if (!StringUtils.isEmpty(errorMsg)) {
                getView().showMessage(ToastUtil.ToastType.ERROR, errorMsg);
            } else {
                getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.common_submit_data_failure));
            }
        }

        public void handleResult(ApiResult<List<String>> result) {
            if (getView().isViewFinishing()) {
                return;
            }
            getView().hideLoading();

            // This local list shadows the presenter's imagePaths field, which the upload path
            // never changes.
            List<String> imagePaths = null;
            try {
                imagePaths = (List<String>) result.getValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null or empty path list ends the flow with no message, after the loading dialog
            // has already been hidden.
            if (null == imagePaths || 0 == imagePaths.size()) {
                return;
            }

            // Only the first returned path is used, since each bus event uploads exactly one
            // image.
            replyComment(userInfo.getUserId(), missionCompleted.getId(), selectedIndex, imagePaths.get(0));
        }
    }

    /**
     * Renders missionCompleted into the view in a fixed order: content visibility, date, images,
     * video cover, sound, then comments and praises.
     */
    private void showDetail() {
        // Null here means the detail value was null or failed its cast; the screen shows the
        // load-failure message and hides the content.
        if (null == missionCompleted) {
            getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.common_load_data_failure));
            getView().setContentVisible(false);
            return;
        }

        getView().setContentVisible(true);
        getView().showContent();

        String createDate = missionCompleted.getCreateDate();
        // Cuts at the last colon, so a time part of 12:30:45 becomes 12:30; text with no colon
        // passes unchanged.
        if (createDate.contains(":")) {
            createDate = createDate.substring(0, createDate.lastIndexOf(":"));
        }
        getView().setCreateDate(createDate);

        // The image area is shown first and hidden again when there is no photo URL or the split
        // yields nothing.
        getView().showImageArea();
        String photoUrl = missionCompleted.getPhotoUrl();
        if (!StringUtils.isEmpty(photoUrl)) {
            // Photo URLs arrive as one '|'-joined string, and the split result also replaces the
            // model's image list.
            missionCompleted.setImages(StringUtils.splitToList(photoUrl, "\\|"));
            imagePaths.clear();
            imagePaths.addAll(missionCompleted.getImages());
            if (null == imagePaths || imagePaths.size() == 0) {
                getView().hideImageArea();
            } else {
                // One image uses the single-image view; two or more use the multi-image view.
                if (imagePaths.size() == 1) {
                    getView().showSingleImage(imagePaths.get(0));
                } else {
                    getView().showImages(imagePaths);
                }
            }
        } else {
            getView().hideImageArea();
        }

        if (!StringUtils.isEmpty(missionCompleted.getVideoUrl())) {
            String picImg = missionCompleted.getVideoUrl();
            // The cover path replaces everything after the last dot with .jpg, so /v/clip.mp4
            // becomes /v/clip.jpg.
            picImg = picImg.substring(0, picImg.lastIndexOf(".")) + ".jpg";
            getView().setVideoCover(true, picImg);
        } else {
            getView().setVideoCover(false, null);
        }

        // Sound only toggles visibility; its URL is not passed to the view.
        getView().setSoundVisible(!StringUtils.isEmpty(missionCompleted.getSoundUrl()));

        List<Comment> commentList = missionCompleted.getCommentList();
        List<Praise> praiseList = missionCompleted.getZanList();
        // Both calls receive the same comment list, and the second also gets the list from
        // getZanList.
        getView().setComments(commentList);
        getView().showCommentsAndPraises(commentList, praiseList);

    }

}
