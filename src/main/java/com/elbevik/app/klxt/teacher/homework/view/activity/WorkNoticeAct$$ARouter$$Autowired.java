package com.elbevik.app.klxt.teacher.homework.view.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;

/**
 * Fills WorkNoticeAct.mainService from the router; the field stays null if no provider is found,
 * which startHomeworkPolling checks.
 */
public class WorkNoticeAct$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        WorkNoticeAct substitute = (WorkNoticeAct)target;
        substitute.mainService = ARouter.getInstance().navigation(MainService.class);
    }
}
