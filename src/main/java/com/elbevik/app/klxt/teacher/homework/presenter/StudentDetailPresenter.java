/*
 * Pages through the student homework details for a class. loadStudents requests page currentPage,
 * and StudentDetailCallback appends each page to students, advances currentPage while the server
 * reports another page, and tells the view about totals, empty lists and the end of data.
 * currentPage is inherited from the base presenter and is the state shared between each request
 * and its response. Passing showDialog as true restarts from page 1.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkStudentDetail;
import com.elbevik.app.klxt.teacher.homework.presenter.StudentDetailContract.StudentDetailListener;
import com.elbevik.app.klxt.teacher.homework.presenter.StudentDetailContract.StudentDetailView;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.network.model.PagedList;

import java.util.ArrayList;
import java.util.List;

public class StudentDetailPresenter extends BasePresenter<StudentDetailView> implements StudentDetailListener {

    private Context context;
    private HomeWorkApi homeWorkApi;
    /**
     * Grows across pages and is cleared only when page 1 arrives or in onDestroy.
     */
    private List<HomeWorkStudentDetail> students = new ArrayList<>();

    public StudentDetailPresenter(StudentDetailView view, Context context) {
        super(view);
        this.context = context;

        homeWorkApi = new HomeWorkApi();
    }

    @Override
    public void refresh() {
        getView().hideProgress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        students.clear();
    }

    @Override
    public void loadStudents(String schoolCode, String classCode, String userId, int pageSize, boolean showDialog) {

        // 重新加载时从第一页开始
        if (showDialog) {
            // Only a restart resets the page; with showDialog false the request reuses whatever
            // page the last response left.
            currentPage = 1;
        }
        homeWorkApi.getHomeWorkSituationDetail(tag, schoolCode, classCode, userId, pageSize, currentPage, new StudentDetailCallback());
    }

    class StudentDetailCallback extends ParsedCallback {

        @Override
        public void onStart() {

        }

        @Override
        public void onResponse(Object result) {
            handleResult((ApiResult<PagedList<HomeWorkStudentDetail>>) result);
        }

        @Override
        public void onFailure(int errorCode, String msg, String errorMsg) {
            // Failures show no message; they only stop the progress and refresh indicators.
            if (!getView().isViewActive()) {
                return;
            }

            getView().hideProgress();
            getView().finishRefresh();
        }

        public void handleResult(ApiResult<PagedList<HomeWorkStudentDetail>> result) {
            if (!getView().isViewActive()) {
                return;
            }

            try {
                PagedList<HomeWorkStudentDetail> pageResult = result.getValue();
                List<HomeWorkStudentDetail> studentList = pageResult.getList();
                int totalCount = pageResult.getTotalItemCount();
                // Only page 1 sends the total to the view; later pages leave the total the view
                // already has.
                if (currentPage == 1) {
                    getView().setTotalCount(totalCount);
                    students.clear();
                }
                if (studentList != null && studentList.size() > 0) {
                    getView().setListVisible(true);
                    students.addAll(studentList);
                } else {
                    // An empty later page means the end of data, while an empty first page hides
                    // the list altogether.
                    if (currentPage != 1) {
                        getView().showNoMoreData();
                    } else {
                        getView().setListVisible(false);
                    }
                }

                // Without a next page currentPage stays put, and the view shows there is no more.
                if (pageResult.hasNextPage()) {
                    // For example, 45 items in pages of 20: pages 1 and 2 each add 20 and advance
                    // currentPage, and page 3 adds 5 and tells the view there is no more.
                    currentPage++;
                } else {
                    getView().showNoMoreData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These run after both the normal path and a caught exception, such as one from a null
            // page value.
            getView().hideProgress();
            getView().finishRefresh();
        }
    }

    public List<HomeWorkStudentDetail> getStudents() {
        return students;
    }


}
