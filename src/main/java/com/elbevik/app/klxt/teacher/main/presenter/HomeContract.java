/*
 * Pairs the cache-clearing action a presenter offers with the view callback fired once clearing
 * finishes.
 */
package com.elbevik.app.klxt.teacher.main.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;

public interface HomeContract {

    interface CacheCallback {
        void clearCache();
    }

    interface CacheView extends BaseView<CachePresenter> {
        void onCacheCleared();
    }
}
