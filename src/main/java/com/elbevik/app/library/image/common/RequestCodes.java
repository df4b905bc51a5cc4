/*
 * Request codes and a result key shared by the image selection, edit, camera, preview and
 * permission flows.
 */
package com.elbevik.app.library.image.common;

public class RequestCodes {

    public static final int REQUEST_SELECT_IMAGE = 33;
    public static final int REQUEST_EDIT_IMAGE = 34;
    public static final int REQUEST_CAMERA = 35;
    public static final int REQUEST_PREVIEW = 36;
    public static final String SELECT_RESULT_KEY = "select_result2";
    public static final int REQUEST_PERMISSION = 9;
}
