package com.elbevik.app.klxt.teacher.account.login.view.activity;

import com.alibaba.android.arouter.c.a_2;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.elbevik.app.klxt.teacher.common.router.provider.HomeworkService;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;

/**
 * Fills the router-provided fields of SSTLoginAct; called through RouterInjector.inject in onInit.
 */
public class SSTLoginAct$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = a_2.a().a(SerializationService.class);
    SSTLoginAct substitute = (SSTLoginAct)target;
    substitute.mainService = a_2.a().a(MainService.class);
    // Either service can come back null; both are null-checked at their points of use.
    substitute.homeworkService = a_2.a().a(HomeworkService.class);
  }
}
