/*
 * Fills the accountService and mainService fields of a RecodeVoiceWebviewAct by looking each
 * provider up by interface through ARouter's navigation when inject is called; the target must be
 * that activity, or the cast throws. A SerializationService is also fetched into a field first.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elbevik.app.klxt.teacher.common.router.provider.AccountService;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;

public class RecodeVoiceWebviewAct$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RecodeVoiceWebviewAct substitute = (RecodeVoiceWebviewAct)target;
    substitute.accountService = ARouter.getInstance().navigation(AccountService.class);
    substitute.mainService = ARouter.getInstance().navigation(MainService.class);
  }
}
