/*
 * Fills AppStartAct's accountService field by asking ARouter for the AccountService provider. The
 * target passed to inject must be an AppStartAct, or the cast throws; AppStartAct checks the field
 * for null before using it.
 */
package com.elbevik.app.klxt.teacher.main.view.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.elbevik.app.klxt.teacher.common.router.provider.AccountService;

public class AppStartAct$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(SerializationService.class);
    AppStartAct substitute = (AppStartAct)target;
    substitute.accountService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(AccountService.class);
  }
}
