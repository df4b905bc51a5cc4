/*
 * Keeps one in-memory HjyInfo list that both data sources fill and the view reads through
 * getHjyList. loadFromDb reads the DAO on the task executor and replaces the list only when rows
 * come back. loadFromNetwork fetches from AccountApi, replaces the list, asks the view for storage
 * permission and then refreshes. saveToDb wipes the table and writes whatever the list holds when
 * it runs. Every view call from the network callback is skipped once the view reports it is
 * finishing.
 */
package com.elbevik.app.klxt.teacher.account.login.presenter;

import android.content.Context;
import android.util.Log;

import com.elbevik.app.klxt.teacher.account.AccountDatabase;
import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.api.AccountApi;
import com.elbevik.app.klxt.teacher.account.model.HjyInfo;
import com.elbevik.app.klxt.teacher.account.storage.HjyDao;
import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.base.BaseApplication;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.support.task.BackgroundTask;
import com.elbevik.app.library.support.task.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HjyPresenter extends BasePresenter<HjyContract.HjyView> implements HjyContract.HjyActions {
    /**
     * Used only to resolve the loading and failure strings.
     */
    private Context context;
    private AccountApi accountModel;
    private HjyDao accountDatabase;
    /**
     * Shared state: both loaders replace its contents, the view reads it through getHjyList,
     * saveToDb writes it to the DAO, and onDestroy clears it.
     */
    private List<HjyInfo> hjyList = new ArrayList<>();

    public HjyPresenter(HjyContract.HjyView view, Context context) {
        super(view);
        this.context = context;
        accountModel = new AccountApi();
        // The DAO comes from the application-wide database instance, not from the context passed
        // in.
        accountDatabase = AccountDatabase.getInstance(BaseApplication.instance).hjyDao();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hjyList.clear();
    }

    /*
    * 从本地数据库读取数据，有数据就更新页面
    * */
    @Override
    public void loadFromDb() {
        // Type 0 is the only type LoadHjyTask and updateList act on; any other value loads nothing
        // and leaves the list untouched.
        TaskExecutor.getInstance().execute(new LoadHjyTask(0, accountDatabase, this));
    }

    @Override
    public void loadFromNetwork() {
        // Results arrive in HjyListCallback, which swaps the list contents and drives the view.
        accountModel.getHjyList(tag, new HjyListCallback());
    }

    @Override
    public void saveToDb() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Clearing first makes the table mirror the list exactly; with an empty list the
                // table ends up empty.
                accountDatabase.clearAll();

                accountDatabase.insertAll(hjyList);
            }
        });

    }

    @Override
    public void init() {

    }

    /**
     * Returns the live list, not a copy, so a holder of it sees later reloads after refreshList.
     */
    public List<HjyInfo> getHjyList() {
        return this.hjyList;
    }

    /*从数据库得到数据*/
    private void updateList(int type, List<HjyInfo> list) {
        if (type == 0) {
            // A null or empty database result keeps the current contents and skips the refresh, so
            // an empty table never wipes entries already shown.
            if (list != null && list.size() > 0) {
                hjyList.clear();
                this.hjyList.addAll(list);
                getView().refreshList();
            }
        }
    }

    /**
     * Static with a weak presenter reference so a pending database read does not keep a destroyed
     * presenter alive; if the presenter is gone the result is dropped.
     */
    private static class LoadHjyTask extends BackgroundTask<List<HjyInfo>> {
        private int type;
        private WeakReference<HjyPresenter> presenterRef;
        private HjyDao dataSource;

        public LoadHjyTask(int type, HjyDao dataSource, HjyPresenter presenter) {
            this.type = type;
            this.dataSource = dataSource;
            this.presenterRef = new WeakReference<HjyPresenter>(presenter);
        }

        public List<HjyInfo> loadData() {
            List<HjyInfo> list = null;
            if (type == 0) {
                try {
                    list = dataSource.getAll();
                } catch (Exception e) {
                    // A failed read is treated like an empty table, which updateList ignores.
                    list = null;
                    e.printStackTrace();
                }
            }
            return list;
        }

        public void deliverResult(List<HjyInfo> list) {
            HjyPresenter presenter = null;
            if (presenterRef != null) {
                presenter = presenterRef.get();
            }
            if (presenter != null) {
                presenter.updateList(type, list);
            }
        }

        @Override
        public List<HjyInfo> doInBackground() {
            return loadData();
        }

        @Override
        public void onPostExecute(List<HjyInfo> list) {
            deliverResult(list);
        }
    }

    class HjyListCallback extends ParsedCallback<ApiResult<ArrayList<HjyInfo>>> {

        @Override
        public void onStart() {
            // The same finishing check guards onResponse and onFailure, so a closing view gets no
            // further calls.
            if (getView().isViewFinishing()) {
                return;
            }
            getView().showLoading(context.getString(R.string.common_load_data_start));
        }

        @Override
        public void onResponse(ApiResult<ArrayList<HjyInfo>> result) {
            if (getView().isViewFinishing()) {
                return;
            }

            getView().hideLoading();

            ArrayList<HjyInfo> hjyList = null;
            try {
                // The list is cleared before the value is read; if getValue throws or returns
                // null, the exception is only logged, the list stays empty and no permission
                // request is made.
                HjyPresenter.this.hjyList.clear();

                hjyList = result.getValue();
                HjyPresenter.this.hjyList.addAll(hjyList);
                // Reached only after the new entries were added, so hasData is always true here.
                getView().requestStoragePermission(true);
            } catch (Exception e) {
                Log.d(tag, Log.getStackTraceString(e));
            }

            // Refresh runs even after a parse failure, so the view then shows an empty list.
            getView().finishRefresh();

            getView().refreshList();
        }

        @Override
        public void onFailure(int errorNo, String strMsg, String rawData) {
            if (getView().isViewFinishing()) {
                return;
            }
            // A failure leaves the previous list contents in place.
            getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.common_load_data_failure));
            getView().hideLoading();
            getView().finishRefresh();
        }

        @Override
        public boolean shouldShowToast() {
            // Errors reach the user through the showMessage call in onFailure.
            return false;
        }
    }

}
