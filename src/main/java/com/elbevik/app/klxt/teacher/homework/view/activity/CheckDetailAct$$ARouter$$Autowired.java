package com.elbevik.app.klxt.teacher.homework.view.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;

/**
 * Fills CheckDetailAct's router-injected fields. Only mainService is set. It may be null if no
 * provider is registered, which startHomeworkPolling checks for.
 */
public class CheckDetailAct$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CheckDetailAct substitute = (CheckDetailAct)target;
    substitute.mainService = ARouter.getInstance().navigation(MainService.class);
  }
}
