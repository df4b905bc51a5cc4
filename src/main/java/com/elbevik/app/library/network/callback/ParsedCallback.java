/*
 * Turns network-library errors into onFailure calls with code, detail and body, dropping errors
 * caused by cancelling a request.
 */
package com.elbevik.app.library.network.callback;

import android.text.TextUtils;
import android.util.Log;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;

public abstract class ParsedCallback<T> implements ParsedRequestListener<T> {

    @Override
    public void onError(ANError anError) {
        // Cancelled requests only get a debug log, so subclasses never see them in onFailure.
        if (!isCancelError(anError.getErrorDetail())) {
            onFailure(anError.getErrorCode(),anError.getErrorDetail(),anError.getErrorBody());
        }else {
            Log.d("ApiManager",anError.getErrorDetail());
        }
    }

    /**
     * A null or empty detail is not a cancel; otherwise any detail containing
     * requestCancelledError is.
     */
    public boolean isCancelError(String errMsg) {
        return !TextUtils.isEmpty(errMsg)
                && errMsg.contains("requestCancelledError");
    }

    public abstract void onStart();

    public abstract void onFailure(int code,String msg,String error);

    public boolean shouldShowToast(){
        return true;
    }

}
