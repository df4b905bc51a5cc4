/*
 * Application class for the app that adds nothing to BaseApplication.
 */
package com.elbevik.app.klxt.teacher;

import com.elbevik.app.klxt.teacher.base.BaseApplication;

public class AppContext extends BaseApplication {
}
