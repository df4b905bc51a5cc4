/*
 * Fills MessageAct's router-injected field: inject casts its target to MessageAct, so any other
 * object throws ClassCastException, then assigns mainService from ARouter's lookup by interface
 * type. It has to run before anything on the activity reads mainService.
 */
package com.elbevik.app.klxt.teacher.message.view.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;

public class MessageAct$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MessageAct substitute = (MessageAct)target;
    // Null when no MainService is registered; startHomeworkPolling checks for this.
    substitute.mainService = ARouter.getInstance().navigation(MainService.class);
  }
}
