/*
 * Has two jobs. Static factories wrap a caught exception in an AppException carrying one TYPE_
 * code, and makeToast turns such a code into a short message. A separate instance from
 * getAppExceptionHandler acts as an uncaught-exception handler. io and network sort causes by
 * instanceof, falling back to run and http. As a handler, it keeps the default handler that was in
 * place when it was built, saves a crash report on a background thread when a current Activity
 * exists, and then passes the crash to that earlier handler.
 */
package com.elbevik.app.library.support.exception;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.elbevik.app.library.support.R;
import com.elbevik.app.library.support.manager.AppActivityManager;
import com.elbevik.app.library.support.util.CrashReporter;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * 全局唯一的应用程序异常，主要有两个作用 <br>
 * 1、将一些常见异常按类型归类（网络、套接字、HTTP、JSON、IO、运行错误） <br>
 * 2、实现了Thread.UncaughtExceptionHandler接口，可以处理全局的未捕获的异常; 
 */
public class AppException extends Exception implements Thread.UncaughtExceptionHandler {
    /**网络请求获取的错误 */
    public final static int TYPE_NETWORK = 0x01;

    /**套接字错误*/
    public final static int TYPE_SOCKET = 0x02;

    /**网络请求返回码错误*/
    public final static int TYPE_HTTP_CODE = 0x03;

    /**网络请求返回码错误原因*/
    public final static int TYPE_HTTP_ERROR = 0x04;

    /**json解析数据*/
    public final static int TYPE_JSON = 0x05;

    /**IO读写*/
    public final static int TYPE_IO = 0x06;

    /**应用程序运行中错误*/
    public final static int TYPE_RUN = 0x07;


    /**
     * This is set only by the no-argument constructor, so wrapper instances leave it null. It
     * holds the default handler present before this one was created.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * This is static, so the status shown by makeToast for TYPE_HTTP_CODE is the one from the most
     * recent http(int, int), or 200 before any.
     */
    private static int httpCode = 200;
    /**
     * For wrappers this is one of the TYPE_ constants. It stays 0 for the handler instance.
     */
    private int code;

    private AppException() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    private AppException(int code, Exception excp) {
        super(excp);
        this.code = code;
    }

    private AppException(int code, int httpErrCode, Exception excp) {
        super(excp);
        this.code = code;
        this.httpCode = httpErrCode;
    }

    /**
     * 获取错误代码
     */
    public int getCode() {
        return this.code;
    }


    /**
     * 根据 错误消息类型提示错误! <br>
     * <b>提示：</b>已经在方法内部使用Toast.LENGTH_SHORT提示 <br>
     */
    public static boolean makeToast(Context context, int reCode) {
        // Unknown codes, such as 0, show nothing and return false.
        switch (reCode) {
            case TYPE_NETWORK:
                Toast.makeText(context, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                break;
            case TYPE_SOCKET:
                Toast.makeText(context, R.string.socket_exception_error, Toast.LENGTH_SHORT).show();
                break;
            case TYPE_HTTP_CODE:
                // The shared httpCode fills the format, e.g. 404 after http(1, 404).
                Toast.makeText(context, context.getString(R.string.http_status_code_error, httpCode),
                        Toast.LENGTH_SHORT).show();
                break;
            case TYPE_HTTP_ERROR:
                Toast.makeText(context, R.string.http_exception_error, Toast.LENGTH_SHORT).show();
                break;
            case TYPE_JSON:
                Toast.makeText(context, R.string.json_parser_failed, Toast.LENGTH_SHORT).show();
                break;
            case TYPE_IO:
                Toast.makeText(context, R.string.io_exception_error, Toast.LENGTH_SHORT).show();
                break;
            case TYPE_RUN:
                Toast.makeText(context, R.string.app_run_code_error, Toast.LENGTH_SHORT).show();
                break;
            default:
                return false;
        }
        return true;
    }


    /**
     * 创建返回码错误类型的AppException <br>
     *
     * @param reqCode 未使用
     * @param paramCode 错误码，提示时作为状态码显示
     */
    public static AppException http(int reqCode, int paramCode) {
        // The cause is null here, so getCause returns null for this type.
        return new AppException(TYPE_HTTP_CODE, paramCode, null);
    }

    public static AppException http(Exception e) {
        return new AppException(TYPE_HTTP_ERROR, e);
    }

    public static AppException socket(Exception e) {
        return new AppException(TYPE_SOCKET, e);
    }

    public static AppException json(Exception e) {
        return new AppException(TYPE_JSON, e);
    }

    public static AppException io(Exception e) {
        // UnknownHostException and ConnectException are IOExceptions, so they must be tested first
        // or they would be classed as TYPE_IO.
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return new AppException(TYPE_NETWORK, e);
        } else if (e instanceof IOException) {
            return new AppException(TYPE_IO, e);
        }
        // Non-IO exceptions, e.g. a NullPointerException, become TYPE_RUN.
        return run(e);
    }

    public static AppException network(Exception e) {
        // ConnectException is a SocketException, so this test must come before the socket branch.
        // Anything else falls through to TYPE_HTTP_ERROR.
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return new AppException(TYPE_NETWORK, e);
        } else if (e instanceof SocketException) {
            return socket(e);
        }
        return http(e);
    }

    public static AppException run(Exception e) {
        return new AppException(TYPE_RUN, e);
    }

    /** 获取App异常处理句柄  */
    public static AppException getAppExceptionHandler() {
        // Each call builds a new handler that captures whatever default handler exists at that
        // moment.
        return new AppException();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // When reportCrash returns true, the report thread passes the crash on to the previous
        // handler after the report has been saved.
        if (!reportCrash(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**在后台线程中生成并保存崩溃信息，无法处理时返回false*/
    private boolean reportCrash(final Throwable throwable) {
        // Returning false makes uncaughtException forward the crash to the previous handler
        // straight away.
        if (throwable == null) {
            return false;
        }

        final Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity == null) {
            return false;
        }

        // The crashed thread is captured here so the report thread can pass it to the previous
        // handler.
        final Thread crashedThread = Thread.currentThread();
        new Thread() {
            @Override
            public void run() {
                // Prepares a Looper so the thread can host Looper-bound work such as Toasts.
                // The Looper is quit once the report is saved, so loop() returns.
                Looper.prepare();
                String errorReport = CrashReporter.buildErrorReport(activity, throwable);
                // The log is saved before forwarding, so the report is written before the previous
                // handler runs.
                CrashReporter.saveCrashLog(activity.getPackageName(), errorReport, throwable);
                Looper.myLooper().quit();
                if (mDefaultHandler != null) {
                    mDefaultHandler.uncaughtException(crashedThread, throwable);
                }
                Looper.loop();
            }
        }.start();
        // Returning true stops uncaughtException from forwarding itself, because the report thread
        // does it.
        return true;
    }
}
