/*
 * Loads the teacher-side detail of one homework and turns it into view calls for images, sound,
 * video cover, description, publish time, explained count, category and, for word tasks, comments.
 * Every network call goes through a DetailCallback tagged with a request code: 18 for the detail,
 * 17 for the end date, 32 to add a comment, 33 to remove one and 325 to share credit. The callback
 * branches on that code. The loaded detail is kept in homeWorkDetail and read later by
 * updateEndDate, buildListInfo and the getters, so loadDetail must succeed before any of them is
 * used.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.api.CommonApi;
import com.elbevik.app.klxt.teacher.common.model.Comment;
import com.elbevik.app.klxt.teacher.common.model.CreditAndCount;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.router.RouterInjector;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.klxt.teacher.homework.enums.HomeworkTaskType;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkTeacherDetail;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeworkDetailContract.HomeworkDetailPresenter;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeworkDetailContract.HomeworkDetailView;
import com.elbevik.app.klxt.teacher.homework.util.CheckDetailStatistics;
import com.elbevik.app.klxt.teacher.homework.util.ScoreColorUtil;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeworkDetailPresenterImpl extends BasePresenter<HomeworkDetailView> implements HomeworkDetailPresenter {
    private Context context;
    private HomeWorkApi repository;
    private CommonApi commonRepository;
    private HomeworkTaskType category;
    private List<String> imageUrls = new ArrayList<>();
    private HomeWorkTeacherDetail homeWorkDetail;
    private String commentId;
    private UserInfo userInfo;

    /**
     * Reads the stored UserInfo once here. shareCredit and the saved share count both take their
     * user id from this copy.
     */
    public HomeworkDetailPresenterImpl(HomeworkDetailView detailView, Context context) {
        super(detailView);
        this.context = context;
        this.userInfo = UserInfoStore.getUserInfo(context);
        commonRepository = CommonApi.getInstance();
        repository = new HomeWorkApi();
    }

    @Override
    public void init() {
        RouterInjector.inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imageUrls.clear();
    }

    @Override
    public void loadDetail(String workId, String teacherId) {
        // On success the callback stores and renders the detail and starts polling. A failure with
        // an empty message closes the page.
        repository.getHomeWorkDetail(tag, workId, teacherId, new DetailCallback(18));
    }

    @Override
    public void shareCredit(int scene) {
        // A failed code 325 request only writes a debug log.
        commonRepository.addTeacherWorkCredit(tag, userInfo.getUserId(), scene, new DetailCallback(325));
    }


    @Override
    public void removeComment(String schoolCode, String workId, String wordId) {
        commonRepository.removeComment(tag, "", workId, "", new DetailCallback(33));
    }

    @Override
    public void addComment(String schoolCode, String workId, String content, String replyId, String replyName, int position) {
        commonRepository.addComment(tag, schoolCode, workId, content, replyId, replyName, position, new DetailCallback(32));
    }

    @Override
    public void updateEndDate(String schoolCode, String workId, String classId, Date endDate) {
        // Reads homeWorkDetail.getId(), so the detail from loadDetail must already be stored. The
        // end date is sent as a yyyy-MM-dd HH:mm:ss string, and the result comes back under code
        // 17.
        repository.updateHomeWork(tag, schoolCode, workId, homeWorkDetail.getId() + "", classId, DateUtil.formatDate(endDate, "yyyy-MM-dd HH:mm:ss"), new DetailCallback(17));
    }

    /**
     * Maps the stored detail onto the view. A null detail only shows a load-failure message.
     */
    private void renderDetail() {
        if (homeWorkDetail != null) {
            if (!StringUtils.isEmpty(homeWorkDetail.getPhotoUrl())) {
                String images = homeWorkDetail.getPhotoUrl();
                // The photo field holds several URLs joined by '|', which is escaped because the
                // separator is a regex. For example, "a.png|b.png" gives two images.
                homeWorkDetail.setImages(StringUtils.splitToList(images, "\\|"));
                imageUrls.clear();
                imageUrls.addAll(homeWorkDetail.getImages());
                if (imageUrls != null && imageUrls.size() > 0) {
                    getView().showImages();
                }
            } else {
                getView().hideImages();
            }

            // Sound and video are only switched on here and never off, so when they are hidden
            // that comes from the view's own state.
            if (!StringUtils.isEmpty(homeWorkDetail.getSoundUrl())) {
                getView().setSoundVisible(true);
            }
            if (!StringUtils.isEmpty(homeWorkDetail.getVideoUrl())) {
                String url = homeWorkDetail.getVideoUrl();
                StringBuilder builder = new StringBuilder();
                // Builds the cover URL by swapping the last extension for .jpg, so "v/clip.mp4"
                // becomes "v/clip.jpg". A URL without a dot gives an empty cover string.
                if (url.contains(".")) {
                    builder.append(url.substring(0, url.lastIndexOf(".")));
                    builder.append(".jpg");
                }
                getView().setVideoVisible(true, builder.toString());
            }
            String description = homeWorkDetail.getDescription();
            if (!StringUtils.isEmpty(description)) {
                getView().setDescriptionVisible(true, description);
            } else {
                getView().setDescriptionVisible(false, null);
            }
            getView().showPublishTime(homeWorkDetail.getPublishTime());
            int explainNum = homeWorkDetail.getNeedExplainedCount();
            SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(R.string.homework_explain_num, explainNum));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(AgreementTextUtils.getColor(context, R.color.common_nav_action_color));
            // Colors the digits of the count where they appear in the text.
            String numText = String.valueOf(explainNum);
            // indexOf finds the first place the digits occur. If the formatted text holds the same
            // digits earlier, that earlier run is colored, and if there is no match the text stays
            // uncolored.
            int numStart = builder.toString().indexOf(numText);
            if (numStart >= 0) {
                builder.setSpan(colorSpan, numStart, numStart + numText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            getView().showExplainNum(builder.toString());

            // The category is kept in a field for getCategory and also decides the comment UI:
            // only WORD tasks show the comment area and the comment list.
            category = ScoreColorUtil.getMediaType(homeWorkDetail.getCategory());
            getView().showCategory(category);
            if (category != HomeworkTaskType.WORD) {
                getView().hideCommentArea();
                getView().hideCommentInput();
            } else {
                getView().showCommentArea();
                List<Comment> commentList = homeWorkDetail.getCommentList();
                renderComments(commentList);
                getView().showWordComments(commentList);
            }
        } else {
            getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.common_load_data_failure));
        }
    }

    private void renderComments(List<Comment> commentList) {
        getView().showComments(commentList);
    }

    public HomeWorkTeacherDetail getHomeWorkDetail() {
        return homeWorkDetail;
    }

    public HomeworkTaskType getCategory() {
        return category;
    }

    /**
     * Returns the live list, which each render clears and refills and onDestroy empties, so anyone
     * holding it sees those changes.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

    /**
     * Copies part of the detail into a HomeWorkListInfo. It reads homeWorkDetail directly, so call
     * it only after a successful load.
     */
    public HomeWorkListInfo buildListInfo() {
        HomeWorkListInfo data = new HomeWorkListInfo();
        data.setBeginDate(homeWorkDetail.getBeginDate());
        data.setEndDate(homeWorkDetail.getEndDate());
        data.setTrueName(homeWorkDetail.getTrueName());
        data.setDescription(homeWorkDetail.getDescription());
        data.setId(homeWorkDetail.getId());
        data.setCategory(homeWorkDetail.getCategory());
        data.setState(homeWorkDetail.getState());
        return data;
    }

    /**
     * Holds the request code chosen by the caller. onResponse casts the parsed object to ApiResult
     * and hands it to onSuccess, and both outcome methods branch on the code.
     */
    class DetailCallback<T> extends ParsedCallback {
        private int requestCode;

        @Override
        public void onResponse(Object o) {
            onSuccess((ApiResult) o);
        }

        public DetailCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(int statusCode, String responseString, String exceptionMessage) {
            getView().hideLoading();
            getView().hideRefresh();
            if (this.requestCode == 325) {
                Log.d(tag, " share add credit error:" + exceptionMessage);
                return;
            } else if (!StringUtils.isEmpty(exceptionMessage)) {
                getView().showMessage(ToastUtil.ToastType.ERROR, exceptionMessage);
            } else if (requestCode == 18) {
                getView().hideRefresh();
                getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.common_load_data_failure));
                getView().finishPage();
            } else if (requestCode == 32) {
                getView().onCommentError();
            } else if (requestCode == 33) {
                getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.common_del_data_failure));
            } else if (requestCode == 17) {
                getView().onEndDateError();
            }
        }

        @Override
        public boolean shouldShowToast() {
            return false;
        }

        public void onSuccess(ApiResult<T> result) {
            if (requestCode == 18) {
                getView().hideLoading();
                getView().hideRefresh();
                // The loading and refresh indicators are cleared and polling starts before the
                // value is parsed, so all three happen even if the cast fails.
                getView().startHomeworkPolling();
                try {
                    // If the value is null, renderDetail shows the failure message and the
                    // getCategory call after it throws. The catch absorbs that, so applyCategory
                    // is skipped.
                    homeWorkDetail = (HomeWorkTeacherDetail) result.getValue();
                    renderDetail();
                    HomeworkTaskType mCategory = ScoreColorUtil.getMediaType(homeWorkDetail.getCategory());
                    getView().applyCategory(mCategory);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 32) {
                // The new comment's id is kept in commentId and handed to the view.
                commentId = (String) result.getValue();
                getView().onCommentAdded(commentId);
            } else if (requestCode == 33) {
                getView().onCommentRemoved();
            } else if (requestCode == 17) {
                getView().onEndDateUpdated();
            } else if (requestCode == 325) {
                CreditAndCount countInfo = null;
                try {
                    countInfo = (CreditAndCount) result.getValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (countInfo == null) return;
                Log.d(tag, " share credit Count:" + countInfo.toString());
                // Saves today's share count under the user id and the yyyy-MM-dd date. A day count
                // of 0 is saved as -1, while a count of 3 is saved as 3.
                CheckDetailStatistics.saveShareCount(context, userInfo.getUserId(), DateUtil.getCurrentDate("yyyy-MM-dd"), countInfo.getDaycount() == 0 ? -1 : countInfo.getDaycount());
                getView().showCredit(countInfo);
            }
        }
    }
}
