/*
 * Implements MvpBase.Presenter with empty init, refresh and onDestroy, so a view can call the
 * usual lifecycle hooks and nothing happens.
 */
package com.elbevik.app.klxt.teacher.common.mvp;

import com.elbevik.app.library.base.mvp.MvpBase;

/**
 * The presenter of screens that do all their work themselves: it has nothing to start or end.
 */
public class PushPresenterImpl implements MvpBase.Presenter {

    @Override
    public void init() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onDestroy() {
    }
}
