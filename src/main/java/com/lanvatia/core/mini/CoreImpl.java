/*
 * Dispatches engine loading by param.isOnline(). Online loads go to a lazily created CoreClouds
 * and offline loads to a lazily created CoreNative, each through its four-argument load. That load
 * receives a wrapper callback, CloudLoadCallback or NativeLoadCallback, built around this object
 * and the caller's callback to receive the result. The engine field and the isOnline flag are
 * shared with the subclasses, which set isOnline in their constructors.
 */
package com.lanvatia.core.mini;

import android.content.Context;

import com.lanvatia.core.Engine;
import com.lanvatia.cube.param.CoreParam;
import com.lanvatia.cube.util.logger.Logger;

public class CoreImpl implements Core {

    /**
     * AIEngine
     */
    volatile Engine engine;
    /**
     * true表示云模式；false表示本地模式；
     */
    protected Boolean isOnline;

    /**
     * Both helpers are created on first use by the getters below and then reused for later loads.
     */
    private CoreNative mCoreNative;
    private CoreClouds mCoreClouds;

    public CoreClouds getCoreClouds() {
        if (mCoreClouds == null) {
            mCoreClouds = new CoreClouds();
        }
        return mCoreClouds;
    }

    public CoreNative getCoreNative() {
        if (mCoreNative == null) {
            mCoreNative = new CoreNative();
        }
        return mCoreNative;
    }

    /**
     * 目前扩展栈的深度较浅[0]上溯到[1]上溯到[2]
     */
    protected int medStackIndex = 2;
    /**
     * Uses the runtime class, so the tag reads CoreNative or CoreClouds inside those subclasses.
     */
    protected String TAG = this.getClass().getSimpleName();
    private static final int SUCCESS = 0;


    @Override
    public void load(Context context, CoreParam param, LoadCallback callback) {
        int logLineNum = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        String logClassName = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        String logFileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        String logMethodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        Logger.trace(null, logClassName + "." + logMethodName
                + "(" + logFileName + ":" + logLineNum + ")" + " " + logMethodName + " invokes.");

        // The subclasses' public three-argument load throws, so loading must enter here to reach
        // their four-argument overloads.
        if (param.isOnline()) {
            getCoreClouds().load(context, param, callback, new CloudLoadCallback(this, callback, logClassName, logMethodName, logFileName));
            // This "loading" line is logged only after the subclass load has returned. In the
            // shown subclass code that is after cio has already received the result.
            logLineNum = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            Logger.info(null, logClassName + "." + logMethodName
                    + "(" + logFileName + ":" + logLineNum + ")" + " " + "cloud engine loading.");
        } else {
            getCoreNative().load(context, param, callback, new NativeLoadCallback(this, callback));
            logLineNum = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            Logger.info(null, logClassName + "." + logMethodName
                    + "(" + logFileName + ":" + logLineNum + ")" + " " + "native engine loading.");
        }
    }

    /**
     * Always throws; the subclasses' clone calls super.clone and so throws as well.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
