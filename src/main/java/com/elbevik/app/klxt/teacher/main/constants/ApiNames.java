/*
 * Holds the server method name used to fetch activity configuration.
 */
package com.elbevik.app.klxt.teacher.main.constants;

public class ApiNames {

    /**
     * InitializeUserAppConfig
     */
    public static final String INITIALIZE_USER_APP_CONFIG = "InitializeUserAppConfig";
}
