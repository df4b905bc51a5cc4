/*
 * Passes the given object to ARouter's singleton instance so ARouter can inject its annotated
 * fields.
 */
package com.elbevik.app.klxt.teacher.common.router;

/**
 * <pre>
 *      desc    : 依赖对象注入
 * </pre>
 */
public class RouterInjector {

    /**
     * 自动注入
     */
    public static <T> void inject(T thiz) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance()
                .inject(thiz);
    }

}
