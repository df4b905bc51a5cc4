package com.elbevik.app.klxt.teacher.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.elbevik.app.klxt.teacher.common.util.AppInitializer;
import com.elbevik.app.library.support.manager.AppActivityManager;

/**
 * The app's Application: keeps itself where the rest of the code reaches it (context, instance) and
 * runs the cold-start initialisation.
 */
public class BaseApplication extends Application {
    public static Context context;
    public static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        AppInitializer.getInstance().initApp(this);
    }

    /**
     * Takes a closing activity out of the registry of open activities.
     */
    public void unregister(Activity activity) {
        AppActivityManager.getInstance().removeActivity(activity);
    }
}
