/*
 * Feeds the message list screen from two sources that share one list. loadCachedMessages reads the
 * user's stored rows on a background task and, when any exist, replaces the list and redraws.
 * loadMessages asks the server for a page; on success the page is merged into the same list, the
 * user's cached rows are replaced with it, and the view is redrawn and told to stop refreshing.
 * The view's adapter reads the list object returned by getMessages directly, so every change is
 * made in place.
 */
package com.elbevik.app.klxt.teacher.message.mvp;

import android.content.Context;

import com.elbevik.app.klxt.teacher.base.BaseApplication;
import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.listener.CheckListener;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.message.MessageDatabase;
import com.elbevik.app.klxt.teacher.message.api.MessageApi;
import com.elbevik.app.klxt.teacher.message.dao.MessageDao;
import com.elbevik.app.klxt.teacher.message.model.Message;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.network.model.PagedList;
import com.elbevik.app.library.support.task.BackgroundTask;
import com.elbevik.app.library.support.task.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MessagePresenterImpl extends BasePresenter<MessageContract.MessageView> implements MessageContract.MessagePresenterContract {

    /**
     * Its user id keys both cache reads and cache writes, while the server request takes its id
     * from UserInfoStore instead.
     */
    private UserInfo userInfo;

    private Context context;

    private MessageApi messageApi;

    /**
     * The adapter is built over this list object itself, so it is only cleared and refilled, never
     * reassigned; a new list would leave the adapter showing the old one.
     */
    private List<Message> messages = new ArrayList<>();

    private MessageDao messageDao;

    public MessagePresenterImpl(MessageContract.MessageView view, Context context, UserInfo userInfo) {
        super(view);
        this.context = context;
        this.userInfo = userInfo;

        messageApi = new MessageApi();
        messageDao = MessageDatabase.getInstance(BaseApplication.instance).messageDao();
    }

    public List<Message> getMessages() {
        return messages;
    }

    @Override
    public void showMessages() {
        getView().showMessages();
    }

    /**
     * Runs off the main thread through TaskExecutor; the result comes back through
     * MessageQueryTask.onPostExecute.
     */
    @Override
    public void loadCachedMessages() {
        // mode 0: read the messages stored for this user
        TaskExecutor.getInstance().execute(new MessageQueryTask(0, messageDao, userInfo.getUserId(), this));
    }

    @Override
    public void loadMessages(boolean isRefresh) {
        // currentPage is inherited; a refresh restarts from page 1, while load more sends
        // currentPage as it stands, so any advance happens outside this method.
        if (isRefresh) {
            currentPage = 1;
        }

        // request code 19: message list
        messageApi.loadPushMessages(tag, UserInfoStore.getUserId(context), currentPage, -1, "no", new MessageRequestCallback<>(19));
    }

    /**
     * Only mode 0 is handled. A null or empty result leaves the list and view untouched, so an
     * empty cache or a failed query never wipes messages already on screen.
     */
    private void onMessagesLoaded(int mode, List<Message> messages) {
        if (mode == 0) {
            if (messages != null && messages.size() > 0) {
                this.messages.clear();
                this.messages.addAll(messages);
                getView().showMessages();
            }
        }
    }


    /**
     * Static and holding the presenter only weakly, so a query still pending does not keep the
     * presenter alive; if the presenter has been collected by the time the result arrives, the
     * result is dropped.
     */
    private static class MessageQueryTask extends BackgroundTask {

        private int mode;

        private MessageDao messageDao;

        private String userId;

        private WeakReference<MessagePresenterImpl> presenterRef;

        public MessageQueryTask(int mode, MessageDao messageDao, String userId, MessagePresenterImpl presenter) {
            this.mode = mode;
            this.messageDao = messageDao;
            this.userId = userId;
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public Object doInBackground() {
            return queryMessages();
        }

        @Override
        public void onPostExecute(Object o) {
            deliverResult((List<Message>) o);
        }

        /**
         * Any exception from the DAO is printed and null returned, which onMessagesLoaded treats
         * the same as an empty cache; modes other than 0 also return null.
         */
        public List<Message> queryMessages() {
            if (mode == 0) {
                try {
                    return messageDao.getByUserCode(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public void deliverResult(List<Message> messages) {
            MessagePresenterImpl presenter = null;
            if (presenterRef != null) presenter = presenterRef.get();
            if (presenter != null) presenter.onMessagesLoaded(mode, messages);
        }
    }


    /**
     * An inner class, not static, because it reaches the enclosing presenter's view, messages,
     * messageDao and userInfo. The request code picks the branch, and 19 is the message list.
     */
    class MessageRequestCallback<T> extends ParsedCallback {

        private int requestCode;

        public MessageRequestCallback(int requestCode) {
            this.requestCode = requestCode;
        }


        @Override
        public void onStart() {
            switch (requestCode) {
                case 19:
                    getView().onRequestStarted();
                    break;
            }
        }

        @Override
        public void onResponse(Object o) {
            handleSuccess((ApiResult<T>) o);
        }

        @Override
        public void onFailure(int code, String errorEvent, String message) {
            // The loading indicator is hidden for any request code before the per-request handling
            // runs.
            getView().hideLoading();

            switch (requestCode) {
                case 19:
                    getView().onRequestFailed();
                    break;
            }
        }

        public void handleSuccess(ApiResult<T> response) {
            getView().hideLoading();

            switch (requestCode) {
                case 19:
                    try {
                        // Polling is started on every successful list response, before the page is
                        // parsed.
                        getView().startHomeworkPolling();
                        PagedList<Message> data = (PagedList<Message>) response.getValue();
                        // handlePageData is inherited and merges the page into messages. validate
                        // replaces this user's cached rows with the list it receives: it deletes
                        // the old rows first, then stamps userCode on each message so
                        // getByUserCode can find them, then inserts. Any exception returns false.
                        handlePageData(messages, data, new CheckListener<List<Message>>() {
                            @Override
                            public boolean validate(List<Message> o, String text) {
                                try {
                                    messageDao.deleteByUserCode(userInfo.getUserId());

                                    for (Message message : o) {
                                        message.setUserCode(userInfo.getUserId());
                                    }
                                    messageDao.insertAll(o);
                                    return true;
                                } catch (Exception e) {
                                    return false;
                                }
                            }

                            @Override
                            public void onChecked(boolean result) {

                            }
                        });

                        getView().showMessages();
                        getView().stopRefresh();
                    } catch (Exception e) {
                        getView().stopRefresh();
                    }

                    break;
            }
        }
    }
}
