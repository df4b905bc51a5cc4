/*
 * Keeps the teacher's homework list for category 4 both in memory and in a local database cache.
 * loadCachedHomework fills the list from the cache on a background task, and loadHomework requests
 * a server page. The callback merges that page through handlePageData, stamps each row with the
 * user id and rewrites the cache on a worker. Both network callbacks first check isViewFinishing
 * and return, so no view call runs on a closing screen. deleteHomework only reports the server
 * outcome and does not touch the list.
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

public class HomeworkListPresenter extends BasePresenter<HomeworkListContract.HomeworkListView> implements HomeworkListContract.HomeworkListPresenterContract {
    private Context context;
    private UserInfo user;
    private HomeWorkApi homeworkApi;

    private HomeWorkListDao homeworkDao;
    /**
     * Shared with the view through getHomeworkList. It is filled either from the cache or by
     * handlePageData, and cleared in onDestroy.
     */
    private List<HomeWorkListInfo> homeworkList = new ArrayList<>();//作业列表数据以及缓存数据

    public HomeworkListPresenter(HomeworkListContract.HomeworkListView view, Context context, UserInfo user) {
        super(view);
        this.context = context;
        this.user = user;
        this.homeworkApi = new HomeWorkApi();

        homeworkDao = HomeworkDatabse.getInstance(context).getHomeworkDao();
    }

    public List<HomeWorkListInfo> getHomeworkList() {
        return homeworkList;
    }

    @Override
    public void refresh() {
        getView().showHomework();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        homeworkList.clear();
    }

    @Override
    public void loadCachedHomework() {
        TaskExecutor.getInstance().execute(new BackgroundTask<List<HomeWorkListInfo>>() {
            @Override
            public List<HomeWorkListInfo> doInBackground() {
                List<HomeWorkListInfo> cacheList = null;
                try {
                    //读取缓存数据
                    cacheList = homeworkDao.getByCategory(user.getUserId(), 4);
                } catch (Exception e) {
                    // A failed read returns null, which onPostExecute treats like an empty cache.
                    Log.d(tag, Log.getStackTraceString(e));
                }
                return cacheList;
            }

            @Override
            public void onPostExecute(List<HomeWorkListInfo> cacheList) {
                // A null or empty cache leaves the list and view untouched; a non-empty one
                // replaces whatever the list holds.
                if (cacheList != null && cacheList.size() > 0) {
                    homeworkList.clear();
                    homeworkList.addAll(cacheList);

                    getView().showHomework();
                }
            }
        });
    }


    @Override
    public void loadHomework(boolean initial) {
        if (initial) {
            // Only an initial load resets the inherited page counter; otherwise the current page
            // is requested as it is.
            currentPage = 1;
        }
        // The 0, the two empty strings and category 4 are passed unchanged to the API; category 4
        // matches the cache reads and rewrites. Code 19 selects the list branch.
        homeworkApi.getHomeWorkList(tag, user.getUserId(), 0, "", "", 4, currentPage, new HomeworkListCallback(19));
    }

    @Override
    public void deleteHomework(int deleteId) {
        // The id is sent as a string, and neither the local list nor the cache is changed here.
        homeworkApi.removeHomeWork(tag, user.getUserId(), deleteId + "", new HomeworkListCallback(16));
    }

    class HomeworkListCallback<T> extends ParsedCallback {
        private int requestCode;

        public HomeworkListCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(int statusCode, String errorEvent, String message) {
            // Stops here when the view reports isViewFinishing, so no view method runs.
            if (getView().isViewFinishing()) {
                return;
            }

            getView().dismissLoading();

            // A failed list load still calls showDeleteSuccess and finishRefresh, while a failed
            // delete shows an error toast.
            if (requestCode == 19) {    // 加载作业列表
                getView().showDeleteSuccess();
                getView().finishRefresh();
            } else if (requestCode == 16) {    // 删除作业
                getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.common_del_data_failure));
            }
        }

        @Override
        public void onResponse(Object response) {
            handleResult(((ApiResult<T>) response));
        }

        public void handleResult(ApiResult<T> result) {
            PagedList data;

            if (getView().isViewFinishing()) {
                return;
            }

            getView().dismissLoading();

            if (requestCode == 19) {    // 加载 作业列表
                try {
                    // Polling starts before the value is parsed, so it runs even when parsing
                    // throws.
                    getView().startHomeworkPolling();

                    data = (PagedList) result.getValue();
                    handlePageData(homeworkList, data, new CheckListener<List<HomeWorkListInfo>>() {

                        @Override
                        public boolean validate(List<HomeWorkListInfo> t, String message) {
                            // Each row is stamped with the user id, the same key the cache is read
                            // and deleted by.
                            for (HomeWorkListInfo homework : t) {
                                homework.setUserCode(user.getUserId());
                            }
                            // The copy fixes the rows the worker will insert, independent of later
                            // changes to t.
                            final List<HomeWorkListInfo> rows = new ArrayList<>(t);
                            // Room is not used on the main thread: the cache is rewritten on a worker.
                            TaskExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    //先清空缓存
                                    homeworkDao.deleteByUserAndCategory(user.getUserId(), 4);
                                    //插入最新数据
                                    try {
                                        // The delete above is outside this try, so an insert
                                        // failure is only logged and leaves the cache for this
                                        // user and category empty.
                                        homeworkDao.insertAll(rows);
                                    } catch (Exception e) {
                                        Log.d(tag, Log.getStackTraceString(e));
                                    }
                                }
                            });
                            // Returns true for every list passed in.
                            return true;
                        }

                        @Override
                        public void onChecked(boolean valid) {
                        }
                    });
                    getView().showHomework();
                    getView().finishRefresh();
                } catch (Exception e) {
                    // A parse or merge failure still redraws the list and ends the refresh.
                    getView().showHomework();
                    getView().finishRefresh();
                }
            } else if (requestCode == 16) {    // 删除作业
                // A successful delete only shows a toast; the list is not reloaded here.
                getView().showMessage(ToastUtil.ToastType.SUCCESS, context.getString(R.string.common_del_data_success));
            }
        }

    }


}
