/*
 * Wraps a native evaluation engine held in a CommonSdk and allows one evaluation at a time. create
 * builds the engine on a new thread and reports through CreateCallback. start picks an Eval
 * subclass from the audio source and keeps it in _curEval only when it starts; feed, stop and
 * cancel then act on it under the engine lock, and destroy deletes the native engine once. Static
 * helpers fetch the device id, a serial number cached in a per-appKey file, and a provision by
 * passing JSON through a zero-padded byte buffer to aiengine_opt.
 */
package com.lanvatia.aiengine;

import android.content.Context;
import android.os.Environment;

import com.lanvatia.AIEngine;
import com.lanvatia.aiengine.inner.AILog;
import com.lanvatia.aiengine.inner.CommonSdk;
import com.lanvatia.aiengine.inner.ErrIdException;
import com.lanvatia.aiengine.inner.FUN;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public final class Engine {

    /**
     * Called on the thread create starts, not the caller's: onSuccess when the engine is built,
     * onFail when an ErrIdException is thrown.
     */
    public interface CreateCallback {
        void onSuccess(Engine engine);

        void onFail(RetValue ret);
    }

    /**
     * Shared with Eval, which logs under the same tag.
     */
    public static final String LOG_TAG = "lanvatia";

    public static final SdkInfo sdkInfo = SdkInfo.singleton();

    /**
     * 启动评测
     *
     * @param argMap  评测参数
     * @return {@code RetValue} 如果函数调用失败, 返回对应的出错信息
     */
    public RetValue start(Context context, AudioSrc audioSrc, StringBuilder sbTokenId,
                          JSONObject argMap, final EvalResultListener resultListener) {
        // The engine lock makes the check and the assignment of _curEval one step, so two
        // concurrent start calls cannot both begin an evaluation.
        synchronized (this) {
            AILog.i(LOG_TAG, "Engine.start()");
            // Only one evaluation may run; stop or cancel must clear _curEval before another
            // start, or error 900005 comes back.
            if (_curEval != null) {
                return RetValue.err(900005, "don't call 'start' repeatedly");
            }

            // A null source means the caller will push audio through feed, so an OuterFeed is
            // used.
            if (audioSrc == null) {
                audioSrc = new AudioSrc.OuterFeed();
            }

            Eval evalEval;
            if (audioSrc instanceof AudioSrc.OuterFeed) {
                evalEval = new EvalByFeed(this);
            } else if (audioSrc instanceof AudioSrc.InnerRecorder) {
                evalEval = new EvalByRecord(this, (AudioSrc.InnerRecorder) audioSrc);
            } else {
                return RetValue.err(900002, "the argument 'audioSrc' is in invalid type");
            }

            // _curEval is set only when the eval reports errId 0, so a failed start leaves the
            // engine idle and start can be called again.
            RetValue retVal = evalEval.start(context, sbTokenId, argMap, resultListener);
            if (retVal.errId != 0) {
                return retVal;
            }

            this._curEval = evalEval;
            return retVal;
        }
    }

    /**
     * 喂入新的音频
     *
     * @param data 音频数据
     * @param size 数据长度, 单位是byte
     * @return {@code RetValue} errId 为 0 代表喂入成功, 否则是对应的错误信息
     */
    public RetValue feed(byte[] data, int size) {
        synchronized (this) {
            AILog.i(LOG_TAG, "Engine.feed()");
            if (_curEval == null) {
                return RetValue.err(900005, "don't call 'feed' before start");
            }
            // An error from the eval is returned as is and _curEval stays set, so the caller may
            // keep feeding, stop or cancel.
            RetValue ret = _curEval.feed(data, size);
            return ret;
        }
    }

    /**
     * 停止评测.
     */
    public RetValue stop() {
        synchronized (this) {
            AILog.i(LOG_TAG, "Engine.stop()");
            if (_curEval == null) {
                return RetValue.err(900005, "don't call 'stop' before start");
            }

            RetValue retVal = _curEval.stop();
            // A failed stop keeps _curEval, so the caller can retry stop or call cancel; only
            // success frees the engine for a new start.
            if (retVal.errId == 0) {
                _curEval = null;
            }
            return retVal;
        }
    }

    /**
     * 取消当前的评测.
     */
    public void cancel() {
        synchronized (this) {
            AILog.i(LOG_TAG, "Engine.cancel()");
            // Cancel clears _curEval whatever the eval does, and aiengine_cancel_all runs even
            // when no evaluation is current.
            if (_curEval != null) {
                _curEval.cancel();
                _curEval = null;
            }
            mInnerEgn.aiengine_cancel_all();
        }
    }

    /**
     * 提供当前的网络环境信息
     */
    public void setWifiStatus(String wifiStatus) {
        // Not synchronized, and a null status is ignored. The UTF-8 bytes go into a zero-filled
        // 512-byte buffer: a 10-byte status leaves 502 trailing zeros, and bytes past 512 are cut
        // off.
        if (wifiStatus != null) {
            byte[] bytes = wifiStatus.getBytes(FUN.UTF8_CHARSET);
            byte[] bytes1 = new byte[512];
            Arrays.fill(bytes1, (byte) 0);
            System.arraycopy(bytes, 0, bytes1, 0, Math.min(bytes.length, bytes1.length));
            AIEngine.aiengine_opt(mInnerEgn.cEngine(), AIEngine.AIENGINE_OPT_SET_WIFI_STATUS, bytes1, 512);
        }

    }

    /**
     * 在新线程中创建评测引擎, 结果通过 cb 回调.
     */
    public static void create(Context context, JSONObject cfg, final CreateCallback cb) {
        // A null cfg is not rejected here; the constructor throws 900002 on the new thread and cb
        // gets onFail.
        final String strCfg = (cfg != null ? cfg.toString() : null);

        // The config carries the app key and secret, so only its length is logged.
        AILog.i(LOG_TAG, "Engine.create(): cfg length " + (strCfg != null ? strCfg.length() : 0));

        // create returns at once; only ErrIdException is caught, so it is the only failure turned
        // into onFail.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Engine engine = new Engine(context, strCfg);
                    AILog.i(LOG_TAG, "create engine success <" + engine.hashCode() + ">");
                    if (cb != null) {
                        cb.onSuccess(engine);
                    }
                } catch (ErrIdException e) {
                    final RetValue ret = RetValue.err(e.errId, e.error, e.getCause());
                    AILog.e(LOG_TAG, "create engine fail: " + ret.toString());
                    if (cb != null) {
                        cb.onFail(ret);
                    }
                }
            }

        }).start();
    }

    /**
     * mInnerEgn is set by its field initializer before this body runs, so aiengine_new is called
     * on an existing CommonSdk once both arguments pass the null checks.
     */
    private Engine(Context context, String strCfg) throws ErrIdException {
        if (context == null) {
            throw ErrIdException.e(900002, "the argument 'context' is null");
        }
        if (strCfg == null) {
            throw ErrIdException.e(900002, "the argument 'cfg' is null");
        }
        this.mInnerEgn.aiengine_new(strCfg, context);
    }

    public void destroy() {
        synchronized (this) {
            AILog.i(LOG_TAG, "Engine.destroy()");
            // mDestroyed lets the body run once, so an explicit destroy followed by finalize does
            // not delete the native engine twice; the current eval is dropped without stop or
            // cancel.
            if (!mDestroyed) {
                AILog.i(LOG_TAG, "destroy engine <" + this.hashCode() + ">");
                mInnerEgn.aiengine_delete();
                _curEval = null;
                mDestroyed = true;
            }
        }
    }

    /**
     * Lock-free (mDestroyed is volatile): evals call it while holding their own lock, and stop/cancel
     * take the engine lock before the eval's, so locking here could deadlock.
     */
    boolean isDestroyed() {
        return mDestroyed;
    }

    CommonSdk innerEgn() {
        synchronized (this) {
            return mInnerEgn;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Deletes the native engine when the object is collected without destroy; after an earlier
        // destroy the mDestroyed check makes this a no-op.
        destroy();
        super.finalize();
    }

    // /////////////////////////////////////////////////////////////////////
    // - log related method

    /**
     * 设置输出文件
     *
     * @param file 文件
     * @return 是否设置成功
     */
    public static boolean setLogFile(File file) {
        return AILog.setLogFile(file);
    }

    /**
     * 获取日志文件对象
     *
     * @return 日志文件对象
     */
    public static File getLogFile() {
        return AILog.getLogFile();
    }

    // /////////////////////////////////////////////////////////////////////
    // - device related method

    public static String getDeviceId(Context context) {
        // The id is read into a zero-filled 128-byte buffer and decoded from the length FUN.strLen
        // reports; a non-zero rc yields null.
        final int deviceIdMaxSize = 128;
        byte[] data = new byte[deviceIdMaxSize];
        Arrays.fill(data, (byte) 0);
        int ret = AIEngine.aiengine_get_device_id(data, context);
        if (ret != 0) {
            AILog.e(LOG_TAG, "getDeviceId: aiengine_get_device_id() rc: " + ret);
            return null;
        }
        final int strLen = FUN.strLen(data, deviceIdMaxSize);
        String strRet = new String(data, 0, strLen, FUN.UTF8_CHARSET);
        AILog.i(LOG_TAG, "getDeviceId: " + strRet);
        return strRet;
    }

    /**
     * Returns the saved serial number if one is stored for the appKey; otherwise it asks the
     * native layer and saves what it returns. Errors come back as an object with an "error" field,
     * and the result is null only when that field cannot be put.
     */
    public static JSONObject getSerialNumber(Context context, JSONObject input) {
        JSONObject result = new JSONObject();
        if (input == null) {
            String strError = "the 'input' is null";
            AILog.e(LOG_TAG, "getSerialNumber: error, " + strError);
            try {
                result.put("error", strError);
                return result;
            } catch (JSONException e) {
                return null;
            }
        }

        String appKey;
        try {
            // A missing appKey leaves it null, which makes the save file null. No saved value is
            // read and none is written, but the native request still runs.
            appKey = input.getString("appKey");
        } catch (JSONException e) {
            e.printStackTrace();
            appKey = null;
        }

        String serialNumber = _readSavedSerialNumber(context, appKey);
         // An empty saved file counts as none and falls through to the native request.
         if (serialNumber != null && !serialNumber.isEmpty()) {
             try {
                 // A saved result holds only serialNumber, while a fresh one returns the whole
                 // native response.
                 result.put("serialNumber", serialNumber);

                 AILog.i(LOG_TAG, "getSerialNumber: " + result.toString());
                 return result;
             } catch (JSONException e) {
                AILog.e(LOG_TAG, "getSerialNumber: JSONException " + e.getMessage());
                 return null;
             }
         }

        String strInput;
        try {
            strInput = input.toString(2);
        }
        catch (JSONException e) {
            String strError = "encode 'input' to string fail";
            AILog.e(LOG_TAG, "getSerialNumber: error, " + strError);
            try {
                result.put("error", strError);
                return result;
            } catch (JSONException e1) {
                return null;
            }
        }

        byte[] bytesInput = strInput.getBytes(FUN.UTF8_CHARSET);
        // The request and the response share one array of at least 4096 bytes, zero-filled beyond
        // the input: a 300-byte request gets 4096 bytes, and a 5000-byte one gets exactly 5000.
        byte[] bytesOutput = new byte[Math.max(4096, bytesInput.length)];
        Arrays.fill(bytesOutput, (byte) 0);
        System.arraycopy(bytesInput, 0, bytesOutput, 0, bytesInput.length);
        // The engine handle is 0L, so no Engine instance is needed; an rc at or below zero is an
        // error, and a positive rc bounds the output length.
        final int rc = AIEngine.aiengine_opt(0L, AIEngine.AIENGINE_OPT_GET_SERIAL_NUMBER, bytesOutput, bytesOutput.length);
        if (rc <= 0) {
            String strError = "aiengine_opt() rc: " + rc;
            AILog.e(LOG_TAG, "getSerialNumber: error, " + strError);
            try {
                result.put("error", strError);
                return result;
            } catch (JSONException e1) {
                return null;
            }
        }
        int strLen = FUN.strLen(bytesOutput, bytesOutput.length);
        // The decoded length is the smaller of rc and the count from FUN.strLen: an rc of 120 with
        // a count of 118 decodes 118 bytes.
        strLen = Math.min(rc, strLen);
        String strOutput = new String(bytesOutput, 0, strLen, FUN.UTF8_CHARSET);
        strOutput = strOutput.trim();
        if (strOutput.isEmpty()) {
            String strError = "aiengine_opt() output empty";
            AILog.e(LOG_TAG, "getSerialNumber: error, " + strError);
            try {
                result.put("error", strError);
                return result;
            } catch (JSONException e1) {
                return null;
            }
        }

        JSONObject json;
        try {
            json = new JSONObject(strOutput);
        } catch (JSONException e) {
            String strError = "aiengine_opt() output invalid json";
            AILog.e(LOG_TAG, "getSerialNumber: error, " + strError + ": " + strOutput);
            try {
                result.put("error", strError);
                return result;
            } catch (JSONException e1) {
                return null;
            }
        }

        // - 保存申请到的序列号
        try {
            // Only a response with serialNumber is saved; a failed save is logged and the response
            // is still returned.
            String sn = json.has("serialNumber") ? json.getString("serialNumber") : null;
            if (sn != null) {
                File snFile = _getSerialNumberSaveFile(context, appKey);
                if (snFile != null) {
                    try {
                        FUN.saveStringFile(snFile, sn);
                    } catch (IOException e) {
                        AILog.e(LOG_TAG, "save serialNumber fail: " + e.getMessage());
                    }
                } else {
                    AILog.e(LOG_TAG, "save serialNumber fail: file is null");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AILog.i(LOG_TAG, "getSerialNumber: " + json.toString());
        return json;
    }

    public static boolean clearSavedSerialNumber(Context context, String appKey) {
        AILog.i(LOG_TAG, "clearSavedSerialNumber of appKey: " + appKey);
        File file = _getSerialNumberSaveFile(context, appKey);
        // True when there is nothing to delete, meaning no file path or no file; otherwise the
        // result of File.delete.
        return file == null || !file.exists() ? true : file.delete();
    }

    /**
     * Null for a null or blank appKey. Otherwise the file goes in the app's external files dir
     * when storage is mounted, else in the internal files dir.
     */
    static private File _getSerialNumberSaveFile(Context context, String appKey) {
        File file = null;
        if (appKey != null) {
            appKey = appKey.trim();
            if (!appKey.isEmpty()) {
                File saveDir = null;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  // 判断sd卡是否存在
                    saveDir = context.getExternalFilesDir(null);
                }
                if (saveDir == null) {
                    saveDir = context.getFilesDir();
                }

                if (saveDir != null) {
                    // The appKey is trimmed, so " abc " maps to lanvatia_serial_number_abc.txt.
                    final String snFileName = "lanvatia_serial_number_" + appKey + ".txt";
                    file = new File(saveDir, snFileName);
                }
            }
        }

        AILog.i(LOG_TAG, "serialNumber file: " + (file != null ? file.getAbsolutePath() : null));
        return file;
    }

    /**
     * Null when there is no file or reading fails; getSerialNumber treats null and empty alike.
     */
    static private String _readSavedSerialNumber(Context context, String appKey) {
        String serialNumber = null;

        File snFile = _getSerialNumberSaveFile(context, appKey);
        if (snFile != null && snFile.exists()) {
            try {
                serialNumber = FUN.readStringFile(snFile);
            } catch (IOException e) {
                AILog.e(LOG_TAG, "_readSavedSerialNumber fail: " + e.getMessage());
            }
        }
        AILog.i(LOG_TAG, "saved serialNumber: " + serialNumber);
        return serialNumber;
    }

    /**
     * 通过 aiengine_opt 获取 provision, 失败时返回带 error 字段的 json.
     *
     * @param context 应用程序上下文
     * @param input   请求参数
     * @return 对应的json结果
     */
    public static JSONObject getProvision(Context context, JSONObject input) {
        // Same request path as getSerialNumber but with no saved file, so nothing is read from or
        // written to disk.
        JSONObject result = new JSONObject();

        if (input == null) {
            String strError = "the 'input' is null";
            AILog.e(LOG_TAG, "reProvision: error, " + strError);
            try {
                result.put("error", strError);
                return result;
            } catch (JSONException e) {
                return null;
            }
        }

        String strInput;
        try {
            strInput = input.toString(2);
        } catch (JSONException e) {
            String strError = "encode 'input' to string fail";
            AILog.e(LOG_TAG, "reProvision: error, " + strError);
            try {
                result.put("error", strError);
                return result;
            } catch (JSONException e1) {
                return null;
            }
        }

        byte[] bytesInput = strInput.getBytes(FUN.UTF8_CHARSET);
        byte[] bytesOutput = new byte[Math.max(4096, bytesInput.length)];
        Arrays.fill(bytesOutput, (byte) 0);
        System.arraycopy(bytesInput, 0, bytesOutput, 0, bytesInput.length);
        final int rc = AIEngine.aiengine_opt(0L, AIEngine.AIENGINE_OPT_GET_SERIAL_NUMBER, bytesOutput, bytesOutput.length);
        if (rc <= 0) {
            String strError = "aiengine_opt() rc: " + rc;
            AILog.e(LOG_TAG, "reProvision: error, " + strError);
            try {
                result.put("error", strError);
                return result;
            } catch (JSONException e1) {
                return null;
            }
        }

        // Unlike getSerialNumber, the length is rc capped at the buffer size, with no strLen step.
        // Trailing NUL bytes are then dropped by trim, which removes every char at or below
        // U+0020.
        String strOutput = new String(bytesOutput, 0, Math.min(rc, bytesOutput.length), FUN.UTF8_CHARSET);
        strOutput = strOutput.trim();
        if (strOutput.isEmpty()) {
            String strError = "aiengine_opt() output empty";
            AILog.e(LOG_TAG, "reProvision: error, " + strError);
            try {
                result.put("error", strError);
                return result;
            } catch (JSONException e1) {
                return null;
            }
        }

        JSONObject json;
        try {
            json = new JSONObject(strOutput);
        } catch (JSONException e) {
            String strError = "aiengine_opt() output invalid json";
            AILog.e(LOG_TAG, "reProvision: error, " + strError + ": " + strOutput);
            try {
                result.put("error", strError);
                return result;
            } catch (JSONException e1) {
                return null;
            }
        }

        return json;
    }

    /**
     * Volatile so isDestroyed can read it without the engine lock.
     */
    private volatile boolean mDestroyed = false;

    /**
     * One CommonSdk per Engine, created with it and never replaced.
     */
    private final CommonSdk mInnerEgn = new CommonSdk();

    /**
     * Null while idle; Engine's own methods read and write it under the engine lock.
     */
    Eval _curEval = null;
}
