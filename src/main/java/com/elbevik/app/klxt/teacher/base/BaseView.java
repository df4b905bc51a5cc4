package com.elbevik.app.klxt.teacher.base;

import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.library.base.mvp.MvpBase;

/**
 * 基本的view接口
 */

public interface BaseView<P extends MvpBase.MvpPresenter> extends MvpBase.MvpView<P> {

  /**
   * 返回响应结果
   */
  void showMessage(ToastUtil.ToastType msgType, String msgContent);

}
