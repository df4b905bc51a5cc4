/*
 * Subclasses start network calls tagged with tag and hand each Disposable to addSubscription. They
 * pass paged results through handlePageData, which merges them and advances currentPage. onDestroy
 * disposes every held subscription when the view is torn down.
 */
package com.elbevik.app.klxt.teacher.base;

import android.content.Context;

import com.elbevik.app.klxt.teacher.common.listener.CheckListener;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.network.model.PagedList;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A presenter bound to its view. It tags its requests with its class name, keeps the page it is
 * on for paged lists, and lets go of its subscriptions when the view goes away.
 */
public abstract class BasePresenter<V extends MvpBase.MvpView> implements MvpBase.PresenterImpl {
    /**
     * The simple name of the concrete presenter, such as "ClassSelectPresenterImpl" rather than
     * "BasePresenter", because getClass runs on the instance.
     */
    protected final String tag = getClass().getSimpleName();
    protected Context context = BaseApplication.context;
    /**
     * The next page to request; while it is 1, the next result replaces the list instead of adding
     * to it.
     */
    protected int currentPage = 1;

    private V view;
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    public BasePresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    @Override
    public void init() {
    }

    @Override
    public void refresh() {
    }

    protected void addSubscription(Disposable disposable) {
        subscriptions.add(disposable);
    }

    /**
     * Merges one page into list (page 1 replaces it), hands the merged list to the listener's
     * check, and moves on to the next page when this one brought items.
     */
    protected <T> void handlePageData(List<T> list, PagedList<T> page, CheckListener<List<T>> listener) {
        // A null page or a null inner list counts as an empty page, so on page 1 the list is still
        // cleared and the listener still hears.
        List<T> items = page == null || page.getList() == null ? new ArrayList<T>() : page.getList();
        if (currentPage == 1) {
            list.clear();
        }
        list.addAll(items);
        if (listener != null) {
            listener.onChecked(listener.validate(list, null));
        }
        // Example: page 1 with 10 items clears the list, adds 10 and sets currentPage to 2; a
        // later empty page adds nothing and leaves it at 2, so the same page is requested again.
        if (!items.isEmpty()) {
            currentPage++;
        }
    }

    @Override
    public void onDestroy() {
        // clear disposes every held subscription so callbacks stop reaching the view, and the
        // container can still accept new ones afterwards.
        subscriptions.clear();
    }
}
