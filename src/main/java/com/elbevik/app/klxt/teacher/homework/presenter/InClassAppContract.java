/*
 * Declares the in-class app screen's view and presenter. The presenter loads the app list, looks
 * apps up by module, and pushes badge counts and activity settings to the view.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.common.enums.InClassModule;
import com.elbevik.app.klxt.teacher.common.model.ActivitySettingAtom;
import com.elbevik.app.klxt.teacher.homework.model.InClassApp;

public interface InClassAppContract {
    interface InClassAppView extends BaseView<InClassAppPresenterImpl> {

        /**
         * The app-list failure and response handlers stop early when this is false.
         */
        boolean isActive();

        void showHomeworkBadge(int newCount);

        void resetView();

        void showActivitySetting(ActivitySettingAtom atom);

        void showPushBadge(int newCount);
        void showMessageBadge(int newCount);
    }

    interface InClassAppPresenter {
        void loadInClassApps(String userId);

        /**
         * 根据class module找到app info
         */
        InClassApp findInClassApp(InClassModule moduleType);

        /**
         * 刷新角标数量
         */
        void refreshBadgeCounts();
    }
}
