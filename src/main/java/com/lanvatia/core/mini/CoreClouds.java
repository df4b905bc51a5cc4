/*
 * Creates the cloud-mode Engine. The public three-argument load always throws. The working path is
 * the protected four-argument overload, which CoreImpl.load calls. It reads the JSON config text
 * and the VAD flag from the param, creates the native engine, and reports every outcome through
 * cio. A failure gives an error code with an ErrorMsg, and success gives code 0 with the Engine.
 */
package com.lanvatia.core.mini;

import android.content.Context;

import com.lanvatia.AIEngine;
import com.lanvatia.core.CoreType;
import com.lanvatia.core.Engine;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreParam;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.Logger;

public final class CoreClouds extends CoreImpl {

    /**
     * Marks this core as cloud mode in the isOnline field inherited from CoreImpl.
     */
    public CoreClouds() {
        isOnline = true;
    }

    @Override
    public void load(Context context, CoreParam param, LoadCallback callback) {
        throw new RuntimeException("Initialize a cloud engine in CoreService.");
    }

    protected void load(Context context, CoreParam param, LoadCallback callback, final LoadCallback cio) {
        // Each log line takes the frame at medStackIndex from a fresh stack trace to build a
        // Class.method(File:line) prefix.
        int logLineNum = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        String logClassName = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        String logFileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        String logMethodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        Logger.trace(null, logClassName + "." + logMethodName
                + "(" + logFileName + ":" + logLineNum + ")" + " " + logMethodName + " invokes.");

        String cfg = null;
        boolean isVad = false;
        // An exception from either read is logged and leaves cfg null or isVad false; a null or
        // empty cfg then ends the load below.
        try {
            cfg = param.getCoreCreateParams();
            isVad = ((CoreCreateParam) param).isVadEnable();
        } catch (Exception e) {
            logLineNum = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            Logger.error(e, logClassName + "." + logMethodName
                    + "(" + logFileName + ":" + logLineNum + ")" + " load cloud engine json cfg text error.");
        }
        if (cfg == null || "".equals(cfg)) {
            logLineNum = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            Logger.warn(null, logClassName + "." + logMethodName
                    + "(" + logFileName + ":" + logLineNum + ")" + " load cloud engine json cfg text null.");
            // Reports 960010 and returns without creating an engine, so no native handle exists on
            // this path.
            cio.onResult(960010, ErrorCode.getErrorMsg(960010, 2));
            return;
        }
        CoreType[] ts = ((CoreCreateParam) param).getSupportCoreTypes();
        // true marks the engine as online.
        Engine instance = new Engine(AIEngine.aiengine_new(cfg, context), true, isVad, ts);
        // A zero pointer means aiengine_new failed; the engine's own last error code and text are
        // forwarded instead of a fixed code.
        if (0 == instance.getPointer()) {
            //引擎创建失败时，从引擎内获取对应错误码和错误信息，如果是找不到动态库或方法的异常，需要catch
            String errText;
            int errId;
            try {
                errText = AIEngine.aiengine_get_last_error_text();
                errId = AIEngine.aiengine_get_last_error_code();
            } catch (LinkageError e) {
                errId = 912013;
                errText = "aiengine_new  fail";
            }
            // The ErrorMsg carries empty strings in its last two fields, whereas CoreNative passes
            // null.
            cio.onResult(errId, new ErrorCode.ErrorMsg(errId, errText, "", ""));
            return;
        }
        // Code 0 signals success, and the created Engine is passed as the result object.
        cio.onResult(0, instance);
    }

    /**
     * Delegates to CoreImpl.clone, which throws CloneNotSupportedException.
     */
    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
