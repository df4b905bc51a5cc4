/*
 * Fills the router-provided fields of KLXTLoginCheckCodeActAct through ARouter: inject first
 * stores a SerializationService in its own field, then casts the target to the activity and
 * assigns mainService from the MainService provider.
 */
package com.elbevik.app.klxt.teacher.account.login.view.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;

public class KLXTLoginCheckCodeActAct$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if inject receives an object of any other type.
    KLXTLoginCheckCodeActAct substitute = (KLXTLoginCheckCodeActAct)target;
    substitute.mainService = ARouter.getInstance().navigation(MainService.class);
  }
}
