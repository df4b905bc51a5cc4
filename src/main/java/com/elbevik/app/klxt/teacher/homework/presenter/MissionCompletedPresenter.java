/*
 * Shows a teacher the submitted missions of a homework and carries out the teacher's actions on
 * them: paging the list, recommending, commenting, praising, removing comments, sending work back
 * and saving doodles drawn on images. Each network call gets a ResponseCallback that carries a
 * request code, and its reply handlers branch on that code to update the view. An edited picture
 * arrives as bus event 21 and uploadFiles sends it. UploadCallback then writes the returned URL
 * into slot picIndex of the mission at missionIndex and calls saveDoodle. processImages splits
 * each new page's photo strings into lists so those slots exist.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.api.CommonApi;
import com.elbevik.app.klxt.teacher.common.enums.UploadType;
import com.elbevik.app.klxt.teacher.common.model.BaseUploadParam;
import com.elbevik.app.klxt.teacher.common.model.EditPicBusParam;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.klxt.teacher.homework.constant.enums.HomeworkType;
import com.elbevik.app.klxt.teacher.homework.model.MissionCompleted;
import com.elbevik.app.library.image.model.ImageItem;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.network.model.PagedList;
import com.elbevik.app.library.rxbus.ResultCallback;
import com.elbevik.app.library.rxbus.RxBus;
import com.elbevik.app.library.rxbus.ThreadMode;
import com.elbevik.app.library.support.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MissionCompletedPresenter extends BasePresenter<WorkWebContract.WorkWebView> implements WorkWebContract.WorkWebJsCallback {

    /**
     * Holds every loaded page of missions in order, filled by handlePageData on each list reply.
     * Uploaded edits index into it, and onDestroy empties it.
     */
    private List<MissionCompleted> missionList = new ArrayList<>();
    private Context context;
    private CommonApi uploader;
    private HomeWorkApi homeworkApi;
    /**
     * Teacher-image slot named by the latest edited-picture event; UploadCallback writes the new
     * URL into this slot.
     */
    private int picIndex;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private int commentIndex;
    /**
     * Mission position, set by the view through setMissionIndex, that UploadCallback and
     * saveDoodle apply an uploaded edit to.
     */
    private int missionIndex;
    private UserInfo userInfo;
    /**
     * Chooses which homework type value loadMissions sends.
     */
    private boolean mine;

    public MissionCompletedPresenter(WorkWebContract.WorkWebView view, Context context, UserInfo userInfo, boolean mine) {
        super(view);
        this.context = context;
        uploader = CommonApi.getInstance();
        homeworkApi = new HomeWorkApi();
        this.userInfo = userInfo;
        this.mine = mine;
        // Subscribed in the constructor so edits are received for the presenter's whole life;
        // onDestroy unregisters it.
        subscribeEditPic();
    }

    public int getMissionIndex() {
        return missionIndex;
    }

    public void setMissionIndex(int missionIndex) {
        this.missionIndex = missionIndex;
    }

    public int getCommentIndex() {
        return commentIndex;
    }

    public void setCommentIndex(int commentIndex) {
        this.commentIndex = commentIndex;
    }

    private void subscribeEditPic() {
        // Bus event 21 delivers an edited picture on the main thread. Its location is placed in
        // the compress path of a single ImageItem and uploaded with no audio or video, under the
        // stored user's school code and user id.
        RxBus.getInstance().subscribe(this, 21, ThreadMode.MAIN, EditPicBusParam.class, new ResultCallback<EditPicBusParam>() {
            @Override
            public void onResult(EditPicBusParam data) throws Exception {
                picIndex = data.getIndex();
                ArrayList<ImageItem> images = new ArrayList<>();
                ImageItem item = new ImageItem();
                item.setCompressPath(data.getPicUrl());
                images.add(item);
                uploadFiles(images, null, null, userInfo.getSchoolCode(), userInfo.getUserId());
            }
        });
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onDestroy() {
        // The list is cleared and the bus subscription dropped before the base class tears down.
        missionList.clear();
        RxBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Sends the files with fixed defaults: module -1, the default upload type, and null category,
     * grow id and album id. Progress and the returned URLs go to UploadCallback.
     */
    public void uploadFiles(ArrayList<ImageItem> images, String audioPath, String videoPath, String schoolCode, String userCode) {
        BaseUploadParam param = new BaseUploadParam();
        param.setModule(-1);
        param.setUploadType(UploadType.DEFUALT);
        param.setImageUrls(images);
        param.setVideoPath(videoPath);
        param.setAudioPath(audioPath);
        param.setSchoolCode(schoolCode);
        param.setUserCode(userCode);
        param.setCategory(null);
        param.setGrowId(null);
        param.setAlbumnId(null);
        uploader.uploadFile(tag, param, new UploadCallback());
    }


    @Override
    public void sendBackWork(String userId, String submitWorkId) {
        // Code 353 confirms a taken send-back through onSendBackSuccess; a refused one shows no
        // confirmation.
        homeworkApi.postBackUserWork(tag, userId, submitWorkId, new ResponseCallback<String>(353));
    }

    @Override
    public void loadMissions(String workId, String classCode, String userId, int submitUserCount, boolean resetPage, int requestCode) {
        // Only resets to page 1 when asked; otherwise the inherited currentPage is reused.
        if (resetPage)
            currentPage = 1;
        // Both branches send the same query and differ only in the homework type value. The
        // request code 19 selects the list handling.
        if (mine)
            homeworkApi.getSubmitHomeWorkListByCheck(tag, HomeworkType.HOMEWORK_MINE.getValue(), workId, classCode, userId, submitUserCount, currentPage, "1", new ResponseCallback<PagedList<MissionCompleted>>(requestCode));
        else
            homeworkApi.getSubmitHomeWorkListByCheck(tag, HomeworkType.HOMEWORK_ZHI_CHOUCHA.getValue(), workId, classCode, userId, submitUserCount, currentPage, "1", new ResponseCallback<PagedList<MissionCompleted>>(requestCode));
    }

    /**
     * The callback treats the reply as a recommendation change only when the caller passes 37.
     */
    @Override
    public void setRecommended(String submitWorkId, boolean recommend, int requestCode) {
        homeworkApi.addSubmitHomeWorkRecommended(tag, submitWorkId, recommend, new ResponseCallback<String>(requestCode));
    }

    /**
     * Under code 32 the reply value is cast to String and passed to onCommentAdded; the raw
     * callback type leaves that cast unchecked.
     */
    @Override
    public void addComment(String target, String school, String userId, String content, int category, int requestCode) {
        uploader.addComment(tag, target, school, userId, "", content, category, new ResponseCallback(requestCode));
    }

    /**
     * Code 34 reports onPraiseAdded; a failure under 34 without a server message shows the
     * already-praised text.
     */
    @Override
    public void addPraise(String userId, String school, String target, int category, int requestCode) {
        uploader.addPraised(tag, userId, school, target, category, new ResponseCallback<String>(requestCode));
    }

    /**
     * Under code 33 a success shows the delete-success toast and then calls onCommentRemoved.
     */
    @Override
    public void removeComment(String targetId, String commentId, String userId, int requestCode) {
        // The targetId and userId arguments are not passed on; only commentId is sent.
        uploader.removeComment(tag, "", commentId, "", new ResponseCallback(requestCode));
    }

    @Override
    public void saveDoodle(String userId, String submitWorkId, int imgIndex, String imgUrl) {
        // A saved doodle replies under code 265, which redraws the mission item on success.
        homeworkApi.saveTeacherDoodling(tag, userId, submitWorkId, imgIndex, imgUrl, new ResponseCallback<String>(265));
    }

    /**
     * Turns each request's reply into view updates, choosing the branch by the stored request
     * code. Codes 19, 32, 33, 34, 37, 265 and 353 have their own branches, and any other code only
     * reaches showContentOrEmpty.
     */
    class ResponseCallback<T> extends ParsedCallback<ApiResult<T>> {

        // request code given by the caller, decides how the result is shown
        private int requestCode;

        public ResponseCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        /**
         * Empty, so no loading indicator is shown when a request starts.
         */
        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(int errorCode, String errorTitle, String errorMessage) {
            // Returns whenever the view reports finishing, so nothing below runs while isViewFinishing() is
            // true.
            if (getView().isViewFinishing()) {
                return;
            }
            // A server message takes precedence over the per-code text. So when a page load fails
            // with a message, the code-19 cleanup (hideLoading, refreshList, finishRefresh) does
            // not run.
            if (!StringUtils.isEmpty(errorMessage)) {
                getView().showMessage(ToastUtil.ToastType.ERROR, errorMessage);
            } else {
                if (requestCode == 19) {
                    getView().hideLoading();
                    getView().refreshList();
                    getView().finishRefresh();
                    getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.common_load_data_failure));
                } else if (requestCode == 37) {
                    getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.common_operation_fail));
                } else if (requestCode == 32) {
                    getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.common_operation_fail));
                } else if (requestCode == 34) {
                    getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.common_praise_already));
                } else if (requestCode == 33) {
                    getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.common_del_data_failure));
                }
            }
            // Runs after every failure that gets past the finishing check, whatever the code.
            getView().showContentOrEmpty();
        }

        @Override
        public void onResponse(ApiResult<T> response) {
            if (getView().isViewFinishing()) {
                return;
            }
            // Code 19 is the mission page load started by loadMissions.
            if (requestCode == 19) {
                getView().hideLoading();
                PagedList<MissionCompleted> pageResult;
                try {
                    // Unchecked cast. If the value has another shape, the ClassCastException is
                    // caught below, and the list is still refreshed and the refresh finished.
                    pageResult = (PagedList<MissionCompleted>) response.getValue();
                    // A total of 0, or a page past the last one, for example page 3 of 2, refreshes
                    // the list, finishes the refresh and skips showContentOrEmpty.
                    if (pageResult.getTotalPage() == 0 || currentPage > pageResult.getTotalPage()) {
                        getView().refreshList();
                        getView().finishRefresh();
                        return;
                    } else {
                        // Merges the new page into missionList before its photo strings are split.
                        handlePageData(missionList, pageResult, null);
                        // Only the new page's items: earlier pages' images are already split.
                        processImages(pageResult.getList());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Also reached after a successful page load, so the refresh is finished in every
                // case.
                getView().refreshList();
                getView().finishRefresh();
            } else if (requestCode == 37) {
                getView().onRecommendChanged();
            } else if (requestCode == 32) {
                getView().onCommentAdded((String) response.getValue());
            } else if (requestCode == 34) {
                getView().onPraiseAdded();
            } else if (requestCode == 33) {
                getView().showMessage(ToastUtil.ToastType.SUCCESS, context.getString(R.string.common_del_data_success));
                getView().onCommentRemoved();
            } else if (requestCode == 265) {
                getView().refreshMissionItem();
            } else if (requestCode == 353) {
                getView().onSendBackSuccess();
            }
            // Reached for every handled code and for unknown ones; only the early return for an
            // empty or past-the-end page skips it.
            getView().showContentOrEmpty();
        }

        /**
         * Always false, so this method never reports these requests as cancelled.
         */
        public boolean isCanceled() {
            return false;
        }
    }

    /**
     * Handles the upload of an edited picture. It shows percentage progress and, once URLs return,
     * stores the first one and saves it as a doodle.
     */
    class UploadCallback extends com.elbevik.app.library.network.callback.UploadCallback<ApiResult<List<String>>> {

        @Override
        public void onStart() {

        }

        /**
         * Hides the loading text and shows the server message, or the generic submit-failure text
         * when the message is empty.
         */
        @Override
        public void onFailure(int errorCode, String errorTitle, String errorMessage) {
            getView().hideLoading();
            if (!StringUtils.isEmpty(errorMessage)) {
                getView().showMessage(ToastUtil.ToastType.ERROR, errorMessage);
            } else {
                getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.common_submit_data_failure));
            }
        }

        @Override
        public void onResponse(ApiResult<List<String>> response) {
            try {
                getView().hideLoading();
                List<String> urlList = response.getValue();
                // A null or empty URL list stops here, with the loading text already hidden and no
                // doodle saved.
                if (urlList == null || urlList.size() == 0) {
                    return;
                }
                // The slot must exist: teacherImages has as many slots as processImages gave it.
                // An out-of-range picIndex or missionIndex throws, is caught below, and skips
                // saveDoodle.
                missionList.get(missionIndex).getTeacherImages().set(picIndex, urlList.get(0));
                // Saving under code 265 makes the view redraw the mission item once the server
                // accepts it.
                saveDoodle(userInfo.getUserId(), missionList.get(missionIndex).getId(), picIndex, urlList.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgress(long cur, long max) {
            // For example, 512 of 1024 bytes gives 0.5, shown as 50 percent.
            float percent = (float) cur / max;
            getView().showLoading("上传中" + (int) (percent * 100) + "%", false);
        }
    }

    /**
     * Runs only over the missions of the page just loaded, turning their pipe-separated photo
     * strings into lists the view and the upload path can index.
     */
    private void processImages(List<MissionCompleted> list) {
        for (MissionCompleted item : list) {
            List<String> images = item.getImages();
            String photoUrls = item.getPhotoUrl();
            if (!StringUtils.isEmpty(photoUrls)) {
                // Student photos are appended to the item's existing images list and empty parts
                // are skipped, so "a||b" adds two URLs.
                String[] urls = photoUrls.split("\\|");
                for (int i = 0; i < urls.length; i++) {
                    if (!StringUtils.isEmpty(urls[i])) {
                        images.add(urls[i]);
                    }
                }
            }

            String teacherPhotoUrls = item.getTeacherPhotoUrl();
            if (!StringUtils.isEmpty(teacherPhotoUrls)) {
                // The -1 limit keeps empty and trailing parts, so "x||" gives three slots, "x", ""
                // and "", and each slot keeps its position for picIndex.
                String[] urls = teacherPhotoUrls.split("\\|", -1);
                item.setTeacherImages(new ArrayList<>(Arrays.asList(urls)));
            } else {
                // Without teacher photos, one null slot is made per student image. Two student
                // images give two null slots that later edits can fill.
                item.setTeacherImages(new ArrayList<>(Arrays.asList(new String[images.size()])));
            }
        }
    }

    /**
     * Takes the name from the first loaded mission, or returns an empty string when none is
     * loaded.
     */
    public String getStudentName() {
        if (missionList.size() != 0) {
            return missionList.get(0).getTrueName();
        }
        return "";
    }

    /**
     * Returns the live list, so the caller also sees later pages and the clear in onDestroy.
     */
    public List<MissionCompleted> getMissionList() {
        return missionList;
    }

}
