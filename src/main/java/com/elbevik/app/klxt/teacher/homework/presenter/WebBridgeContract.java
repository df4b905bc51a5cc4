package com.elbevik.app.klxt.teacher.homework.presenter;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.common.model.CreditAndCount;
import com.elbevik.app.library.image.model.ImageItem;

import java.util.ArrayList;

/**
 * 网页与原生交互页面
 */
public interface WebBridgeContract {
    interface WebBridgeView extends BaseView<WorkWebPresenter> {
        void showLoading(String msg);

        void dismissLoading();

        /**
         * 显示页面标题
         */
        void showTitle(String title);

        /**
         * Shows the text as the title bar's right button; "分享" shows the share icon instead.
         */
        void setNavRightButton(String text);

        /**
         * 选取图片
         */
        void startSelectImage(int count);

        /**
         * 调用js方法
         *
         * @param jsFunc 方法名
         * @param data   参数
         */
        void callJs(String jsFunc, Object data);

        /**
         * 图片预览
         */
        void showImages(ArrayList<String> list, int position);

        /**
         * 显示分享获得的积分和当日获取的总积分
         */
        void showCreditCount(CreditAndCount creditAndCount);

    }

    /**
     * The callback argument is the jsbridge callback used to reply to the page's JavaScript.
     */
    interface WebBridgePresenter {
        /**
         * Replies with the homework's id, classes and title.
         */
        void getHomeWorkInfo(String jsParam, CallBackFunction callback);

        /**
         * Keeps the function and tag of the title bar's left button.
         */
        void updateNavLeftBtn(String jsParam, CallBackFunction callback);

        /**
         * Replies with the user's info.
         */
        void getUserInfo(String jsParam, boolean isHasActivity, CallBackFunction callback);

        /**
         * 图片预览
         */
        void previewImages(ArrayList<ImageItem> images);

        /**
         * Keeps the function and tag of the title bar's right button and shows its title.
         */
        void updateNavRightBtn(String jsParam, CallBackFunction callback);

        /**
         * Sends the page's HTTP request and calls the page back with the answer.
         */
        <V> void appHttpApi(String jsParam, CallBackFunction callback);

        /**
         * Opens the image picker for the page.
         */
        void selectImage(String jsParam, CallBackFunction callback);

        /**
         * Shows the page's tip as a toast or a loading dialog.
         */
        void showAppHubTips(String jsParam, CallBackFunction callback);

        /**
         * Shows the page's title.
         */
        void updateNavInfo(String jsParam, CallBackFunction callback);

        /**
         * Shows the page's pictures full screen.
         */
        void lookBigPicture(String jsParam, CallBackFunction callback);

        /**
         * Replies with the selected classes and students.
         */
        void getSelectSendClass(String jsParam, CallBackFunction callback);

        /**
         * The callback comes before the flag here, unlike the other bridge methods.
         */
        void replyResult(CallBackFunction callback, boolean result);

        void addCredit(int credit);
        void resetPageState();
    }
}
