/*
 * Adds to the EasyPermissions granted and denied callbacks a rationale callback that carries the
 * request code and the text to show.
 */
package com.elbevik.app.klxt.teacher.common.listener;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The permission answers a screen hears: granted or denied (from EasyPermissions), and a request
 * for the reason to be shown.
 */
public interface AppPermissionCallbacks extends EasyPermissions.PermissionCallbacks {

    void onPermissionRationale(int requestCode, String rationale);
}
