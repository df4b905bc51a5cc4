/*
 * Keeps the homework list for one list type, filled first from the local database by
 * loadCachedList and then from the server by loadList. A server page is stamped with the user id
 * and list type, then passed to the inherited handlePageData together with homeWorkList. That page
 * is also written back to the database on a worker by replaceLocalList. The view reads
 * homeWorkList through getHomeWorkList and redraws it through refresh, and every callback step
 * first checks isActive on the view.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;
import android.util.Log;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.listener.CheckListener;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.homework.HomeworkDatabse;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.klxt.teacher.homework.dao.HomeWorkListDao;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.network.model.PagedList;
import com.elbevik.app.library.support.task.BackgroundTask;
import com.elbevik.app.library.support.task.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业列表
 */
public class HomeWorkListPresenterImpl extends BasePresenter<HomeWorkListContract2.ListView2> implements HomeWorkListContract2.ListPresenter {

    private Context context;
    private UserInfo user;
    private HomeWorkApi homeWorkApi;
    private HomeWorkListDao homeWorkDao;

    /**
     * Fixed by the constructor, this value selects the cached rows and is stamped on every
     * downloaded item, while loadList's classScope goes to the server separately.
     */
    private int listType;
    private List<HomeWorkListInfo> homeWorkList = new ArrayList<>();

    public HomeWorkListPresenterImpl(HomeWorkListContract2.ListView2 view, Context context, UserInfo user, int listType) {
        super(view);

        this.context = context;
        this.user = user;
        this.listType = listType;

        homeWorkApi = new HomeWorkApi();
        homeWorkDao = HomeworkDatabse.getInstance(context).getHomeworkDao();
    }

    public List<HomeWorkListInfo> getHomeWorkList() {
        return homeWorkList;
    }

    @Override
    public void refresh() {
        getView().refreshListView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        homeWorkList.clear();
    }

    @Override
    public void loadCachedList() {
        // An inactive view gets no database read at all.
        if (!getView().isActive()) {
            return;
        }

        TaskExecutor.getInstance().execute(new BackgroundTask() {
            @Override
            public Object doInBackground() {
                return loadHomeWorkList();
            }

            @Override
            public void onPostExecute(Object obj) {
                updateList((List<HomeWorkListInfo>) obj);
            }

            public List<HomeWorkListInfo> loadHomeWorkList() {
                try {
                    // Any exception from the query is logged and turned into null, which
                    // updateList treats like an empty result.
                    return homeWorkDao.getByListTypeExcludingCategory(user.getUserId(), listType, 4);
                } catch (Exception e) {
                    Log.d(tag, Log.getStackTraceString(e));
                }

                return null;
            }

            public void updateList(List<HomeWorkListInfo> list) {
                // A null or empty result leaves homeWorkList and the view unchanged, so a missing
                // cache never wipes rows already shown.
                if (list != null && list.size() > 0) {
                    homeWorkList.clear();
                    homeWorkList.addAll(list);

                    getView().refreshListView();
                }
            }

        });

    }

    @Override
    public void loadList(boolean resetPageNo, int classScope) {
        if (resetPageNo) {
            // currentPage is inherited; without a reset, the request asks for whatever page it
            // currently holds.
            currentPage = 1;
        }

        // The two empty strings and the 0 are sent as given, and the answer is handled under code
        // 19.
        homeWorkApi.getHomeWorkList(tag, user.getUserId(), classScope, "", "", 0, currentPage, new ListCallback(19));
    }

    @Override
    public void deleteHomeWork(int homeworkId) {
        // The id goes to the server as a string, and the answer is handled under code 16.
        homeWorkApi.removeHomeWork(tag, user.getUserId(), "" + homeworkId, new ListCallback(16));
    }

    class ListCallback<T> extends ParsedCallback {
        // 19: 作业列表, 16: 删除作业
        private int requestCode;

        public ListCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onStart() {
            if (!getView().isActive()) {
                return;
            }
        }

        @Override
        public void onResponse(Object object) {
            handleResponse((ApiResult) object);
        }

        @Override
        public void onFailure(int errorCode, String errorString, String msg) {
            if (!getView().isActive()) {
                return;
            }

            // Progress is hidden on every failure, whatever the code.
            getView().hideProgress();
            if (requestCode == 19) {
                // From the view's side, a failed list load ends like a successful one:
                // showContentOrEmpty runs, then onListSynced.
                getView().showContentOrEmpty();
                getView().onListSynced();
            } else if (requestCode == 16) {
                getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.common_del_data_failure));
            }
        }

        public void handleResponse(ApiResult<T> result) {
            if (!getView().isActive()) {
                return;
            }

            getView().hideProgress();

            if (requestCode == 19) {
                try {
                    PagedList<HomeWorkListInfo> listResult = (PagedList<HomeWorkListInfo>) result.getValue();
                    // validate stamps each downloaded item and schedules the cache rewrite, and it
                    // returns true for every page.
                    handlePageData(homeWorkList, listResult, new CheckListener<List<HomeWorkListInfo>>() {
                        @Override
                        public boolean validate(List<HomeWorkListInfo> list, String msg) {
                            for (HomeWorkListInfo item : list) {
                                item.setUserCode(user.getUserId());
                                item.setListType(listType);
                            }
                            //先清除本地数据！ then the rows are written, both on a worker: the
                            // database refuses the main thread.
                            replaceLocalList(new ArrayList<>(list));

                            return true;
                        }

                        @Override
                        public void onChecked(boolean passed) {
                        }
                    });
                } catch (Exception e) {
                    Log.e("", Log.getStackTraceString(e));
                }

                // These calls run outside the try, so the view refreshes and gets onListSynced
                // even when parsing threw.
                getView().refreshListView();

                getView().onListSynced();
            } else if (requestCode == 16) {
                // A successful delete only shows a toast; homeWorkList and the cache are left as
                // they are.
                getView().showMessage(ToastUtil.ToastType.SUCCESS, context.getString(R.string.common_del_data_success));
            }
        }

    }

    /**
     * The delete and the insert run in one task, so they happen in that order, and the list passed
     * in is the copy made in validate. If insertAll throws after the delete, the rows for this
     * user and list type stay removed until the next successful sync.
     */
    private void replaceLocalList(final List<HomeWorkListInfo> list) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    homeWorkDao.deleteByUserAndListType(user.getUserId(), listType);
                    homeWorkDao.insertAll(list);
                } catch (Exception e) {
                    Log.d(tag, Log.getStackTraceString(e));
                }
            }
        });
    }
}
