/*
 * Fetches one student's reading-work detail for checking and turns it into per-page choosable
 * items for the score grid. submitCheck starts the request, and the callback stores the student
 * info and its reading records. It then rebuilds the page items from the submit-state array, shows
 * the detail and redraws the grid. setWinItems later replaces those items with the teacher's
 * choices and recomputes whether every page is checked; the view reads both back through the
 * getters.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;
import android.util.Log;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.model.WinChoosableItem;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.klxt.teacher.homework.model.CheckDetailStudentInfo;
import com.elbevik.app.klxt.teacher.homework.model.ReadRecordInfo;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.support.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckDetailPresenter extends BasePresenter<CheckDetailContract.CheckDetailView> implements CheckDetailContract.CheckDetailPresenterContract {
    /**
     * Starts true; setWinItems recomputes it from the given items, and building items sets it
     * false when any page is unchecked.
     */
    private boolean allChecked = true;//布置的作业 所有习题是否已经批阅

    private Context context;
    private HomeWorkApi homeworkApi;
    private CheckDetailStudentInfo checkDetail;//批阅详细学生信息

    /**
     * Both lists are handed out as they are by the getters, so callers share every clear and
     * refill.
     */
    private List<WinChoosableItem> winItems = new ArrayList<>();//弹窗选择数据
    private List<ReadRecordInfo> readRecords = new ArrayList<>();//阅读记录数据


    public CheckDetailPresenter(CheckDetailContract.CheckDetailView view, Context context) {
        super(view);
        this.context = context;
        this.homeworkApi = new HomeWorkApi();
    }


    @Override
    public void refresh() {
        getView().refreshScoreGrid();
    }

    @Override
    public ReadRecordInfo getReadRecord(int position) {
        for (ReadRecordInfo record : readRecords) {
            if (record.getPageId() == position) {
                return record;
            }
        }
        return null;
    }

    @Override
    public void submitCheck(String homeworkCode, String studentCode, String classCode, String schoolCode) {
        // Request code 18 is the only code handleResult acts on.
        homeworkApi.getReadWorkDetailByUserId(tag, homeworkCode, studentCode, classCode, schoolCode, new CheckDetailCallback(18));
    }

    @Override
    public void setWinItems(ArrayList<WinChoosableItem> winItems) {
        this.winItems.clear();
        this.winItems.addAll(winItems);
        // An empty list leaves allChecked true.
        allChecked = true;
        for (WinChoosableItem winItem : winItems) {
            if (!winItem.isChecked()) {//存在未检查项,则allChecked 不为true
                allChecked = false;
                break;
            }
        }

        getView().refreshScoreGrid();
    }


    class CheckDetailCallback<T> extends ParsedCallback {
        private int requestCode;

        public CheckDetailCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(int statusCode, String errorEvent, String message) {
            getView().dismissLoading();
            getView().finishRefresh();
            // A null or empty message still closes the loading and refresh states, but shows no
            // toast.
            if (!StringUtils.isEmpty(message)) {
                getView().showMessage(ToastUtil.ToastType.ERROR, message);
            }
        }

        @Override
        public void onResponse(Object response) {
            handleResult(((ApiResult<T>) response));
        }

        public void handleResult(ApiResult<T> result) {
            List<ReadRecordInfo> recordList = null;

            getView().dismissLoading();
            getView().finishRefresh();

            if (requestCode == 18) {
                try {
                    // A null value or a wrong value type throws before readRecords is cleared. The
                    // old records stay, the view is not updated, and the exception is only logged.
                    checkDetail = (CheckDetailStudentInfo) result.getValue();
                    recordList = checkDetail.getRecordList();//阅读记录数组

                    readRecords.clear();
                    // With no records, readRecords ends empty, but winItems is not rebuilt and
                    // keeps its previous items.
                    if (recordList != null && recordList.size() > 0) {
                        readRecords.addAll(recordList);

                        buildWinItems();
                    }

                    getView().showCheckDetail(checkDetail);
                    getView().refreshScoreGrid();
                } catch (Exception e) {
                    Log.d(tag, Log.getStackTraceString(e));
                }
            }
        }

    }


    /**
     * 准备数据
     */
    private void buildWinItems() {
        winItems.clear();

        // Only the array's size is used, and each index i becomes page i, matched against record
        // page ids. E.g. three states with records on pages 0 and 2 give items 1 and 3 checked
        // with their count and score. Item 2 is named "0" and unchecked, which sets allChecked
        // false.
        List<Integer> states = checkDetail.getUserSumbitStateArray();//页码数组
        for (int i = 0; i < states.size(); i++) {
            WinChoosableItem item = new WinChoosableItem();

            boolean found = false;
            // There is no break, so when several records share a page id, the last one's count and
            // score win.
            for (ReadRecordInfo record : this.readRecords) {//看是否有相同页码数据
                if (record.getPageId() == i) {
                    item.setCount(record.getCount());
                    item.setName(record.getScore());
                    item.setChecked(true);
                    found = true;
                }
            }

            if (!found) {
                item.setName("0");
                item.setChecked(false);
                // This only lowers the flag; it goes back to true only through setWinItems.
                allChecked = false;
            }

            // The label uses i + 1, so page id 0 appears as the first page.
            item.setCode(context.getString(R.string.common_text_page, Integer.valueOf(i + 1)));
            winItems.add(item);//将页码添加到winItem
        }
    }

    public CheckDetailStudentInfo getCheckDetail() {
        return checkDetail;
    }

    public List<WinChoosableItem> getWinItems() {
        return winItems;
    }

    public boolean isAllChecked() {
        return allChecked;
    }

    public List<ReadRecordInfo> getReadRecords() {
        return readRecords;
    }


}
