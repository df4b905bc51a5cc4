/*
 * Pairs the message screen's view callbacks with the presenter's entry points: the activity
 * implements MessageView and calls loadCachedMessages and loadMessages, and the presenter answers
 * through the view methods.
 */
package com.elbevik.app.klxt.teacher.message.mvp;

import com.elbevik.app.klxt.teacher.base.BaseView;

public interface MessageContract {

    interface MessageView extends BaseView<MessagePresenterImpl> {

        void onRequestStarted();

        void stopRefresh();

        void showMessages();

        void onRequestFailed();

        void updateEmptyState();

        void startHomeworkPolling();
    }

    interface MessagePresenterContract {

        void showMessages();

        void loadCachedMessages();

        void loadMessages(boolean refresh);
    }
}
