/*
 * Wraps one native engine handle from AIEngine and drives its session lifecycle: create, start
 * with a request and callback, feed data, then stop, cancel or delete. Every public method locks
 * the instance, and _cEngine equal to 0 means no engine exists; _started and _callback describe
 * the session begun by the last successful start. Native failures become ErrIdException carrying
 * the engine's last error code and text, with 900012 when no code is reported and 900013 when no
 * engine exists. Each start wraps the caller's callback in a CallbackTransmit, which turns native
 * messages into EvalResult objects while a helper thread later detaches the callback.
 */
package com.lanvatia.aiengine.inner;

import android.content.Context;

import com.lanvatia.AIEngine;
import com.lanvatia.aiengine.EvalResult;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonSdk {

    /**
     * Native engine handle; 0 means none was created or it was deleted, and every method that
     * talks to the engine checks it first.
     */
    private long _cEngine = 0;
    /**
     * True only between a successful start and the next successful stop, cancel or delete;
     * aiengine_cancel uses it to skip the native call.
     */
    private boolean _started = false;
    /**
     * Callback of the current session, kept so cancel, delete and a repeated aiengine_new can set
     * its canceled flag and silence results still in flight.
     */
    private CommonSdkCallback _callback = null;

    /**
     * @throws ErrIdException with the native error id, or 900012 if none is available
     */
    public void aiengine_new(String jsonEngineCfg, Context context) throws ErrIdException {
        synchronized (this) {
            AILog.i("lanvatia", "aiengine_new(): cfg length " + jsonEngineCfg.length());
            // Calling this again replaces the old engine. Its callback is first marked canceled so
            // late results are not delivered, then the native engine is deleted and all state is
            // reset.
            if (0 != _cEngine) { // has another engine ?
                AILog.w("lanvatia", "repeatedly call aiengine_new(), now will call aiengine_delete() first.");
                if (_callback != null) {
                    _callback.canceled = true;
                }
                AIEngine.aiengine_delete(_cEngine);
                _cEngine = 0;
                _started = false;
                _callback = null;
            }
            // A returned handle of 0 signals failure, and the error is then read from the engine's
            // last-error getters.
            long cEngine = AIEngine.aiengine_new(jsonEngineCfg, context);
            if (0 != cEngine) {
                _cEngine = cEngine;
                return; // ok
            }
            int errId = 0;
            String info = "aiengine_new fail";
            try {
                // An error code of 0 is replaced by the fixed id 900012, so the thrown id is never
                // 0.
                errId = AIEngine.aiengine_get_last_error_code();
                info = AIEngine.aiengine_get_last_error_text();
                if (errId == 0) {
                    errId = 900012;
                }
                info = "aiengine_new fail: " + info;
                AILog.e("lanvatia", info + " (" + errId + ")");
                throw ErrIdException.e(errId, info);
            } catch (LinkageError e) {
                AILog.n("lanvatia", e.getMessage());
                errId = 900012;
                AILog.e("lanvatia", info + " (" + errId + ")");
                throw ErrIdException.e(errId, info);
            }
        }
    }

    /**
     * @throws ErrIdException with id 900013 if the engine is not created, else the native error id or 900012
     */
    public void aiengine_start(String jsonRequest, final byte[] data, CommonSdkCallback callback, Object obj) throws ErrIdException {
        synchronized (this) {
            AILog.i("lanvatia", "aiengine_start(): " + jsonRequest);
            if (0 == _cEngine) {
                int errId = 900013;
                String info = "the common-sdk engine is not created or has been deleted";
                AILog.e("lanvatia", info + " (" + errId + ")");
                throw ErrIdException.e(errId, info);
            }
            int ret = -1;
            // The native start and the recording of _started and _callback both happen under
            // callbackGuard, which each callback also takes before its logging step. A callback on
            // another thread therefore waits until start has returned and the state is set. The
            // lock is static, so all instances share it.
            synchronized (callbackGuard) {
                // A new CallbackTransmit, and with it a release thread, is made on every call,
                // including calls whose native start then fails.
                ret = AIEngine.aiengine_start(_cEngine, jsonRequest, data, new CallbackTransmit(callback), obj);
                // State changes only on success; on failure _started and _callback keep their
                // previous values.
                if (ret == 0) {
                    _started = true;
                    _callback = callback;
                    return;
                }
            }
            int errId = 0;
            String info;
            try {
                errId = AIEngine.aiengine_get_last_error_code();
                info = AIEngine.aiengine_get_last_error_text();
                if (errId == 0) {
                    // When the engine reports no error code, the message carries the native return
                    // value instead, for example "aiengine_start fail: ret=-1" with id 900012.
                    info = "aiengine_start fail: ret=" + ret;
                    errId = 900012;
                } else {
                    info = "aiengine_start fail: " + info;
                }
                AILog.e("lanvatia", info + " (" + errId + ")");
                throw ErrIdException.e(errId, info);
            } catch (LinkageError e) {
                AILog.n("lanvatia", e.getMessage());
                info = "aiengine_start fail: ret=" + ret;
                errId = 900012;
                AILog.e("lanvatia", info + " (" + errId + ")");
                throw ErrIdException.e(errId, info);
            }
        }
    }

    /**
     * @throws ErrIdException with id 900013 if the engine is not created, else the native error id or 900012
     */
    public void aiengine_feed(byte[] data, int len) throws ErrIdException {
        synchronized (this) {
            AILog.i("lanvatia", "aiengine_feed(): " + len);
            if (0 == _cEngine) {
                int errId = 900013;
                String info = "the common-sdk engine is not created or has been deleted";
                AILog.e("lanvatia", info + " (" + errId + ")");
                throw ErrIdException.e(errId, info);
            }
            // Only the handle is checked here, not _started, so whether feeding outside a session
            // is accepted is left to the native call.
            int ret = AIEngine.aiengine_feed(_cEngine, data, len);
            if (ret == 0) {
                return;
            }
            int errId = 0;
            String info;
            try {
                errId = AIEngine.aiengine_get_last_error_code();
                info = AIEngine.aiengine_get_last_error_text();
                if (errId == 0) {
                    info = "aiengine_feed fail: ret=" + ret;
                    errId = 900012;
                } else {
                    info = "aiengine_feed fail: " + info;
                }
                AILog.e("lanvatia", info + " (" + errId + ")");
                throw ErrIdException.e(errId, info);
            } catch (LinkageError e) {
                AILog.n("lanvatia", e.getMessage());
                info = "aiengine_feed fail: ret=" + ret;
                errId = 900012;
                AILog.e("lanvatia", info + " (" + errId + ")");
                throw ErrIdException.e(errId, info);
            }
        }
    }

    /**
     * @throws ErrIdException with id 900013 if the engine is not created, else the native error id or 900012
     */
    public void aiengine_stop() throws ErrIdException {
        synchronized (this) {
            AILog.i("lanvatia", "aiengine_stop()");
            if (0 == _cEngine) {
                int errId = 900013;
                String info = "the common-sdk engine is not created or has been deleted";
                AILog.e("lanvatia", info + " (" + errId + ")");
                throw ErrIdException.e(errId, info);
            }
            int ret = AIEngine.aiengine_stop(_cEngine);
            if (ret == 0) {
                // A successful stop does not set canceled, so results that arrive after it,
                // including the final one, can still reach the callback.
                _started = false;
                _callback = null;
                return;
            }
            int errId = 0;
            String info;
            try {
                errId = AIEngine.aiengine_get_last_error_code();
                info = AIEngine.aiengine_get_last_error_text();
                if (errId == 0) {
                    info = "aiengine_stop fail: ret=" + ret;
                    errId = 900012;
                } else {
                    info = "aiengine_stop fail: " + info;
                }
                AILog.e("lanvatia", info + " (" + errId + ")");
                throw ErrIdException.e(errId, info);
            } catch (LinkageError e) {
                AILog.n("lanvatia", e.getMessage());
                info = "aiengine_stop fail: ret=" + ret;
                errId = 900012;
                AILog.e("lanvatia", info + " (" + errId + ")");
                throw ErrIdException.e(errId, info);
            }
        }
    }

    /**
     * Cancels the engine whether or not a session has been started.
     */
    public void aiengine_cancel_all() {
        synchronized (this) {
            AILog.i("lanvatia", "aiengine_cancel_all()");
            if (0 == _cEngine) return;
            // The callback is marked canceled before the native call, so no further results reach
            // it even if the cancel fails; on failure _started and _callback keep their values.
            if (_callback != null) {
                _callback.canceled = true;
            }
            int ret = AIEngine.aiengine_cancel(_cEngine);
            if (ret == 0) {
                _started = false;
                _callback = null;
                return;
            }
            // Unlike aiengine_stop, a failed cancel is only logged and never thrown.
            int errId = 0;
            String info;
            try {
                errId = AIEngine.aiengine_get_last_error_code();
                info = AIEngine.aiengine_get_last_error_text();
                if (errId == 0) {
                    info = "aiengine_cancel fail: ret=" + ret;
                    errId = 900012;
                } else {
                    info = "aiengine_cancel fail: " + info;
                }
                AILog.e("lanvatia", info + " (" + errId + ")");
            } catch (LinkageError e) {
                AILog.n("lanvatia", e.getMessage());
                info = "aiengine_cancel fail: ret=" + ret;
                errId = 900012;
                AILog.e("lanvatia", info + " (" + errId + ")");
            }
        }
    }

    /**
     * Cancels the engine only if a session has been started.
     */
    public void aiengine_cancel() {
        synchronized (this) {
            AILog.i("lanvatia", "aiengine_cancel()");
            if (0 == _cEngine) return;
            // Without a started session there is nothing to cancel, so the native call is skipped.
            if (!_started) return;
            if (_callback != null) {
                _callback.canceled = true;
            }
            int ret = AIEngine.aiengine_cancel(_cEngine);
            if (ret == 0) {
                _started = false;
                _callback = null;
                return;
            }
            int errId = 0;
            String info;
            try {
                errId = AIEngine.aiengine_get_last_error_code();
                info = AIEngine.aiengine_get_last_error_text();
                if (errId == 0) {
                    info = "aiengine_cancel fail: ret=" + ret;
                    errId = 900012;
                } else {
                    info = "aiengine_cancel fail: " + info;
                }
                AILog.e("lanvatia", info + " (" + errId + ")");
            } catch (LinkageError e) {
                AILog.n("lanvatia", e.getMessage());
                info = "aiengine_cancel fail: ret=" + ret;
                errId = 900012;
                AILog.e("lanvatia", info + " (" + errId + ")");
            }
        }
    }

    public void aiengine_delete() {
        synchronized (this) {
            AILog.i("lanvatia", "aiengine_delete()");
            if (0 == _cEngine) return;
            if (_callback != null) {
                _callback.canceled = true;
            }
            // The native delete returns nothing that is checked, so the fields are reset straight
            // afterwards in every case.
            AIEngine.aiengine_delete(_cEngine);
            _cEngine = 0;
            _started = false;
            _callback = null;
        }
    }

    /**
     * Returns the raw handle, 0 when no engine exists; the read is locked so it sees the latest
     * value written under the same lock.
     */
    public long cEngine() {
        synchronized (this) {
            return _cEngine;
        }
    }

    public boolean isStarted() {
        synchronized (this) {
            return _started;
        }
    }

    private static final Object callbackGuard = new Object();

    /**
     * Receives the native messages of one session, builds an EvalResult for each and hands it to
     * the user callback unless that callback is canceled or was detached by the release thread.
     */
    private static class CallbackTransmit implements AIEngine.aiengine_callback {

        /**
         * Volatile because the release thread clears it while the native callback thread reads it.
         */
        private volatile CommonSdkCallback _callback = null;
        /**
         * Set by the handlers when a message ends the session (eof non-zero, an error, or any
         * binary message) and polled by the release thread.
         */
        private volatile boolean finished = false;

        CallbackTransmit(CommonSdkCallback callback) {
            _callback = callback;
            // The release thread holds only a weak reference, so it does not keep this object
            // reachable.
            Thread bgThread = new ReleaseCallbackThread(this);
            bgThread.start();
        }

        @Override
        public int run(byte[] tokenId, int msgType, byte[] data, int size) {
            EvalResult result = null;
            String tokenIdStr = null;
            synchronized (callbackGuard) {
                if (tokenId != null) {
                    tokenIdStr = FUN.bytesToUTF8String(tokenId);
                }
                AILog.n("lanvatia", "common-sdk callback: tokenId=" + tokenIdStr + " type=" + msgType + " size=" + size);
            }
            // The message type picks the handler; any type other than JSON or BIN goes to
            // _handleOther.
            if (msgType == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                result = _handleJson(tokenIdStr, data, size);
            } else if (msgType == AIEngine.AIENGINE_MESSAGE_TYPE_BIN) {
                result = _handleBin(tokenIdStr, data, size);
            } else { // unknown
                result = _handleOther(tokenIdStr, data, size);
            }
            // _callback is volatile and may be set to null by the release thread, so it is read
            // once into a local before the check and the onResult call.
            CommonSdkCallback callback = _callback;
            if ((callback != null) && (!callback.canceled)) {
                callback.onResult(result);
            }
            // Always returns 0 to the engine, whether or not the result was delivered.
            return 0;
        }

        /**
         * Starts from an UNKNOWN, not-last result with no text, data or file path; each branch
         * below overrides what it can decide.
         */
        private SubEvalResult _handleJson(String tokenIdStr, byte[] data, int size) {
            SubEvalResult result = new SubEvalResult();
            result.setTokenId(tokenIdStr);
            result.setIsLast(false);
            result.setType(EvalResult.Type.UNKNOWN);
            result.setText(null);
            result.setData(null);
            result.setRecFilePath(null);
            // Null or empty data still yields a RESULT with empty text, so the callback gets a
            // result even then.
            if ((data == null) || (size <= 0)) {
                String info = "common-sdk result is null/empty";
                AILog.e("lanvatia", info);
                result.setType(EvalResult.Type.RESULT);
                result.setText("");
                return result;
            }
            String event = FUN.bytesToUTF8String(data, size);
            result.setText(event);
            AILog.n("lanvatia", "common-sdk result: " + event);
            JSONObject json = null;
            try {
                json = new JSONObject(event);
            } catch (JSONException e) {
                String info = "common-sdk result is not valid json";
                AILog.e("lanvatia", info);
                result.setType(EvalResult.Type.RESULT);
                return result;
            }
            // A non-zero eof marks the last message and tells the release thread the session is
            // finished; an eof that is not an int is only logged.
            if (json.has("eof")) {
                try {
                    int eof = json.getInt("eof");
                    result.setIsLast(eof != 0);
                    finished = eof != 0;
                } catch (JSONException e) {
                    AILog.e("lanvatia", e.getMessage());
                }
            }
            int errId = 0;
            if (json.has("errId")) {
                try {
                    errId = json.getInt("errId");
                } catch (JSONException e) {
                    AILog.e("lanvatia", e.getMessage());
                }
            }
            // A non-zero errId beats every other field and forces isLast, so {"eof":0,"errId":12}
            // becomes a last ERROR result. Otherwise vad_status is checked before sound_intensity,
            // so {"eof":1,"vad_status":1,"sound_intensity":3} becomes a last VAD result.
            if (errId != 0) {
                result.setIsLast(true);
                result.setType(EvalResult.Type.ERROR);
                finished = true;
            } else if (json.has("vad_status")) {
                result.setType(EvalResult.Type.VAD);
            } else if (json.has("sound_intensity")) {
                result.setType(EvalResult.Type.SOUND_INTENSITY);
            } else {
                result.setType(EvalResult.Type.RESULT);
            }
            return result;
        }

        private SubEvalResult _handleBin(String tokenIdStr, byte[] data, int size) {
            SubEvalResult result = new SubEvalResult();
            result.setTokenId(tokenIdStr);
            // A binary message is always treated as the last of the session and sets finished.
            result.setIsLast(true);
            result.setType(EvalResult.Type.BIN);
            result.setText(null);
            // Exactly size bytes are copied into a new array, and null data or a size of 0 or less
            // gives an empty array, so the result never holds null data.
            data = ((data == null) || (size <= 0)) ? new byte[0] : Arrays.copyOf(data, size);
            result.setData(data);
            result.setRecFilePath(null);
            finished = true;
            return result;
        }

        /**
         * Works like _handleJson, but the result also keeps a copy of the raw bytes. When no
         * errId, vad_status or sound_intensity is present, the type stays UNKNOWN rather than
         * RESULT.
         */
        private SubEvalResult _handleOther(String tokenIdStr, byte[] data, int size) {
            SubEvalResult result = new SubEvalResult();
            result.setTokenId(tokenIdStr);
            result.setIsLast(false);
            result.setType(EvalResult.Type.UNKNOWN);
            result.setText(null);
            result.setData(null);
            result.setRecFilePath(null);
            if ((data == null) || (size <= 0)) {
                String info = "common-sdk result is null/empty";
                AILog.e("lanvatia", info);
                result.setText("");
                result.setData(new byte[0]);
                return result;
            }
            String event = FUN.bytesToUTF8String(data, size);
            AILog.n("lanvatia", "common-sdk result: " + event);
            result.setText(event);
            data = Arrays.copyOf(data, size);
            result.setData(data);
            JSONObject json = null;
            try {
                json = new JSONObject(event);
            } catch (JSONException e) {
                return result;
            }
            if (json.has("eof")) {
                try {
                    int eof = json.getInt("eof");
                    result.setIsLast(eof != 0);
                    finished = eof != 0;
                } catch (JSONException e) {
                    AILog.e("lanvatia", e.getMessage());
                }
            }
            int errId = 0;
            if (json.has("errId")) {
                try {
                    errId = json.getInt("errId");
                } catch (JSONException e) {
                    AILog.e("lanvatia", e.getMessage());
                }
            }
            if (errId != 0) {
                result.setIsLast(true);
                result.setType(EvalResult.Type.ERROR);
                finished = true;
            } else if (json.has("vad_status")) {
                result.setType(EvalResult.Type.VAD);
            } else if (json.has("sound_intensity")) {
                result.setType(EvalResult.Type.SOUND_INTENSITY);
            }
            return result;
        }

        /**
         * Detaches the user callback from one CallbackTransmit once its session ends, limiting how
         * long the callback stays referenced.
         */
        private static class ReleaseCallbackThread extends Thread {

            private final WeakReference<CallbackTransmit> wkCallbackTransmit;

            ReleaseCallbackThread(CallbackTransmit callbackTransmit) {
                wkCallbackTransmit = new WeakReference<>(callbackTransmit);
            }

            @Override
            public void run() {
                // Polls once a second. Waiting stops when finished is seen or after 500 sleeps,
                // about 500 s. If the transmit has already been collected, the thread exits at
                // once without the grace period.
                int i = 500; // 500s
                while (true) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i--;
                    if (i <= 0) break;
                    CallbackTransmit callbackTransmit = wkCallbackTransmit.get();
                    if (callbackTransmit == null) return;
                    if (callbackTransmit.finished) break;
                }
                try {
                    // After the wait a further 60 s pass before the callback is cleared, so
                    // messages that arrive shortly after the end are still delivered; later ones
                    // are dropped in run().
                    Thread.sleep(60 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                CallbackTransmit callbackTransmit = wkCallbackTransmit.get();
                if (callbackTransmit != null) {
                    callbackTransmit._callback = null;
                }
            }
        }
    }

    /**
     * EvalResult's setters are protected and EvalResult is in another package, so CommonSdk cannot
     * call them on an EvalResult directly. Overriding them in this nested subclass in CommonSdk's
     * own package makes them callable from the handlers above.
     */
    private static class SubEvalResult extends EvalResult {
        @Override
        protected void setTokenId(String tokenId) {
            super.setTokenId(tokenId);
        }

        @Override
        protected void setIsLast(boolean isLast) {
            super.setIsLast(isLast);
        }

        @Override
        protected void setType(EvalResult.Type type) {
            super.setType(type);
        }

        @Override
        protected void setText(String json) {
            super.setText(json);
        }

        @Override
        protected void setTextAsError(int errId, String error) {
            super.setTextAsError(errId, error);
        }

        @Override
        protected void setData(byte[] data) {
            super.setData(data);
        }

        @Override
        protected void setRecFilePath(String recFilePath) {
            super.setRecFilePath(recFilePath);
        }
    }
}
