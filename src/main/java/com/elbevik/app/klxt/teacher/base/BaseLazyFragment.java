/*
 * Hooks into the fragment's resume and pause: the first onResume of an instance calls loadData,
 * and every onPause calls onInvisible, each after the superclass has run its own handling.
 */
package com.elbevik.app.klxt.teacher.base;

import com.elbevik.app.library.base.mvp.MvpBase;

/**
 * A tab page that loads its data the first time it is shown (loadData) and hears when it is
 * no longer shown (onInvisible).
 */
public abstract class BaseLazyFragment<P extends MvpBase.MvpPresenter> extends BaseAppFragment<P> {
    /**
     * Set before loadData runs, so later resumes never load again; a new fragment instance starts
     * at false.
     */
    private boolean loaded;

    protected void loadData() {
    }

    protected void onInvisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onInvisible();
    }
}
