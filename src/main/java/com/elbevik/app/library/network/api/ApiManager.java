/*
 * Wraps the AndroidNetworking library in a process-wide singleton that sends the app's GET, form
 * and JSON POST, multipart and byte uploads, file downloads and blocking requests. Each request is
 * built the same way: tag, priority and headers, then the body, then an analytics logger in debug
 * mode, then either an asynchronous listener or a blocking execute call. Asynchronous ApiResult
 * responses go through handleResult, which treats result code 1 as success and any other code or a
 * null result as failure. Transport errors go through handleNetworkError for an optional toast
 * before reaching the caller, and most failures are then posted to a remote error endpoint by
 * logError, which itself sends through postRequest. init must run first, because the stored
 * Application is read when version parameters are appended, when toasts are shown and when error
 * reports are built.
 */
package com.elbevik.app.library.network.api;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANRequest.DownloadBuilder;
import com.androidnetworking.common.ANRequest.GetRequestBuilder;
import com.androidnetworking.common.ANRequest.MultiPartBuilder;
import com.androidnetworking.common.ANRequest.PostRequestBuilder;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.common.ConnectionQuality;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interceptors.HttpLoggingInterceptor;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.ConnectionQualityChangeListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.google.gson.reflect.TypeToken;
import com.elbevik.app.library.network.R;
import com.elbevik.app.library.network.callback.DownloadCallback;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.callback.UploadCallback;
import com.elbevik.app.library.network.model.ApiRequestParams;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.network.parser.factory.ResponseParserFactory;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.widget.toast.StyledToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ApiManager {
    /**
     * Base address that logError appends the "AddErrorMsg" path to for its error reports; it has
     * package visibility, so other classes in this package can read it.
     */
    static final String BASE_URL = "http://api.example/v1/rat/";

    private static final String TAG = "ApiManager";

    /**
     * Set only by init and never cleared; appendVersionParam, the toast in handleNetworkError and
     * logError all read it, so requests sent before init cannot use it.
     */
    private Application application;

    /**
     * When true, init turns on body-level HTTP logging and each request builder attaches an
     * AnalyticsListener that logs timing and byte counts; when false, neither happens.
     */
    private boolean debugEnabled;

    /**
     * Declared volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed object once another thread has assigned it.
     */
    private static volatile ApiManager instance = null;

    private ApiManager() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static ApiManager getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }

        return instance;
    }

    /**
     * Call once with the Application before any request; it stores the context and debug flag and
     * sets up the library state (logging, parser factory, quality listener) that every request
     * method here relies on.
     */
    public void init(Application application, boolean debug) {
        this.application = application;
        this.debugEnabled = debug;
        AndroidNetworking.initialize(application.getApplicationContext());
        if (debug) {
            AndroidNetworking.enableLogging(HttpLoggingInterceptor.Level.BODY);
        }
        // The parser factory is installed library-wide, so every getAsParsed and executeForParsed
        // call in this class turns the response body into the type carried by its TypeToken
        // through ResponseParserFactory.
        AndroidNetworking.setParserFactory(new ResponseParserFactory());
        // The quality listener only writes the new quality and bandwidth to the debug log; nothing
        // in this class reacts to it.
        AndroidNetworking.setConnectionQualityChangeListener(new ConnectionQualityChangeListener() {
            @Override
            public void onChange(ConnectionQuality currentConnectionQuality, int currentBandwidth) {
                Log.d(TAG, "onChange: currentConnectionQuality : " + currentConnectionQuality + " currentBandwidth : " + currentBandwidth);
            }
        });
    }

    /**
     * Turns a parsed response into a business outcome: code 1 goes to onResponse; any other code
     * passes the server's code and message to onFailure, the message filling both text arguments,
     * and reports it with an empty detail. Example: code 0 with message "x" gives onFailure(0,
     * "x", "x") and logError(url, params, 0, "x", ""). A null result is reported with the fixed
     * code -99999 and a fixed server-error message. The callback must be non-null; every caller
     * checks that first.
     */
    private <T> void handleResult(String url, HashMap<String, String> params, ApiResult<T> result, ParsedCallback<ApiResult<T>> callback) {
        if (result != null) {
            int resultCode = result.getResultCode();
            String resultMessage = result.getResultMessage();
            if (resultCode == 1) {
                callback.onResponse(result);
            } else {
                /** resultCode 不等于 1
                 * 返回服务端数据 错误码 及 错误信息 */
                callback.onFailure(resultCode, resultMessage, resultMessage);
                logError(url, params, resultCode, resultMessage, "");
            }
        } else {
            /** 返回数据为 null */
            callback.onFailure(-99999, "服务器异常", "服务器异常");
            logError(url, params, -99999, "服务器异常", "");
        }
    }

    /**
     * Takes the raw ParsedCallback type so callbacks of any result type, including the upload
     * listener from executeUpload, can be passed. A toast appears only when all three hold: the
     * callback asks for toasts, the error detail contains "connectionError", and the error body is
     * empty.
     */
    private void handleNetworkError(ANError error, ParsedCallback callback) {
        if (callback.shouldShowToast()) {
            String netErrorTip = "";
            String errorDetail = error.getErrorDetail();
            if (!TextUtils.isEmpty(errorDetail) && errorDetail.contains("connectionError")) {
                netErrorTip = "网络超时或未连接，请检查网络!";
            }
            // netErrorTip is non-empty only when the connectionError test matched; the empty-body
            // test means an error that arrived with a response body never shows the network tip.
            if (!TextUtils.isEmpty(netErrorTip) && TextUtils.isEmpty(error.getErrorBody())) {
                showToast(application, netErrorTip);
            }
        }
    }

    private void showToast(Context context, String msg) {
        // Uses the stored Application rather than an Activity as context; the two int arguments go
        // to StyledToast unchanged and the icon comes from this library's own resources.
        StyledToast.makeText(context, msg, 0, 1).setIcon(R.drawable.network_ic_edit_clear).show();
    }

    /**
     * Asynchronous GET whose body is parsed into ApiResult<T> through the token. Steps run in
     * order: build, attach the debug analytics hook, call onStart, then enqueue. Parsed results
     * reach the callback through handleResult; transport errors go through handleNetworkError,
     * then onError, then logError. With a null callback the request still runs, but its outcome is
     * only written to the debug log.
     */
    public <T> void getRequest(String tag, String url, HashMap<String, String> headerMap,
                               final TypeToken<ApiResult<T>> token, final ParsedCallback<ApiResult<T>> callback) {
        // The final local is captured by the listener, so log lines and error reports show the URL
        // actually requested, version parameters included.
        final String fullUrl = appendVersionParam(url);

        GetRequestBuilder getRequestBuilder = AndroidNetworking.get(fullUrl)
                .setTag(tag)
                .setPriority(Priority.HIGH);
        // Null or empty header maps are skipped rather than handed to the builder; the same guard
        // is used for headers and parameters throughout this class.
        if (headerMap != null && headerMap.size() > 0) {
            getRequestBuilder.addHeaders(headerMap);
        }
        ANRequest getRequest = getRequestBuilder.build();

        // The analytics hook is attached only in debug mode; once the request completes it logs a
        // separator line, then the elapsed time, bytes sent and received, and whether the response
        // came from cache.
        if (debugEnabled) {
            getRequest.setAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onReceived(long timeTakenInMillis, long bytesSent,
                                       long bytesReceived, boolean isFromCache) {
                    Log.d(TAG, "------------------------------------------------------------------------------------------------------------------------------------");
                    Log.d(TAG, " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent
                            + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                }
            });
        }

        // onStart is called on the calling thread before the request is handed to the library.
        if (callback != null) {
            callback.onStart();
        }

        getRequest.getAsParsed(token, new ParsedRequestListener() {
            @Override
            public void onResponse(Object response) {
                // Unchecked cast: the parser built from the token produces an ApiResult<T>, so the
                // cast holds as long as the token and the callback's generic type agree.
                ApiResult<T> apiResult = (ApiResult<T>) response;
                handleParsed(apiResult);
            }

            public void handleParsed(ApiResult<T> result) {
                Log.d(TAG, fullUrl + "：" + result);

                if (callback != null) {
                    // A GET carries no body parameters, so null is passed and the error report
                    // omits the Params line.
                    handleResult(fullUrl, null, result, callback);
                }
            }

            @Override
            public void onError(ANError anError) {
                Log.d(TAG, fullUrl + "：" + anError.toString());

                if (callback != null) {
                    // The toast decision comes first, then onError receives the raw ANError, then
                    // logError reports it; logError itself skips requests whose detail marks a
                    // cancellation.
                    handleNetworkError(anError, callback);
                    callback.onError(anError);
                    logError(fullUrl, null, anError.getErrorCode(), anError.getErrorBody(), anError.getErrorDetail());
                }
            }
        });
    }

    /**
     * Form POST: delegates with a null JSON body, so only headers and url-encoded body parameters
     * are sent.
     */
    public <T> void postRequest(String tag, String url, HashMap<String, String> headerMap, HashMap<String, String> paramMap,
                                final TypeToken<ApiResult<T>> token, final ParsedCallback<ApiResult<T>> callback) {
        postJsonRequest(tag, url, headerMap, paramMap, null, token, callback);
    }

    /**
     * Asynchronous POST with the same callback flow as getRequest, except that it writes no URL or
     * result to the debug log and includes paramMap in error reports. When dataJson is non-null it
     * is sent as the raw request body.
     */
    public <T> void postJsonRequest(String tag, String url, HashMap<String, String> headerMap, HashMap<String, String> paramMap, String dataJson,
                                    final TypeToken<ApiResult<T>> token, final ParsedCallback<ApiResult<T>> callback) {
        final String fullUrl = appendVersionParam(url);

        PostRequestBuilder postRequestBuilder = AndroidNetworking.post(fullUrl)
                .setTag(tag)
                .setPriority(Priority.HIGH);
        if (headerMap != null && headerMap.size() > 0) {
            postRequestBuilder.addHeaders(headerMap);
        }
        if (paramMap != null && paramMap.size() > 0) {
            postRequestBuilder.addBodyParameter(paramMap);
        }
        // A JSON body gets its content type set twice, as an explicit header and as the builder's
        // content type.
        if (dataJson != null) {
            postRequestBuilder.addHeaders("Content-Type", "application/json; charset=utf-8");
            postRequestBuilder.addStringBody(dataJson);
            postRequestBuilder.setContentType("application/json; charset=utf-8");
        }
        ANRequest postRequest = postRequestBuilder.build();

        if (debugEnabled) {
            postRequest.setAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onReceived(long timeTakenInMillis, long bytesSent,
                                       long bytesReceived, boolean isFromCache) {
                    Log.d(TAG, "------------------------------------------------------------------------------------------------------------------------------------");
                    Log.d(TAG, " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent
                            + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                }
            });
        }

        if (callback != null) {
            callback.onStart();
        }

        postRequest.getAsParsed(token, new ParsedRequestListener() {
            @Override
            public void onResponse(Object response) {
                ApiResult<T> apiResult = (ApiResult<T>) response;
                handleParsed(apiResult);
            }

            public void handleParsed(ApiResult<T> result) {
                if (callback != null) {
                    handleResult(fullUrl, paramMap, result, callback);
                }
            }

            @Override
            public void onError(ANError anError) {
                // With a null callback nothing runs here: no toast, no onError and no logError.
                // logError relies on this when it sends its own report with a null callback, so a
                // failing report does not produce another report.
                if (callback != null) {
                    handleNetworkError(anError, callback);
                    callback.onError(anError);
                    logError(fullUrl, paramMap, anError.getErrorCode(), anError.getErrorBody(), anError.getErrorDetail());
                }
            }
        });
    }

    /**
     * Same flow as postRequest, but the request runs on the OkHttpClient the caller passes in, so
     * that client's timeouts and interceptors apply; there is no JSON body option.
     */
    public <T> void postRequestWithClient(String tag, String url, OkHttpClient okHttpClient, HashMap<String, String> headerMap, HashMap<String, String> paramMap,
                                          final TypeToken<ApiResult<T>> token, final ParsedCallback<ApiResult<T>> callback) {
        final String fullUrl = appendVersionParam(url);

        PostRequestBuilder postRequestBuilder = AndroidNetworking.post(fullUrl)
                .setTag(tag)
                .setPriority(Priority.HIGH)
                .setOkHttpClient(okHttpClient);
        if (headerMap != null && headerMap.size() > 0) {
            postRequestBuilder.addHeaders(headerMap);
        }
        if (paramMap != null && paramMap.size() > 0) {
            postRequestBuilder.addBodyParameter(paramMap);
        }
        ANRequest postRequest = postRequestBuilder.build();

        if (debugEnabled) {
            postRequest.setAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onReceived(long timeTakenInMillis, long bytesSent,
                                       long bytesReceived, boolean isFromCache) {
                    Log.d(TAG, "------------------------------------------------------------------------------------------------------------------------------------");
                    Log.d(TAG, " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent
                            + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                }
            });
        }

        if (callback != null) {
            callback.onStart();
        }

        postRequest.getAsParsed(token, new ParsedRequestListener() {
            @Override
            public void onResponse(Object response) {
                ApiResult<T> apiResult = (ApiResult<T>) response;
                handleParsed(apiResult);
            }

            public void handleParsed(ApiResult<T> result) {
                if (callback != null) {
                    handleResult(fullUrl, paramMap, result, callback);
                }
            }

            @Override
            public void onError(ANError anError) {
                if (callback != null) {
                    handleNetworkError(anError, callback);
                    callback.onError(anError);
                    logError(fullUrl, paramMap, anError.getErrorCode(), anError.getErrorBody(), anError.getErrorDetail());
                }
            }
        });
    }

    /**
     * Downloads url into dirPath/fileName on a new OkHttpClient with 15-minute connect, read and
     * write timeouts. The URL is used as given, without version parameters. The callback serves as
     * both the progress listener and the completion listener; with a null callback the request is
     * built but never started.
     */
    public void downloadFile(String tag, String url, String dirPath, String fileName,
                             HashMap<String, String> headerMap, final DownloadCallback callback) {
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(15L, TimeUnit.MINUTES)
                .readTimeout(15L, TimeUnit.MINUTES)
                .writeTimeout(15L, TimeUnit.MINUTES)
                .build();

        DownloadBuilder downloadBuilder = AndroidNetworking.download(url, dirPath, fileName)
                .setTag(tag)
                .setPriority(Priority.MEDIUM)
                .setOkHttpClient(okHttpClient);
        if (headerMap != null && headerMap.size() > 0) {
            downloadBuilder.addHeaders(headerMap);
        }
        ANRequest downloadRequest = downloadBuilder.build();

        if (debugEnabled) {
            downloadRequest = downloadRequest.setAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onReceived(long timeTakenInMillis, long bytesSent,
                                       long bytesReceived, boolean isFromCache) {
                    Log.d(TAG, "------------------------------------------------------------------------------------------------------------------------------------");
                    Log.d(TAG, " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent
                            + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                }
            });
        }

        if (callback != null) {
            downloadRequest.setDownloadProgressListener(callback);
            downloadRequest.startDownload(callback);
        }
    }

    /**
     * Multipart upload of named files only; delegates with no file list.
     */
    public <T> void uploadMultipart(String tag, String url, HashMap<String, String> headerMap, HashMap<String, String> paramMap, HashMap<String, File> fileMap,
                                    TypeToken<ApiResult<T>> token, UploadCallback<ApiResult<T>> callback) {
        uploadMultipartWithList(tag, url, headerMap, paramMap, fileMap, null, token, callback);
    }

    /**
     * Packs the arguments into ApiRequestParams and hands them to executeUpload; the network-error
     * tip is turned on, so a connection failure can show a toast if the callback also allows it.
     */
    public <T> void uploadMultipartWithList(String tag, String url, HashMap<String, String> headerMap, HashMap<String, String> paramMap, HashMap<String, File> fileMap, ArrayList<File> fileList,
                                            TypeToken<ApiResult<T>> token, UploadCallback<ApiResult<T>> callback) {
        ApiRequestParams params = new ApiRequestParams<>();
        params.setUrl(url);
        params.setHeaderMap(headerMap);
        params.setParamMap(paramMap);
        params.setUploadFileMap(fileMap);
        params.setUploadFiles(fileList);
        // OkHttp treats a zero timeout as no limit, so a long upload is not cut off by connect,
        // read or write timeouts.
        params.setTimeout(0L);
        params.setShowNetErrorTip(true);
        params.setTypeToken(token);
        params.setApiUploadListener(callback);
        executeUpload(tag, params);
    }

    /**
     * Asynchronous upload described by ApiRequestParams. It builds a per-call OkHttpClient whose
     * timeouts are params.getTimeout() in seconds, and chooses the request shape by whether a byte
     * array is set. The listener gets onStart and then progress updates. On success it gets the
     * outcome through handleResult. On failure handleNetworkError runs only when showNetErrorTip
     * is set, then the listener gets onError. Without a listener the request still runs and
     * nothing is delivered or reported.
     */
    public <T> void executeUpload(String tag, final ApiRequestParams<T> params) {
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(params.getTimeout(), TimeUnit.SECONDS)
                .readTimeout(params.getTimeout(), TimeUnit.SECONDS)
                .writeTimeout(params.getTimeout(), TimeUnit.SECONDS)
                .build();

        // Appends the version parameters, like the other asynchronous methods; the captured URL
        // also goes into error reports.
        final String fullUrl = appendVersionParam(params.getUrl());

        ANRequest uploadRequest = null;
        // Raw-body branch: the byte array becomes the POST body, and headers, body parameters and
        // each file in the upload list are added to the same builder with addFileBody; the upload
        // file map is not read in this branch.
        if (params.getBytes() != null) {
            PostRequestBuilder uploadRequestBuilder = AndroidNetworking.post(fullUrl)
                    .setTag(tag)
                    .setPriority(Priority.MEDIUM)
                    .setOkHttpClient(okHttpClient);
            uploadRequestBuilder.addByteBody(params.getBytes());
            if (params.getHeaderMap() != null && params.getHeaderMap().size() > 0) {
                uploadRequestBuilder.addHeaders(params.getHeaderMap());
            }
            if (params.getParamMap() != null && params.getParamMap().size() > 0) {
                uploadRequestBuilder.addBodyParameter(params.getParamMap());
            }
            if (params.getUploadFiles() != null && params.getUploadFiles().size() > 0) {
                for (File uploadFile : params.getUploadFiles()) {
                    uploadRequestBuilder.addFileBody(uploadFile);
                }
            }
            uploadRequest = uploadRequestBuilder.build();
        } else {
            // Multipart branch: the parameter map becomes form fields, every file in the list goes
            // under the single part name "files", and each file-map entry becomes a file part
            // named by its key.
            MultiPartBuilder uploadRequestBuilder = AndroidNetworking.upload(fullUrl)
                    .setTag(tag)
                    .setPriority(Priority.MEDIUM)
                    .setOkHttpClient(okHttpClient);
            if (params.getHeaderMap() != null && params.getHeaderMap().size() > 0) {
                uploadRequestBuilder.addHeaders(params.getHeaderMap());
            }
            if (params.getParamMap() != null && params.getParamMap().size() > 0) {
                uploadRequestBuilder.addMultipartParameter(params.getParamMap());
            }
            if (params.getUploadFiles() != null && params.getUploadFiles().size() > 0) {
                uploadRequestBuilder.addMultipartFileList("files", params.getUploadFiles());
            }
            if (params.getUploadFileMap() != null && params.getUploadFileMap().size() > 0) {
                uploadRequestBuilder.addMultipartFile(params.getUploadFileMap());
            }
            uploadRequest = uploadRequestBuilder.build();
        }

        if (debugEnabled) {
            uploadRequest = uploadRequest.setAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onReceived(long timeTakenInMillis, long bytesSent,
                                       long bytesReceived, boolean isFromCache) {
                    Log.d(TAG, "------------------------------------------------------------------------------------------------------------------------------------");
                    Log.d(TAG, " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent
                            + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                }
            });
        }

        // onStart fires before the request is enqueued; the progress listener checks the listener
        // again on each update before forwarding byte counts.
        if (params.getApiUploadListener() != null) {
            params.getApiUploadListener().onStart();

            uploadRequest.setUploadProgressListener(new UploadProgressListener() {
                @Override
                public void onProgress(long bytesUploaded, long totalBytes) {
                    if (params.getApiUploadListener() != null) {
                        params.getApiUploadListener().onProgress(bytesUploaded, totalBytes);
                    }
                }
            });
        }

        uploadRequest.getAsParsed(params.getTypeToken(), new ParsedRequestListener() {
            @Override
            public void onResponse(Object response) {
                ApiResult<T> apiResult = (ApiResult<T>) response;
                handleParsed(apiResult);
            }

            public void handleParsed(ApiResult<T> result) {
                if (params.getApiUploadListener() != null) {
                    handleResult(fullUrl, params.getParamMap(), result, params.getApiUploadListener());
                }
            }

            @Override
            public void onError(ANError anError) {
                if (params.getApiUploadListener() != null) {
                    // Only uploads have a per-request switch for the network toast; the
                    // asynchronous GET and POST methods always consult handleNetworkError.
                    if (params.isShowNetErrorTip()) {
                        handleNetworkError(anError, params.getApiUploadListener());
                    }
                    params.getApiUploadListener().onError(anError);
                    logError(fullUrl, params.getParamMap(), anError.getErrorCode(), anError.getErrorBody(), anError.getErrorDetail());
                }
            }
        });
    }

    /**
     * Blocking GET that returns the parsed ApiResult on success. On a transport failure it returns
     * a new ApiResult that carries the error code, with the error detail as its message, and
     * reports the failure. Unlike the async path, result code 1 is not checked here, so callers
     * must inspect the code themselves.
     */
    public <T> ApiResult<T> getSync(String tag, String url, HashMap<String, String> headerMap, TypeToken<ApiResult<T>> token) {
        final String fullUrl = appendVersionParam(url);

        GetRequestBuilder getRequestBuilder = AndroidNetworking.get(fullUrl)
                .setTag(tag)
                .setPriority(Priority.HIGH);
        if (headerMap != null && headerMap.size() > 0) {
            getRequestBuilder.addHeaders(headerMap);
        }
        ANRequest getRequest = getRequestBuilder.build();

        if (debugEnabled) {
            getRequest.setAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onReceived(long timeTakenInMillis, long bytesSent,
                                       long bytesReceived, boolean isFromCache) {
                    Log.d(TAG, "------------------------------------------------------------------------------------------------------------------------------------");
                    Log.d(TAG, " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent
                            + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                }
            });
        }

        // Stays null when executeForParsed or anything after it throws, because the catch below
        // discards the exception.
        ApiResult<T> result = null;
        try {
            ANResponse<ApiResult<T>> parsedResponse = getRequest.executeForParsed(token);
            if (parsedResponse.isSuccess()) {
                result = parsedResponse.getResult();
            } else {
                ANError error = parsedResponse.getError();
                result = new ApiResult<>();
                result.setResultCode(error.getErrorCode());
                result.setResultMessage(error.getErrorDetail());
                logError(fullUrl, null, error.getErrorCode(), error.getErrorBody(), error.getErrorDetail());
            }
        } catch (Exception e) {
        }
        // A null return means an exception was caught, and such a failure is not reported; callers
        // must check for null as well as the result code.
        return result;
    }

    /**
     * Blocking GET that returns the raw response body as a string. On failure it reports the error
     * and returns null, and it also returns null when an exception is caught; the token argument
     * is not read.
     */
    public String getString(String tag, String url, HashMap<String, String> headerMap, TypeToken<String> token) {
        final String fullUrl = appendVersionParam(url);

        GetRequestBuilder getRequestBuilder = AndroidNetworking.get(fullUrl)
                .setTag(tag)
                .setPriority(Priority.HIGH);
        if (headerMap != null && headerMap.size() > 0) {
            getRequestBuilder.addHeaders(headerMap);
        }
        ANRequest getRequest = getRequestBuilder.build();

        if (debugEnabled) {
            getRequest.setAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onReceived(long timeTakenInMillis, long bytesSent,
                                       long bytesReceived, boolean isFromCache) {
                    Log.d(TAG, "------------------------------------------------------------------------------------------------------------------------------------");
                    Log.d(TAG, " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent
                            + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                }
            });
        }

        String result = null;
        try {
            ANResponse<String> stringResponse = getRequest.executeForString();
            if (stringResponse.isSuccess()) {
                result = stringResponse.getResult();
            } else {
                ANError error = stringResponse.getError();
                logError(fullUrl, null, error.getErrorCode(), error.getErrorBody(), error.getErrorDetail());
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Blocking form POST with the same return rules as getSync: parsed result, error-filled
     * ApiResult, or null after an exception; paramMap is included in the error report.
     */
    public <T> ApiResult<T> postSync(String tag, String url, HashMap<String, String> headerMap, HashMap<String, String> paramMap,
                                     TypeToken<ApiResult<T>> token) {
        final String fullUrl = appendVersionParam(url);

        PostRequestBuilder postRequestBuilder = AndroidNetworking.post(fullUrl)
                .setTag(tag)
                .setPriority(Priority.HIGH);
        if (headerMap != null && headerMap.size() > 0) {
            postRequestBuilder.addHeaders(headerMap);
        }
        if (paramMap != null && paramMap.size() > 0) {
            postRequestBuilder.addBodyParameter(paramMap);
        }
        ANRequest postRequest = postRequestBuilder.build();

        if (debugEnabled) {
            postRequest.setAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onReceived(long timeTakenInMillis, long bytesSent,
                                       long bytesReceived, boolean isFromCache) {
                    Log.d(TAG, "------------------------------------------------------------------------------------------------------------------------------------");
                    Log.d(TAG, " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent
                            + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                }
            });
        }

        ApiResult<T> result = null;
        try {
            ANResponse<ApiResult<T>> parsedResponse = postRequest.executeForParsed(token);
            if (parsedResponse.isSuccess()) {
                result = parsedResponse.getResult();
            } else {
                ANError error = parsedResponse.getError();
                result = new ApiResult<>();
                result.setResultCode(error.getErrorCode());
                result.setResultMessage(error.getErrorDetail());
                logError(fullUrl, paramMap, error.getErrorCode(), error.getErrorBody(), error.getErrorDetail());
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Asynchronous GET parsed into any type T. The callback is handed straight to the library, so
     * there is no onStart, no result-code check, no toast and no error report.
     */
    public <T> void getGeneric(String tag, String url, HashMap<String, String> headerMap,
                               final TypeToken<T> token, final ParsedCallback<T> callback) {
        final String fullUrl = appendVersionParam(url);

        GetRequestBuilder getRequestBuilder = AndroidNetworking.get(fullUrl)
                .setTag(tag)
                .setPriority(Priority.HIGH);
        if (headerMap != null && headerMap.size() > 0) {
            getRequestBuilder.addHeaders(headerMap);
        }
        ANRequest getRequest = getRequestBuilder.build();

        if (debugEnabled) {
            getRequest.setAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onReceived(long timeTakenInMillis, long bytesSent,
                                       long bytesReceived, boolean isFromCache) {
                    Log.d(TAG, "------------------------------------------------------------------------------------------------------------------------------------");
                    Log.d(TAG, " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent
                            + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                }
            });
        }

        // ParsedCallback must itself be a ParsedRequestListener for this call to compile, so the
        // library calls its onResponse and onError directly.
        getRequest.getAsParsed(token, callback);
    }

    /**
     * POST counterpart of getGeneric: form parameters, with the callback handed straight to the
     * library and none of the handling done by postRequest.
     */
    public <T> void postGeneric(String tag, String url, HashMap<String, String> headerMap, HashMap<String, String> paramMap,
                                TypeToken<T> token, ParsedCallback<T> callback) {
        final String fullUrl = appendVersionParam(url);

        PostRequestBuilder postRequestBuilder = AndroidNetworking.post(fullUrl)
                .setTag(tag)
                .setPriority(Priority.HIGH);
        if (headerMap != null && headerMap.size() > 0) {
            postRequestBuilder.addHeaders(headerMap);
        }
        if (paramMap != null && paramMap.size() > 0) {
            postRequestBuilder.addBodyParameter(paramMap);
        }
        ANRequest postRequest = postRequestBuilder.build();

        if (debugEnabled) {
            postRequest.setAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onReceived(long timeTakenInMillis, long bytesSent,
                                       long bytesReceived, boolean isFromCache) {
                    Log.d(TAG, "------------------------------------------------------------------------------------------------------------------------------------");
                    Log.d(TAG, " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent
                            + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                }
            });
        }

        postRequest.getAsParsed(token, callback);
    }

    /**
     * Blocking multipart upload of named files with no timeout limit. The listener receives
     * onStart and progress updates, but the result is returned to the caller rather than delivered
     * to the listener.
     */
    public <T> ApiResult<T> uploadSync(String tag, String url, HashMap<String, String> headerMap, HashMap<String, String> paramMap, HashMap<String, File> fileMap,
                                       TypeToken<ApiResult<T>> token, UploadCallback<ApiResult<T>> callback) {
        ApiRequestParams params = new ApiRequestParams<>();
        params.setUrl(url);
        params.setHeaderMap(headerMap);
        params.setParamMap(paramMap);
        params.setUploadFileMap(fileMap);
        params.setTimeout(0L);
        params.setTypeToken(token);
        params.setApiUploadListener(callback);
        return executeUploadSync(tag, params);
    }

    /**
     * Blocking upload that builds only the multipart shape; the byte body and upload-file list in
     * params are not read. Failures yield an ApiResult that carries the error code and detail, and
     * a caught exception yields null.
     */
    public <T> ApiResult<T> executeUploadSync(String tag, final ApiRequestParams<T> params) {
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(params.getTimeout(), TimeUnit.SECONDS)
                .readTimeout(params.getTimeout(), TimeUnit.SECONDS)
                .writeTimeout(params.getTimeout(), TimeUnit.SECONDS)
                .build();

        // The URL is used as given: no version parameters are appended here, and the same URL
        // appears in the error report.
        final String fullUrl = params.getUrl();

        // The request gets its own single-thread executor, created anew on every call.
        MultiPartBuilder uploadRequestBuilder = AndroidNetworking.upload(fullUrl)
                .setTag(tag)
                .setPriority(Priority.MEDIUM)
                .setExecutor(Executors.newSingleThreadExecutor())
                .setOkHttpClient(okHttpClient);
        if (params.getHeaderMap() != null && params.getHeaderMap().size() > 0) {
            uploadRequestBuilder.addHeaders(params.getHeaderMap());
        }
        if (params.getParamMap() != null && params.getParamMap().size() > 0) {
            uploadRequestBuilder.addMultipartParameter(params.getParamMap());
        }
        if (params.getUploadFileMap() != null && params.getUploadFileMap().size() > 0) {
            uploadRequestBuilder.addMultipartFile(params.getUploadFileMap());
        }
        ANRequest uploadRequest = uploadRequestBuilder.build();

        if (debugEnabled) {
            uploadRequest = uploadRequest.setAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onReceived(long timeTakenInMillis, long bytesSent,
                                       long bytesReceived, boolean isFromCache) {
                    Log.d(TAG, "------------------------------------------------------------------------------------------------------------------------------------");
                    Log.d(TAG, " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent
                            + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                }
            });
        }

        if (params.getApiUploadListener() != null) {
            params.getApiUploadListener().onStart();

            uploadRequest.setUploadProgressListener(new UploadProgressListener() {
                @Override
                public void onProgress(long bytesUploaded, long totalBytes) {
                    if (params.getApiUploadListener() != null) {
                        params.getApiUploadListener().onProgress(bytesUploaded, totalBytes);
                    }
                }
            });
        }

        ApiResult<T> result = null;
        try {
            // Blocks the calling thread until the upload finishes; progress callbacks registered
            // above may arrive while it waits.
            ANResponse<ApiResult<T>> parsedResponse = uploadRequest.executeForParsed(params.getTypeToken());
            if (parsedResponse.isSuccess()) {
                result = parsedResponse.getResult();
            } else {
                ANError error = parsedResponse.getError();
                result = new ApiResult<>();
                result.setResultCode(error.getErrorCode());
                result.setResultMessage(error.getErrorDetail());
                logError(params.getUrl(), params.getParamMap(), error.getErrorCode(), error.getErrorBody(), error.getErrorDetail());
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Cancels, through the library, the requests built with this tag; every builder in this class
     * sets the caller's tag.
     */
    public void cancelByTag(String tag) {
        AndroidNetworking.cancel(tag);
    }

    public void forceCancelByTag(String tag, boolean checkAndroidCanceler) {
        AndroidNetworking.forceCancel(tag);
    }

    /**
     * Cancels every request the library is tracking, whatever its tag.
     */
    public void cancelAll() {
        AndroidNetworking.cancelAll();
    }

    /**
     * Turning the requests under tag off cancels the ones still running; requests sent later go
     * out as usual.
     */
    public void setEnabled(String tag, boolean enabled) {
        if (!enabled) {
            cancelByTag(tag);
        }
    }

    // 为指定应用追加版本参数
    private String appendVersionParam(String url) {
        // Any exception from the lookup leaves packageInfo null, and the URL is then returned
        // unchanged.
        PackageInfo packageInfo = null;
        try {
            packageInfo = DisplayUtil.getPackageInfo(application);
        } catch (Exception e) {
        }
        if (packageInfo == null) {
            return url;
        }
        // Version parameters are added only for these two package names; for any other package the
        // URL comes back unchanged.
        if (packageInfo.packageName.equals("com.elbevik.app.sst")
                || packageInfo.packageName.equals("com.elbevik.app.child")) {
            // Example: versionName "3.1.0" and versionCode 310 give ver2 "Android_3.1.0(310)", so
            // "a/b" becomes "a/b?ver=3.1.0&ver2=Android_3.1.0(310)" and "a/b?x=1" becomes
            // "a/b?x=1&ver=3.1.0&ver2=Android_3.1.0(310)".
            String ver2 = "Android_" + packageInfo.versionName + "(" + packageInfo.versionCode + ")";
            if (url.contains("?")) {
                url += "&ver=" + packageInfo.versionName + "&ver2=" + ver2;
            } else {
                url += "?ver=" + packageInfo.versionName + "&ver2=" + ver2;
            }
        }
        return url;
    }

    // 上报请求错误信息
    private void logError(String url, HashMap<String, String> params, int errorCode, String errorBody, String errorDetail) {
        // The whole body runs inside a catch-all, so an error report can never throw an exception
        // back into the request callback or the blocking method that called it.
        try {
            // Requests whose detail is requestCancelledError are not reported, so cancelling by
            // tag or cancelling all requests sends no error reports.
            if (errorDetail != null && "requestCancelledError".equals(errorDetail)) {
                return;
            }
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 1);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("osVersion", Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT);
            jsonObject.put("osModel", Build.MODEL);
            jsonObject.put("appName", application.getPackageName());
            jsonObject.put("appVersion", info.versionName);

            // The message has one line each for URL, ErrorCode and ErrorBody, plus a Params line
            // only when params is non-empty, and ends with ErrorDetail and no trailing newline; a
            // null body or detail prints as "null".
            StringBuilder errorSb = new StringBuilder();
            errorSb.append("----------URL:").append(url).append("\n");
            if (params != null && params.size() > 0) {
                errorSb.append("----------Params:").append(params).append("\n");
            }
            errorSb.append("----------ErrorCode:").append(errorCode).append("\n");
            errorSb.append("----------ErrorBody:").append(errorBody).append("\n");
            errorSb.append("----------ErrorDetail:").append(errorDetail);

            jsonObject.put("errorMsg", errorSb.toString());

            // The device, app and error fields are serialized together and sent as a single form
            // field named "json".
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("json", jsonObject.toJSONString());
            // The report is sent with a null callback, so postJsonRequest delivers nothing and
            // does not call logError again for it; it also passes through appendVersionParam like
            // any other POST.
            postRequest(TAG, ApiManager.BASE_URL + "AddErrorMsg", null, paramMap, new TypeToken<ApiResult<String>>() {
            }, null);
        } catch (Exception e) {
        }
    }

    /**
     * Asynchronous form POST that hands the parsed object of type T to the callback's onResponse
     * and the raw ANError to onError. There is no result-code check, no toast and no error report.
     * onStart is called only when the callback is non-null.
     */
    public <T> void postWithCallback(String tag, String url, HashMap<String, String> headerMap, HashMap<String, String> paramMap,
                                final TypeToken<T> token, final ParsedCallback callback) {
        final String fullUrl = appendVersionParam(url);

        PostRequestBuilder postRequestBuilder = AndroidNetworking.post(fullUrl)
                .setTag(tag)
                .setPriority(Priority.HIGH);
        if (headerMap != null && headerMap.size() > 0) {
            postRequestBuilder.addHeaders(headerMap);
        }
        if (paramMap != null && paramMap.size() > 0) {
            postRequestBuilder.addBodyParameter(paramMap);
        }
        ANRequest postRequest = postRequestBuilder.build();

        if (debugEnabled) {
            postRequest.setAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onReceived(long timeTakenInMillis, long bytesSent,
                                       long bytesReceived, boolean isFromCache) {
                    Log.d(TAG, "------------------------------------------------------------------------------------------------------------------------------------");
                    Log.d(TAG, " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent
                            + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                }
            });
        }

        if (callback != null) {
            callback.onStart();
        }

        postRequest.getAsParsed(token, new ParsedRequestListener() {
            @Override
            public void onResponse(Object response) {
                callback.onResponse(response);
            }

            @Override
            public void onError(ANError anError) {
                callback.onError(anError);
            }
        });
    }

}
