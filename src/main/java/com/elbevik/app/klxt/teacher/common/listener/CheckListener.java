/*
 * BasePresenter.handlePageData passes the merged list to validate with a null msg and hands the
 * result straight to onChecked.
 */
package com.elbevik.app.klxt.teacher.common.listener;

/**
 * Checks the data a page brought (validate) and hears whether the check passed (onChecked).
 */
public abstract class CheckListener<T> {

    public abstract boolean validate(T data, String msg);

    public abstract void onChecked(boolean result);
}
