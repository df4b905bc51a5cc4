/*
 * Fills HomeworkFragment's mainService and messageService fields by looking up each provider
 * through the ARouter singleton. It also looks up a SerializationService into its own field.
 */
package com.elbevik.app.klxt.teacher.homework.view.fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;
import com.elbevik.app.klxt.teacher.common.router.provider.MessageService;

public class HomeworkFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target is cast without a check, so passing anything other than a HomeworkFragment throws
    // ClassCastException.
    HomeworkFragment substitute = (HomeworkFragment)target;
    substitute.mainService = ARouter.getInstance().navigation(MainService.class);
    substitute.messageService = ARouter.getInstance().navigation(MessageService.class);
  }
}
