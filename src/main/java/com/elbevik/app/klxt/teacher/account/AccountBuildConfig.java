/*
 * Release build constants for the account module; VERSION_CODE is also the target version of the
 * account database migration.
 */
package com.elbevik.app.klxt.teacher.account;

public final class AccountBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elbevik.app.klxt.teacher.account";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20210428;
}
