/*
 * Fills SSTLoginAct's router-provided fields: inject stores a SerializationService in its own
 * field, casts the target to SSTLoginAct, and assigns mainService and homeworkService from the
 * providers that ARouter returns.
 */
package com.elbevik.app.klxt.teacher.account.login.view.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.elbevik.app.klxt.teacher.common.router.provider.HomeworkService;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;

public class SSTLoginAct$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SSTLoginAct substitute = (SSTLoginAct)target;
    substitute.mainService = ARouter.getInstance().navigation(MainService.class);
    // homeworkService is package-private, so this class has to share the activity's package to
    // assign it.
    substitute.homeworkService = ARouter.getInstance().navigation(HomeworkService.class);
  }
}
