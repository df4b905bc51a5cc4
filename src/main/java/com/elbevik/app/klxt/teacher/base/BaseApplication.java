/*
 * Publishes the Application in static fields, sets SmartRefreshLayout's defaults when the class
 * loads, and hands the rest of startup to AppInitializer.
 */
package com.elbevik.app.klxt.teacher.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.elbevik.app.klxt.teacher.common.util.AppInitializer;
import com.elbevik.app.klxt.teacher.common.widget.header.AppRefreshHeader;
import com.elbevik.app.library.support.manager.AppActivityManager;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * The app's Application: keeps itself where the rest of the code reaches it (context, instance) and
 * runs the cold-start initialisation.
 */
public class BaseApplication extends Application {
    /**
     * Both fields are null until onCreate runs, so code that runs earlier, such as content
     * providers, must not read them.
     */
    public static Context context;
    public static BaseApplication instance;

    // The app's pull-to-refresh header and the load-more footer of every SmartRefreshLayout (the
    // layout refreshes and loads more only with them).
    static {
        // These are set in a static block, which runs before onCreate and so before any layout is
        // inflated.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((c, layout) -> new AppRefreshHeader(c));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((c, layout) -> new ClassicsFooter(c));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        // instance and context are set first because the initialisation may read them.
        AppInitializer.getInstance().initApp(this);
    }

    /**
     * Takes a closing activity out of the registry of open activities.
     */
    public void unregister(Activity activity) {
        AppActivityManager.getInstance().removeActivity(activity);
    }
}
