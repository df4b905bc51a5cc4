/*
 * Defines the contract between the home screen and HomePresenter. MainView lists what the
 * presenter asks the screen to show. MainCallback lists the push, badge, credit and configuration
 * entry points the presenter implements.
 */
package com.elbevik.app.klxt.teacher.main.presenter;

import android.content.Intent;

import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.common.model.ActivityADAtom;
import com.elbevik.app.klxt.teacher.common.model.CreditAndCount;
import com.elbevik.app.klxt.teacher.common.model.JPushModel;
import com.elbevik.app.klxt.teacher.main.model.PushMessage;

import java.util.ArrayList;

public interface MainContract {

    interface MainView extends BaseView<HomePresenter> {

        /**
         * HomePresenter calls this when its handler receives what -100, and onRefreshed when it
         * receives 100.
         */
        void onInitialized();

        void showActivityAds(ArrayList<ActivityADAtom> entityList);

        /**
         * 显示学分
         */
        void showCredit(CreditAndCount creditAndCount);

        void showPushMessage(PushMessage message, String msg);

        /**
         * HomePresenter passes the first ad's image, then its link URL.
         */
        void showCubeAd(String url, String link);

        /**
         * HomePresenter passes dot true for type-0 counts and false for type-1 counts, and calls
         * it twice with count 0 to clear both forms.
         */
        void showBadge(int tabId, int count, boolean dot);

        void onRefreshed();

        void refreshTabs();
    }

    interface MainCallback {

        void onNotificationClicked(Intent intent);

        void onPushMessage(String msg);

        void onModulePush(String module, JPushModel model);

        /**
         * HomePresenter sends this value as the credit amount; the sign-in check passes 1.
         */
        void loadLoginCredit(int increaseAction);

        void onNavigatePush(String module, JPushModel model);

        void loadActivityConfig();

        void refreshTabBadge(int tabId);
    }
}
