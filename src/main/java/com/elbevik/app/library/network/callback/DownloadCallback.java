/*
 * Forwards download errors to onFailure as code, detail and body; completion and progress handling
 * stay abstract for subclasses.
 */
package com.elbevik.app.library.network.callback;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

public abstract class DownloadCallback implements DownloadListener,DownloadProgressListener{

    @Override
    public void onError(ANError anError) {
        onFailure(anError.getErrorCode(),anError.getErrorDetail(),anError.getErrorBody());
    }

    public abstract void onFailure(int code,String msg,String error);
}
