/*
 * Fills the mainService field of a KLXTLoginByPassAct target with the MainService provider looked
 * up through ARouter.
 */
package com.elbevik.app.klxt.teacher.account.login.view.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;

public class KLXTLoginByPassAct$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a KLXTLoginByPassAct; any other object fails this cast.
    KLXTLoginByPassAct substitute = (KLXTLoginByPassAct)target;
    substitute.mainService = ARouter.getInstance().navigation(MainService.class);
  }
}
