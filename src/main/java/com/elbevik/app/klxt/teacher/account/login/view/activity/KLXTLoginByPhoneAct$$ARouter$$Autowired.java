/*
 * Fills the phone-login activity's router-provided services: inject casts the target to that
 * activity and sets its mainService and homeworkService fields by looking each interface up
 * through the ARouter instance.
 */
package com.elbevik.app.klxt.teacher.account.login.view.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elbevik.app.klxt.teacher.common.router.provider.HomeworkService;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;

public class KLXTLoginByPhoneAct$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if inject is handed any other kind of object.
    KLXTLoginByPhoneAct substitute = (KLXTLoginByPhoneAct)target;
    substitute.mainService = ARouter.getInstance().navigation(MainService.class);
    substitute.homeworkService = ARouter.getInstance().navigation(HomeworkService.class);
  }
}
