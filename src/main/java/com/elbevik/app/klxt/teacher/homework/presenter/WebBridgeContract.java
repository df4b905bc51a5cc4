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
         * 显示消息
         */
        void showMessage(String msg);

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
         * 打开链接
         */
        void openLink(String jsParam, CallBackFunction callback);

        /**
         * 获取原生数据
         */
        void getNativeData(String jsParam, CallBackFunction callback);

        /**
         * 获取原生数据
         */
        void getNativeDataWithFlag(String jsParam, boolean hideTip, CallBackFunction callback);

        /**
         * 图片预览
         */
        void previewImages(ArrayList<ImageItem> images);

        /**
         * 选取图片
         */
        void chooseImage(String jsParam, CallBackFunction callback);

        /**
         * 上传文件
         */
        <V> void uploadFile(String jsParam, CallBackFunction callback);

        /**
         * 分享内容
         */
        void shareContent(String jsParam, CallBackFunction callback);

        /**
         * 保存文件
         */
        void saveFile(String jsParam, CallBackFunction callback);

        /**
         * 音频播放
         */
        void playAudio(String jsParam, CallBackFunction callback);

        /**
         * 拨打电话
         */
        void callNativePhone(String jsParam, CallBackFunction callback);

        /**
         * 获取设备信息
         */
        void getDeviceInfo(String jsParam, CallBackFunction callback);

        /**
         * The callback comes before the flag here, unlike the other bridge methods.
         */
        void setRefreshEnabled(CallBackFunction callback, boolean param);

        void updateProgress(int data);
        void resetPageState();
    }
}
