/*
 * PushView adds nothing to BaseView; it only ties such screens to PushPresenterImpl.
 */
package com.elbevik.app.klxt.teacher.common.mvp;

import com.elbevik.app.klxt.teacher.base.BaseView;

/**
 * The contract of screens that need no presenter work of their own (they get a PushPresenterImpl).
 */
public interface PushContract {

    interface PushView extends BaseView<PushPresenterImpl> {
    }
}
