/*
 * Creates the local-mode Engine by the same steps as the cloud path. The public three-argument
 * load always throws, and the protected overload called from CoreImpl does the work. It reads the
 * config text and VAD flag, logs the config length, creates the engine with online set to false
 * and reports through cio. An empty config reports 961010, a zero handle reports the engine's last
 * error, and success reports code 0 with the Engine.
 */
package com.lanvatia.core.mini;

import android.content.Context;
import android.util.Log;

import com.lanvatia.AIEngine;
import com.lanvatia.core.CoreType;
import com.lanvatia.core.Engine;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreParam;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.Logger;

public final class CoreNative extends CoreImpl {

    /**
     * Marks this core as local mode in the inherited isOnline field.
     */
    public CoreNative() {
        isOnline = false;
    }

    /**
     * Always throws; use the four-argument load reached through CoreImpl.load.
     */
    @Override
    public void load(Context context, CoreParam param, LoadCallback callback) {
        throw new RuntimeException("Initialize a native engine in CoreService.");
    }

    protected void load(Context context, CoreParam param, LoadCallback callback, final LoadCallback cio) {
        int logLineNum = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        String logClassName = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        String logFileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        String logMethodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        Logger.trace(null, logClassName + "." + logMethodName
                + "(" + logFileName + ":" + logLineNum + ")" + " "
                + logMethodName + " invokes.");
        String cfg = null;
        boolean isVad = false;
        // A read failure is only logged; a resulting null or empty cfg is caught by the check
        // below.
        try {
            cfg = param.getCoreCreateParams();
            isVad = ((CoreCreateParam) param).isVadEnable();
        } catch (Exception e) {
            logLineNum = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            Logger.error(e, logClassName + "." + logMethodName
                    + "(" + logFileName + ":" + logLineNum + ")"
                    + " load native engine json cfg text error.");
        }
        if (cfg == null || "".equals(cfg)) {
            logLineNum = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            Logger.warn(null, logClassName + "." + logMethodName
                    + "(" + logFileName + ":" + logLineNum + ")"
                    + " load native engine json cfg text null.");
            // Local mode reports 961010, where the cloud path reports 960010 for the same
            // empty-config case.
            cio.onResult(961010, ErrorCode.getErrorMsg(961010, 2));
            return;
        }
        // Writes the engine config text length to logcat on every native load.
        Log.i(TAG,"cfgText length->" + cfg.length());
        // This cast runs outside the try, so a param that is not a CoreCreateParam throws here
        // instead of being logged.
        CoreType[] ts = ((CoreCreateParam) param).getSupportCoreTypes();
        // false marks the engine as local.
        Engine instance = new Engine(AIEngine.aiengine_new(cfg, context), false, isVad, ts);
        if (0 == instance.getPointer()) {
            //引擎创建失败时，从引擎内获取对应错误码和错误信息，如果是找不到动态库或方法的异常，需要catch
            String errText;
            int errId;
            try {
                errText = AIEngine.aiengine_get_last_error_text();
                errId = AIEngine.aiengine_get_last_error_code();
            } catch (LinkageError e) {
                // Uses the same fallback code, 912013, as the cloud path when the error lookup
                // cannot link.
                errId = 912013;
                errText = "aiengine_new fail";
            }
            // Unlike CoreClouds, the last two ErrorMsg fields are null rather than empty strings.
            cio.onResult(errId, new ErrorCode.ErrorMsg(errId, errText, null, null));
            return;
        }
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
