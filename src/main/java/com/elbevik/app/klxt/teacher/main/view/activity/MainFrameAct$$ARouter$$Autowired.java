/*
 * Fills MainFrameAct's homework, account and message service fields by looking up each interface
 * through ARouter. inject must run before those fields are read; MainFrameAct calls its injector
 * first in initData and null-checks every service before using it.
 */
package com.elbevik.app.klxt.teacher.main.view.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elbevik.app.klxt.teacher.common.router.provider.AccountService;
import com.elbevik.app.klxt.teacher.common.router.provider.HomeworkService;
import com.elbevik.app.klxt.teacher.common.router.provider.MessageService;

public class MainFrameAct$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MainFrameAct substitute = (MainFrameAct)target;
    substitute.homeworkService = ARouter.getInstance().navigation(HomeworkService.class);
    substitute.accountService = ARouter.getInstance().navigation(AccountService.class);
    substitute.messageService = ARouter.getInstance().navigation(MessageService.class);
  }
}
