/*
 * Awards a teacher credit for assigning homework, based on a stored per-day send count. refresh
 * reads today's saved count and the default total, then calls addCredit(2) when credit is wanted
 * and today's count is not 0. The callback saves the server's day count under today's date and
 * shows the result, so the next refresh reads that value.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;
import android.util.Log;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.api.CommonApi;
import com.elbevik.app.klxt.teacher.common.model.CreditAndCount;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.homework.util.CheckDetailStatistics;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.support.util.DateUtil;

public class CreditPresenter extends BasePresenter<CreditContract.CreditView> implements CreditContract.CreditPresenterContract {
    private Context context;
    private CommonApi creditManager;
    private UserInfo user;

    /**
     * Boxed Boolean; a null value would throw when unboxed in refresh.
     */
    private Boolean needsCredit;//是否需要添加积分

    public CreditPresenter(CreditContract.CreditView view, Context context, UserInfo user, Boolean needsCredit) {
        super(view);
        this.context = context;
        this.user = user;
        this.needsCredit = needsCredit;
        this.creditManager = CommonApi.getInstance();
    }

    /**
     * 根据当天已记录的次数判断是否添加积分
     */
    @Override
    public void refresh() {
        if (!needsCredit) {
            return;
        }

        int count = 0;
        // The yyyy-MM-dd date is the same key that handleResult saves under, so counts are kept
        // per day.
        String currentDate = DateUtil.getCurrentDate("yyyy-MM-dd");
        count = CheckDetailStatistics.getSendCount(context, user.getUserId(), currentDate);
        int total = CheckDetailStatistics.getDefaultSendCount(context);
        if (total > 0) {
            // total - count != total holds exactly when count is not 0. With total 5, count 0
            // gives 5 == 5 and no credit, while count 2 gives 3 != 5 and 2 points are requested. A
            // total of 0 or less skips the check.
            if (total - count != total) {
                addCredit(2);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void addCredit(int credit) {
        // Request code 325 routes the response to the credit branch of the callback.
        creditManager.addTeacherWorkCredit(tag, user.getUserId(), credit, new CreditCallback(325));
    }

    class CreditCallback<T> extends ParsedCallback {
        private int requestCode;

        public CreditCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(int statusCode, String errorEvent, String message) {
            getView().dismissLoading();
            if (requestCode == 325) {
                Log.d(tag, "publish work add credit onError: " + message);
            }
        }

        @Override
        public void onResponse(Object response) {
            handleResult(((ApiResult<T>) response));
        }

        public void handleResult(ApiResult<T> result) {
            CreditAndCount count = null;
            if (requestCode == 325) {//布置作业的加积分
                try {
                    // A null value or a wrong type leaves count null, so the method returns
                    // without saving or showing anything.
                    count = (CreditAndCount) result.getValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (count == null) {
                    return;
                }
                Log.d(tag, " send work credit Count:" + count.toString());

                // Stores the server's day count for today, which later refresh calls read back.
                CheckDetailStatistics.saveSendCount(context, user.getUserId(), DateUtil.getCurrentDate("yyyy-MM-dd"), count.getDaycount());

                getView().showCredit(count);
            }

        }

    }

}
