/*
 * Declares the view and presenter contracts as nested interfaces, each view typed by the presenter
 * it works with. Presenter and PresenterImpl add nothing to MvpPresenter, and View adds toast and
 * loading calls to MvpView's error and hide calls.
 */
package com.elbevik.app.library.base.mvp;

/**
 * The MVP contracts every screen and presenter builds on. A view is told what to show; a presenter
 * is created by its view, started with init() and refresh() once the page is set up, and ended
 * with onDestroy().
 */
public interface MvpBase {

    interface MvpPresenter {
        /**
         * Runs once, when the view's page is set up.
         */
        void init();

        /**
         * Shows the view from what the presenter holds; runs after init() and whenever the view asks.
         */
        void refresh();

        /**
         * Runs when the view goes away; the presenter lets go of what it holds.
         */
        void onDestroy();
    }

    interface Presenter extends MvpPresenter {
    }

    interface PresenterImpl extends Presenter {
    }

    /**
     * The type parameter only ties a view to its presenter type; no method here uses it.
     */
    interface MvpView<P extends MvpPresenter> {
        void showError(int errCode, String errInfo);

        void hideLoading();
    }

    interface View<P extends Presenter> extends MvpView<P> {
        void showToast(String msg);

        void showToast(String msg, boolean isLongLength);

        void showLoading(String msg, boolean cancelable);

        void showCancelableLoading(String msg);

        void dismissLoading();
    }
}
