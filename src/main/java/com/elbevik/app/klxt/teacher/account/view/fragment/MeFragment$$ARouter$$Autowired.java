/*
 * Casts the target to MeFragment and sets its @Autowired homeworkService by asking ARouter
 * navigation for the HomeworkService type. A SerializationService is looked up first and kept in
 * this object's own field.
 */
package com.elbevik.app.klxt.teacher.account.view.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elbevik.app.klxt.teacher.common.router.provider.HomeworkService;

public class MeFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // Any target that is not a MeFragment fails here with ClassCastException.
    MeFragment substitute = (MeFragment)target;
    substitute.homeworkService = ARouter.getInstance().navigation(HomeworkService.class);
  }
}
