/* Stand-in for Fast Android Networking's HttpLoggingInterceptor (the library is not served here): an OkHttp interceptor that
 * logs each call to android.util.Log (tag "AndroidNetworking"); added to every client once AndroidNetworking.enableLogging is called.
 * Each level but NONE logs the request and status lines, HEADERS adds the headers, BODY adds textual bodies (form, JSON, XML, text). */
package com.androidnetworking.interceptors;

import android.util.Log;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {
    /**
     * Lacks the library's BASIC level, which logs only the request and response lines.
     */
    public enum Level { NONE, HEADERS, BODY }

    private static final String TAG = "AndroidNetworking";
    private static final long MAX_LOGGED_BODY = 1024 * 1024;

    private final Level level;

    /**
     * The level is fixed here at construction, while the library's interceptor also has a
     * no-argument constructor and setLevel.
     */
    public HttpLoggingInterceptor(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        logHeaders(request.headers());
        RequestBody body = request.body();
        if (level == Level.BODY && body != null && isText(body.contentType())) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            Log.d(TAG, buffer.readUtf8());
        }

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d(TAG, "<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = (System.nanoTime() - start) / 1_000_000;
        Log.d(TAG, "<-- " + response.code() + " " + response.message() + " " + response.request().url() + " (" + tookMs + "ms)");
        logHeaders(response.headers());
        if (level == Level.BODY && response.body() != null && isText(response.body().contentType())) {
            Log.d(TAG, response.peekBody(MAX_LOGGED_BODY).string());
        }
        return response;
    }

    private void logHeaders(Headers headers) {
        if (level == Level.HEADERS || level == Level.BODY) {
            for (int i = 0; i < headers.size(); i++) {
                Log.d(TAG, headers.name(i) + ": " + headers.value(i));
            }
        }
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.equals("x-www-form-urlencoded");
    }
}
