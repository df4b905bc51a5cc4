/*
 * Runs the homework check-detail screen. Each public request method sends one call through
 * HomeWorkApi or CommonApi with a CheckDetailCallback whose request code (19, 18, 136 or 325)
 * picks how the answer is handled. A score-list answer is split into the achieved and unachieved
 * student lists held here, which the view reads through the getters and redraws through refresh.
 * Every callback step first asks the view whether it is finishing and stops if so, and onDestroy
 * empties both lists.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;
import android.util.Log;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.api.CommonApi;
import com.elbevik.app.klxt.teacher.common.model.CreditAndCount;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.klxt.teacher.homework.util.CheckDetailStatistics;
import com.elbevik.app.klxt.teacher.homework.model.ChechDetailInfo;
import com.elbevik.app.klxt.teacher.homework.model.CheckDetailStudentInfo;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkTeacherDetail;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 批改页面
 */
public class HomeWorkCheckDetailPresenterImpl extends BasePresenter<HomeWorkCheckDetailContract.CheckDetailView> implements HomeWorkCheckDetailContract.CheckDetailPresenter {

    private Context context;
    private UserInfo user;

    private HomeWorkApi homeWorkApi;
    private CommonApi creditApi;
    /**
     * Both lists are filled only by fillStudentLists and are returned as these same objects by the
     * getters, so the view sees each refill directly.
     */
    private List<CheckDetailStudentInfo> achieveStudents = new ArrayList<>();
    private List<CheckDetailStudentInfo> unachieveStudents = new ArrayList<>();

    public HomeWorkCheckDetailPresenterImpl(HomeWorkCheckDetailContract.CheckDetailView view, Context context, UserInfo user) {
        super(view);

        this.context = context;
        this.user = user;

        homeWorkApi = new HomeWorkApi();
        creditApi = CommonApi.getInstance();
    }

    public List<CheckDetailStudentInfo> getAchieveStudents() {
        return achieveStudents;
    }

    public List<CheckDetailStudentInfo> getUnachieveStudents() {
        return unachieveStudents;
    }

    @Override
    public void refresh() {
        getView().refreshAchieveList();
        getView().refreshUnachieveList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        achieveStudents.clear();
        unachieveStudents.clear();
    }

    @Override
    public void submitCheck(int homeWorkId, String classCode) {
        // The answer is handled under code 19, which fills the student lists and starts polling;
        // userId and schoolCode come from the user given to the constructor.
        homeWorkApi.getReadWorkScoreList(tag, user.getUserId(), user.getSchoolCode(), homeWorkId, classCode,
                new CheckDetailCallback(19));
    }

    @Override
    public void loadHomeWorkDetail(int workId, String classCode) {
        // The answer is handled under code 18; classCode is accepted but not sent.
        homeWorkApi.getHomeWorkDetailByWorkId(tag, workId, user.getUserId(), new CheckDetailCallback(18));
    }

    @Override
    public void submitRemark(int duration, String remark) {
        // Code 136: success only calls onRemarkSubmitted, and failure shows the generic
        // operation-failed toast.
        homeWorkApi.updateHomeWorkEndDate(tag, user.getSchoolCode(), user.getUserId(), duration, remark, new CheckDetailCallback(136));
    }

    @Override
    public void addShareCredit(int count) {
        // Code 325: a failure is only logged and is never shown to the user.
        creditApi.addTeacherWorkCredit(tag, user.getUserId(), count, new CheckDetailCallback(325));
    }

    /**
     * One instance is made per request, and requestCode picks the branch in every step. An
     * unlisted code still gets the finishing check and, on success, dismissLoading, but no branch
     * runs for it.
     */
    class CheckDetailCallback<T> extends ParsedCallback {
        // 19: 批改详情, 18: 作业详情, 136: 提交备注, 325: 分享积分
        private int requestCode;

        public CheckDetailCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onStart() {
            // Work continues only when isViewFinishing() is false.
            if (getView().isViewFinishing()) {
                return;
            }

            // Only the score-list request makes a loading call here; the other three requests
            // start without one.
            if (requestCode == 19) {
                getView().showLoadingIfEmpty();
            }
        }

        @Override
        public void onResponse(Object object) {
            handleResponse((ApiResult) object);

        }

        @Override
        public void onFailure(int errorCode, String errorString, String msg) {
            if (getView().isViewFinishing()) {
                return;
            }

            // All three calls run for every code, so a failure in any request dismisses the loading
            // dialog, shows the sections and starts the polling.
            getView().dismissLoading();
            getView().showSections();
            getView().startHomeworkPolling();
            if (requestCode == 19) {
                getView().onLoadFailed();
            } else if (requestCode == 136) {
                getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.common_operation_fail));
            } else if (requestCode == 18) {
                getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.common_load_data_failure));
            } else if (requestCode == 325) {
                Log.d(tag, "homeWorkCheckDetail share add credit onError: " + msg);
            }
        }

        public void handleResponse(ApiResult<T> result) {
            if (getView().isViewFinishing()) {
                return;
            }

            // This runs for every code before branching, so even credit and remark answers close
            // the loading dialog.
            getView().dismissLoading();

            if (requestCode == 19) {

                // If the value is not a ChechDetailInfo the cast throws, the error is logged and
                // null goes on. The view then gets showCheckDetail(null), fillStudentLists skips,
                // and both lists keep their previous rows while still being redrawn.
                ChechDetailInfo checkdetail = null;
                try {
                    checkdetail = (ChechDetailInfo) result.getValue();
                } catch (Exception e) {
                    Log.d(tag, Log.getStackTraceString(e));
                }
                getView().showCheckDetail(checkdetail);

                fillStudentLists(checkdetail);
                getView().refreshAchieveList();
                getView().refreshUnachieveList();

                getView().showSections();
                getView().startHomeworkPolling();
            } else if (requestCode == 136) {
                getView().onRemarkSubmitted();
            } else if (requestCode == 18) {
                try {
                    // hideRefreshing sits inside the try, so a failed cast still stops the refresh
                    // indicator but shows no detail.
                    getView().hideRefreshing();
                    getView().showHomeWorkDetail((HomeWorkTeacherDetail) result.getValue());
                } catch (Exception e) {
                    Log.d(tag, Log.getStackTraceString(e));
                }
            } else if (requestCode == 325) {
                CreditAndCount count = null;
                try {
                    count = (CreditAndCount) result.getValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing or wrong-typed value ends here, with nothing saved and nothing shown.
                if (count == null) return;
                Log.d(tag, " share credit Count:" + count.toString());
                // The day's count is saved with the user id and today's date formatted as
                // yyyy-MM-dd.
                CheckDetailStatistics.saveShareCount(context, user.getUserId(), DateUtil.getCurrentDate("yyyy-MM-dd"), count.getDaycount());
                getView().showCreditCount(count);
            }
        }

    }

    /**
     * Rebuilds both lists from a score-list answer, and a null answer leaves them untouched. Each
     * non-empty list gets a header row at index 0, then at most 11 entries (the header plus 10
     * students) are copied. For example, 15 students give 16 entries and only the first 11 are
     * kept, while 4 students give 5 entries and all are kept.
     */
    private void fillStudentLists(ChechDetailInfo check) {
        if (check != null) {
            achieveStudents.clear();
            unachieveStudents.clear();
            List<CheckDetailStudentInfo> achieve = check.getAchieveList();
            List<CheckDetailStudentInfo> unachieve = check.getNoAchieveList();

            // 表头行
            CheckDetailStudentInfo tag = new CheckDetailStudentInfo();
            tag.setTrueName("姓名");
            tag.setUserId("总分");
            tag.setLastReadDate("用时");


            if (!StringUtils.isEmpty(achieve) && achieve.size() > 0) {
                // The header is inserted into the list inside the response object itself, not into
                // a copy.
                achieve.add(0, tag);
                achieveStudents.addAll(achieve.size() >= 11 ? achieve.subList(0, 11) : achieve);
            }
            if (!StringUtils.isEmpty(unachieve) && unachieve.size() > 0) {
                unachieve.add(0, tag);
                unachieveStudents.addAll(unachieve.size() >= 11 ? unachieve.subList(0, 11) : unachieve);
            }

        }
    }
}
