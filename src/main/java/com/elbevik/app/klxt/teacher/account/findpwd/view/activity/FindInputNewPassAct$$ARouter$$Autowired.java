/*
 * Fills FindInputNewPassAct's router-provided dependency: inject casts the target to that activity
 * and sets its mainService field from ARouter's lookup by the MainService type.
 */
package com.elbevik.app.klxt.teacher.account.findpwd.view.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;

public class FindInputNewPassAct$$ARouter$$Autowired implements ISyringe {

  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FindInputNewPassAct substitute = (FindInputNewPassAct)target;
    substitute.mainService = ARouter.getInstance().navigation(MainService.class);
  }
}
