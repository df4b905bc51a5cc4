/*
 * Adds upload progress callbacks to ParsedCallback's response handling and cancel filtering.
 */
package com.elbevik.app.library.network.callback;

import com.androidnetworking.interfaces.UploadProgressListener;

public abstract class UploadCallback<T> extends ParsedCallback<T> implements UploadProgressListener {
}
