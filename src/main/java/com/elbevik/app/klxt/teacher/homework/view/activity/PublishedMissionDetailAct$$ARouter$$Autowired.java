/*
 * Injects dependencies into a PublishedMissionDetailAct. inject resolves a SerializationService
 * into this class's own field, casts the target to that activity, and sets its mainService to the
 * MainService provider that ARouter returns.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;

public class PublishedMissionDetailAct$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PublishedMissionDetailAct substitute = (PublishedMissionDetailAct)target;
    substitute.mainService = ARouter.getInstance().navigation(MainService.class);
  }
}
