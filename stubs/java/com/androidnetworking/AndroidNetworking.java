/* Stand-in for Fast Android Networking's AndroidNetworking (the library is not served here): the entry point -- global setup
 * (logging, parser factory, connection-quality listener), request builders, and cancelling running requests by tag.
 * Requests to hosts ending in ".example" go to the server named by the system property "klxt.server" when it is set
 * (see internal/Engine). */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interceptors.HttpLoggingInterceptor;
import com.androidnetworking.interfaces.ConnectionQualityChangeListener;
import com.androidnetworking.interfaces.Parser;
import com.androidnetworking.internal.Engine;

public class AndroidNetworking {
    private AndroidNetworking() {
    }

    /** Nothing to set up: OkHttp needs no Context. */
    public static void initialize(Context context) {
    }

    public static void enableLogging(HttpLoggingInterceptor.Level level) {
        Engine.logLevel = level;
    }

    /**
     * Every parsed request reads this factory; until it is set, those requests fail with a
     * parseError.
     */
    public static void setParserFactory(Parser.Factory parserFactory) {
        Engine.parserFactory = parserFactory;
    }

    public static void setConnectionQualityChangeListener(ConnectionQualityChangeListener listener) {
        Engine.qualityListener = listener;
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    /** Cancels the running requests with this tag; their listeners get an ANError "requestCancelledError". */
    public static void cancel(Object tag) {
        Engine.cancel(tag, false);
    }

    /** Same as cancel here: there is no queue of pending requests that a plain cancel would spare. */
    public static void forceCancel(Object tag) {
        Engine.cancel(tag, false);
    }

    public static void cancelAll() {
        Engine.cancel(null, true);
    }
}
