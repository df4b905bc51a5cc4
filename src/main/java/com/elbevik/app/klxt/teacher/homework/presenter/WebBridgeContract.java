package com.elbevik.app.klxt.teacher.homework.presenter;

import com.github.lzyzsd.jsbridge.d;
import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.common.model.CreditAndCount;
import com.elbevik.app.library.image.model.ImageItem;

import java.util.ArrayList;

/**
 * 网页与原生交互页面
 */
public interface WebBridgeContract {
    interface WebBridgeView extends BaseView<WorkWebPresenter> {
        /**
         * 显示页面标题
         */
        void showTitle(String title);

        /**
         * 显示消息
         */
        void showMessage(String msg);

        /**
         * 设置加载进度
         */
        void setProgress(int progress);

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
     * The d argument is the jsbridge callback used to reply to the page's JavaScript.
     */
    interface WebBridgePresenter {
        /**
         * 打开链接
         */
        void openLink(String jsParam, d callback);

        /**
         * 获取原生数据
         */
        void getNativeData(String jsParam, d callback);

        /**
         * 获取原生数据
         */
        void getNativeDataWithFlag(String jsParam, boolean hideTip, d callback);

        /**
         * 图片预览
         */
        void previewImages(ArrayList<ImageItem> images);

        /**
         * 选取图片
         */
        void chooseImage(String jsParam, d callback);

        /**
         * 上传文件
         */
        void uploadFile(String jsParam, d callback);

        /**
         * 分享内容
         */
        <V> void shareContent(String jsParam, d callback);

        /**
         * 保存文件
         */
        void saveFile(String jsParam, d callback);

        /**
         * 音频播放
         */
        void playAudio(String jsParam, d callback);

        /**
         * 拨打电话
         */
        void callNativePhone(String jsParam, d callback);

        /**
         * 获取设备信息
         */
        void getDeviceInfo(String jsParam, d callback);

        /**
         * The callback comes before the flag here, unlike the other bridge methods.
         */
        void setRefreshEnabled(d callback, boolean param);

        void updateProgress(int data);
        void navigateToLogin();
    }
}
