/*
 * Runs one evaluation fed from the shared Recorder. start checks the arguments, the engine, the
 * record permission and that neither the recorder nor the inner engine is busy. It then opens an
 * inner engine session that returns a token id and starts recording with a _RecorderListener. Each
 * recorded frame is fed to the engine. When recording stops, the listener stops the engine session
 * and clears the engine's current eval. Engine results, and error results built locally for a lost
 * engine, a failed feed or stop, or a recorder exception, all pass through _onEvalResult, which
 * adds the recording path and forwards them until a last result. Two flags track whether this eval
 * still holds the engine session and the recorder, and all state is guarded by the eval's lock.
 */
package com.lanvatia.aiengine;

import android.content.Context;

import com.lanvatia.aiengine.inner.AILog;
import com.lanvatia.aiengine.inner.CommonSdkCallback;
import com.lanvatia.aiengine.inner.ErrIdException;
import com.lanvatia.aiengine.inner.FUN;
import com.lanvatia.media.RecordParam;
import com.lanvatia.media.Recorder;
import com.lanvatia.media.RecorderException;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

class EvalByRecord extends Eval
{
    //------------------------------------ data --------------------------------------
    private EvalResultListener mResultListener = null;

    private String mTokenId    = null;
    /**
     * Set by onRecordStop from the recorder. Until then it is null, so results delivered earlier
     * carry a null path.
     */
    private String mRecFilePath = null;

    /**
     * Built from audioSrc.recordParam once at construction and used for the recorder start.
     */
    private final RecordParam recordParam;

    /**
     * Set only once both the engine session and the recorder have started. It is never reset, so
     * each instance runs once.
     */
    private boolean mStarted  = false;
    /**
     * Set by stop, which here only stops the recorder. onRecordStop later ends the engine session.
     */
    private boolean mStopped  = false;
    private boolean mCanceled = false; // 该记录是否被取消了

    private boolean mAgnUseByMe = false; // 相应的 egn 是否正在被本 eval 使用
    /**
     * Cleared by stop, by a reset on cancel or error, or by onRecordStop, whichever comes first.
     */
    private boolean mRecorderUseByMe = false; // 相应的 recorder 是否正在被本 eval 使用
    private boolean mRecvedLast = false; // 是否已经接收到 eof 的 result
    private boolean mFiredLast  = false; // 是否已经触发 eof 的 result

    private final WeakReference<Engine> mWkEngine;


//-------------------------------------------------------------------------------------------------------------------


    EvalByRecord(Engine engine, AudioSrc.InnerRecorder audioSrc)
    {
        mWkEngine = new WeakReference<>(engine);
        recordParam = new RecordParam(audioSrc.recordParam);
    }


//-------------------------------------------------------------------------------------------------------------------


    @Override
    protected RetValue start(Context context, StringBuilder outTokenId, JSONObject param, EvalResultListener listener)
    {
        synchronized (this)
        {
            AILog.i("lanvatia", "Eval.start()");

            //
            // 检查参数
            // --------------------------------------------------------
            //

            if (context == null)
            {
                return RetValue.err(900002, "the argument 'context' is null");
            }

            if (param == null)
            {
                return RetValue.err(900002, "the argument 'param' is null");
            }

            //
            // 把json转换为string
            // --------------------------------------------------------
            //

            String startTxt;
            try
            {
                startTxt = param.toString(2);
            }
            catch (JSONException e)
            {
                return RetValue.err(900004, "make start-text fail: encode json to string fail");
            }

            if (startTxt == null)
            {
                return RetValue.err(900004, "make start-text fail: encode json to string fail");
            }

            //
            // 检查状态
            // --------------------------------------------------------
            //

            if (mStarted)
            {
                return RetValue.err(900005, "don't call 'start' repeatedly");
            }

            //
            // 检查 engine 对象
            // --------------------------------------------------------
            //

            Engine engine = mWkEngine.get();
            if (engine == null || engine.isDestroyed())
            {
                return RetValue.err(900006, "don't call 'start' after engine destroyed");
            }

            //
            // 检查录音权限
            // --------------------------------------------------------
            //

            if (!Recorder.recordPermissionGranted(context))
            {
                // Permission is checked before recorder and engine state, so a missing permission
                // returns 900007 even when both are busy.
                return RetValue.err(900007, "record audio permission not granted");
            }

            //
            // 检查 recorder 状态
            // --------------------------------------------------------
            //

            if (Recorder.sharedInstance().isInUse())
            {
                // Checked before the engine, so when both are busy the caller gets 900008 rather
                // than 900011.
                return RetValue.err(900008, "the recorder is in use");
            }

            //
            // 检查 engine 状态
            // --------------------------------------------------------
            //

            if (engine.innerEgn().isStarted())
            {
                return RetValue.err(900011, "the aiengine is in use");
            }


            //
            // 调用 egn.start()
            // --------------------------------------------------------
            //

            final EvalByRecord that = this;

            byte[] tokenId = new byte[64];
            Arrays.fill(tokenId, (byte) 0);
            try
            {
                engine.innerEgn().aiengine_start(startTxt, tokenId, new CommonSdkCallback()
                {
                    @Override
                    public void onResult(EvalResult result)
                    {
                        // Serializes engine results with recorder callbacks and with start, stop
                        // and cancel, which all lock the eval.
                        synchronized (that)
                        {
                            that._onEvalResult(result);
                        }
                    }
                }, context);
            }
            catch (ErrIdException e)
            {
                // Nothing is held yet, so this failure needs no cleanup.
                return RetValue.err(e.errId, e.error, e);
            }

            //
            // 调用 recorder.start()
            // --------------------------------------------------------
            //

            mAgnUseByMe = true;
            mTokenId = FUN.bytesToUTF8String(tokenId);
            // The token reaches the caller before the recorder starts. If the recorder then fails,
            // outTokenId still holds the token of a session that has already been canceled.
            outTokenId.append(mTokenId);

            try
            {
                // Each start passes a new _RecorderListener bound to this eval, and frames and
                // stop events arrive through it.
                Recorder.sharedInstance().start(context, recordParam, new _RecorderListener(this));
                mRecorderUseByMe = true;
            }
            catch (RecorderException e)
            {
                // Rolls back the engine session so the inner engine is free again. mStarted stays
                // false, so start can be tried again.
                _cancelAgnIfUseByMe(engine); // clear
                return RetValue.err(900009, "recorder.start() fail: " + e.getMessage(), e);
            }

            // Set last, so any earlier failure leaves the eval unstarted.
            mStarted  = true;

            mResultListener = listener;
            return RetValue.ok();
        }
    }


//-------------------------------------------------------------------------------------------------------------------


    @Override
    protected RetValue feed(byte[] buf, int len)
    {
        // Audio comes from the recorder, so caller buffers are logged and discarded, and ok is
        // returned in every state.
        AILog.i("lanvatia", "Eval.feed()");
        return RetValue.ok(); // ignore
    }


//-------------------------------------------------------------------------------------------------------------------


    @Override
    protected RetValue stop()
    {
        synchronized (this)
        {
            AILog.i("lanvatia", "Eval.stop()");

            if (!mStarted)
            {
                return RetValue.err(900005, "don't call 'stop' before start");
            }

            if (mCanceled || mStopped)
            {
                return RetValue.ok(); // ignore
            }

            // Only the recorder stops here. onRecordStop then receives the file path, stops the
            // engine session and clears the engine slot.
            _stopRecorderIfTakenByMe();
            mStopped = true;
            return RetValue.ok();
        }
    }


//-------------------------------------------------------------------------------------------------------------------


    @Override
    protected void cancel()
    {
        synchronized (this)
        {
            AILog.i("lanvatia", "Eval.cancel()");

            if (!mStarted)
            {
                return;
            }

            if (mCanceled)
            {
                return; // 重复取消
            }

            // Cancels the engine session first, then resets the recorder. The reset also posts
            // onRecordStop to the RecorderNotify listener.
            _cancelAgnIfUseByMe(mWkEngine.get());
            _resetRecorderIfTakenByMe();

            if (mTokenId != null)
            {
                AILog.d("lanvatia", "");
            }

            mCanceled = true;

            if (!mFiredLast)
            {
                mFiredLast = true; // no need to fire cancel as eof result, because all calling is in synchronized
            }
        }
    }


//-------------------------------------------------------------------------------------------------------------------


    private void _stopRecorderIfTakenByMe()
    {
        // Posts no RecorderNotify stop itself. onRecordStop in _RecorderListener does that when
        // the recorder reports the stop.
        if (mRecorderUseByMe)
        {
            // 停止录音
            Recorder.sharedInstance().stop();

            // 标志录音机不在被本 eval 使用
            mRecorderUseByMe = false;
        }
    }


//-------------------------------------------------------------------------------------------------------------------


    private void _resetRecorderIfTakenByMe()
    {
        // The flag is cleared before the notification, so a later cancel or error does not reset
        // the recorder again.
        if (mRecorderUseByMe)
        {
            Recorder.sharedInstance().reset();
            mRecorderUseByMe = false;
            RecorderNotify.sharedInstance().fireOnStop();
        }
    }


//-------------------------------------------------------------------------------------------------------------------


    private void _cancelAgnIfUseByMe(Engine engine)
    {
        if (mAgnUseByMe)
        {
            if (engine != null && !engine.isDestroyed())
            {
                engine.innerEgn().aiengine_cancel();
            }

            mAgnUseByMe = false;
        }
    }


//-------------------------------------------------------------------------------------------------------------------


    //
    // 解析 aiengine 返回的评测结果
    // 1. 处理 error result
    // 2. 检测当前 eval 是否被取消
    // 3. 检测完毕，通知监听者
    //
    private void _onEvalResult(EvalResult result)
    {
        // Called from the engine callback and from _RecorderListener, always with the eval lock
        // already held.
        synchronized (this)
        {
            AILog.n("lanvatia", "_onEvalResult(): " + result);

            if (!mStarted)
            {
                return;
            }

            if (mCanceled)
            {
                // 如果记录被取消了，就不要再通知用户了
                return;
            }

            if (mRecvedLast)
            {
                AILog.e("lanvatia", "aiengine still callback after eof");
                // continue...
            }

            if (mFiredLast)
            {
                AILog.i("lanvatia", "the eof has fired, just discard this result");
                return;
            }

            // Example: if the engine reports another session's token, this is false. The result is
            // still forwarded, but neither the engine session nor the recorder is released.
            boolean tokenIdMatch = mTokenId != null && result.tokenId() != null && mTokenId.equals(result.tokenId());
            if (!tokenIdMatch)
            {
                AILog.e("lanvatia", "the tokenId not match, expect " + mTokenId + ", but " + result.tokenId());
                // continue...
            }

            if (result.isLast() && tokenIdMatch)
            {
                mRecvedLast = true;
            }

            // An error carrying this eval's token releases the engine session and the recorder
            // before the listener hears of it. Both calls are no-ops if already released.
            if (result.type() == EvalResult.Type.ERROR && tokenIdMatch)
            {
                _cancelAgnIfUseByMe(mWkEngine.get());
                _resetRecorderIfTakenByMe();

                //
                // 清除当前 engine 对 当前 eval 的引用
                //

                Engine engine = mWkEngine.get();
                if (engine != null)
                {
                    synchronized (engine)
                    {
                        if (engine._curEval == this)
                        {
                            engine._curEval = null;
                        }
                    }
                }
            }

            //
            // 通知监听者
            //

            if (!mFiredLast)
            {
                // The recording path is set on every forwarded result and stays null until
                // onRecordStop has run.
                result.setRecFilePath(mRecFilePath);
                fireEvalResult(mResultListener, mTokenId, result);

                if (result.isLast())
                {
                    mFiredLast = true;
                }
            }
        }
    }


//-------------------------------------------------------------------------------------------------------------------


    private static class _RecorderListener implements Recorder.Listener
    {
        /**
         * Strong reference to the eval. Every callback below locks it before touching its fields.
         */
        private final EvalByRecord eval;

        _RecorderListener(EvalByRecord eval)
        {
            this.eval = eval;
        }

        @Override
        public void onRecordStart(Recorder recorder)
        {
            // Only posts the start notification and leaves the eval's state alone.
            RecorderNotify.sharedInstance().fireOnStart();
        }


//--------------------------------------------------------

        @Override
        public void onRecordFrame(Recorder recorder, byte[] frame)
        {
            synchronized (eval)
            {
                // Frames that arrive after the engine session is released by cancel, an error or
                // onRecordStop are dropped.
                if (!eval.mAgnUseByMe)
                {
                    AILog.i("lanvatia", "onRecordFrame: mAgnUseByMe == false");
                    return;
                }

                //
                // 检查 engine 对象
                // --------------------------------------------------------
                //

                Engine engine = eval.mWkEngine.get();
                // The error result built here carries the eval's own token, so _onEvalResult
                // treats it as matching, releases the recorder and clears the engine slot.
                if (engine == null || engine.isDestroyed())
                {
                    EvalResult result = new EvalResult();

                    result.setTokenId(eval.mTokenId);
                    result.setIsLast(true);
                    result.setType(EvalResult.Type.ERROR);
                    result.setTextAsError(900006, "the engine has been destroyed");
                    result.setRecFilePath(eval.mRecFilePath);

                    eval._onEvalResult(result);
                    return;
                }

                //
                // 调用 egn.feed()
                // --------------------------------------------------------
                //

                try
                {
                    // Feeds the whole frame. A failure becomes a last ERROR result with the
                    // engine's code, which ends the eval.
                    engine.innerEgn().aiengine_feed(frame, frame.length);
                }
                catch (ErrIdException e)
                {
                    EvalResult result = new EvalResult();

                    result.setTokenId(eval.mTokenId);
                    result.setIsLast(true);
                    result.setType(EvalResult.Type.ERROR);
                    result.setTextAsError(e.errId, e.error);
                    result.setRecFilePath(eval.mRecFilePath);

                    eval._onEvalResult(result);
                }
            }
        }


//--------------------------------------------------------


        @Override
        public void onRecordStop(Recorder recorder, String recFilePath, double recLength)
        {
            AILog.d("lanvatia", "onRecordStop");

            // Posted before taking the eval lock, so the notification goes out even when the code
            // below returns early.
            RecorderNotify.sharedInstance().fireOnStop();

            synchronized (eval)
            {
                if (eval.mRecorderUseByMe)
                {
                    eval.mRecorderUseByMe = false;
                }

                // Stored before the engine checks, so the error results built below also carry the
                // file path.
                eval.mRecFilePath = recFilePath;

                // After a cancel or an error the engine session is already released, and only the
                // path is kept.
                if (!eval.mAgnUseByMe)
                {
                    AILog.i("lanvatia", "onRecordStop: mAgnUseByMe == false");
                    return;
                }

                //
                // 检查 engine 对象
                // --------------------------------------------------------
                //

                Engine engine = eval.mWkEngine.get();
                if (engine == null || engine.isDestroyed())
                {
                    EvalResult result = new EvalResult();

                    result.setTokenId(eval.mTokenId);
                    result.setIsLast(true);
                    result.setType(EvalResult.Type.ERROR);
                    result.setTextAsError(900006, "the engine has been destroyed");
                    result.setRecFilePath(eval.mRecFilePath);

                    eval._onEvalResult(result);
                    return;
                }

                //
                // 调用 egn.stop()
                // --------------------------------------------------------
                //

                try
                {
                    engine.innerEgn().aiengine_stop();
                    // Cleared only on success. On failure the error result below goes through
                    // _onEvalResult, which cancels the session when its token matches.
                    eval.mAgnUseByMe = false;
                }
                catch (ErrIdException e)
                {
                    EvalResult result = new EvalResult();

                    result.setTokenId(eval.mTokenId);
                    result.setIsLast(true);
                    result.setType(EvalResult.Type.ERROR);
                    result.setTextAsError(e.errId, e.error);
                    result.setRecFilePath(eval.mRecFilePath);

                    eval._onEvalResult(result);
                    // continue codes and return
                }

                //
                // 清除当前 engine 对 当前 eval 的引用
                //

                synchronized (engine)
                {
                    // Reached after both a successful and a failed stop, so the engine slot is
                    // cleared either way.
                    engine._curEval = null;
                }
            }
        }


//--------------------------------------------------------


        @Override
        public void onRecordException(Recorder recorder, RecorderException e)
        {
            RecorderNotify.sharedInstance().fireOnStop();

            synchronized (eval)
            {
                // Releases the engine session and the recorder before the error is built, so the
                // error branch in _onEvalResult finds nothing left to release.
                eval._cancelAgnIfUseByMe(eval.mWkEngine.get());
                eval._resetRecorderIfTakenByMe();

                //
                // 清除当前 engine 对 当前 eval 的引用
                //

                Engine engine = eval.mWkEngine.get();
                if (engine != null)
                {
                    synchronized (engine)
                    {
                        engine._curEval = null;
                    }
                }

                EvalResult result = new EvalResult();
                result.setTokenId(eval.mTokenId);
                result.setIsLast(true);
                result.setType(EvalResult.Type.ERROR);
                result.setTextAsError(900010, e.getMessage());
                result.setRecFilePath(eval.mRecFilePath);

                // Delivered as a last ERROR result, so the listener sees the eval end unless it
                // was canceled or already ended.
                eval._onEvalResult(result);
            }
        }


//--------------------------------------------------------


        @Override
        public void onRecordPause(Recorder recorder)
        {
        }


//--------------------------------------------------------


        @Override
        public void onRecordResume(Recorder recorder)
        {
        }


//--------------------------------------------------------


    }


//-------------------------------------------------------------------------------------------------------------------


}
