/*
 * Clears the media cache on request from the view. clearCache first forces a basic-data sync on
 * the calling thread. A background task then derives a size limit from free storage, prunes
 * expired media to it and recreates the media directories. After that the view's onCacheCleared is
 * called.
 */
package com.elbevik.app.klxt.teacher.main.presenter;

import android.content.Context;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.util.CoreDataLauncher;
import com.elbevik.app.klxt.teacher.common.util.MediaFileUtils;
import com.elbevik.app.library.support.task.BackgroundTask;
import com.elbevik.app.library.support.task.TaskExecutor;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.FileUtils;

public class CachePresenter extends BasePresenter<HomeContract.CacheView> implements HomeContract.CacheCallback {

    private Context context;

    public CachePresenter(HomeContract.CacheView view, Context context) {
        super(view);
        this.context = context;
    }

    /**
     * 清除缓存
     */
    @Override
    public void clearCache() {
        CoreDataLauncher.forceSyncBasicData(context);

        TaskExecutor.getInstance().execute(new BackgroundTask() {

            @Override
            public void onPostExecute(Object result) {
                onCleared((Boolean) result);
            }

            @Override
            public Object doInBackground() {
                return clearExpiredCaches();
            }

            public Boolean clearExpiredCaches() {
                // The limit is a third of the free space on external storage when it is available,
                // otherwise on internal storage; e.g. 900 MB free gives a 300 MB limit.
                long maxSize = 0;
                try {
                    if (FileUtils.isExternalStorageAvailable(context.getApplicationContext())) {
                        maxSize = DisplayUtil.getExternalAvailableSize() / 3;
                    } else {
                        maxSize = DisplayUtil.getInternalAvailableSize() / 3;
                    }
                } catch (Exception e) {
                    // If either size lookup throws, the limit falls back to 2 * 1024 * 1024 =
                    // 2,097,152 bytes.
                    maxSize = 2 * 1024 * 1024;
                } finally {
                    // In finally, so pruning and directory recreation run on every path, and
                    // directories are recreated after pruning.
                    MediaFileUtils.cleanExpiredCaches(context, maxSize);
                    MediaFileUtils.createMediaDirectories(context);
                }
                // Always reports true; onCleared ignores the value and only notifies the view.
                return true;
            }

            public void onCleared(Boolean result) {
                getView().onCacheCleared();
            }
        });
    }

    @Override
    public void init() {
    }
}
