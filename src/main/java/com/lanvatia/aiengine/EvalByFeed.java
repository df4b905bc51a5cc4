/*
 * Runs one evaluation whose audio the caller pushes in. start checks the arguments and state,
 * turns the JSON parameters into text and opens a session on the engine's inner engine, which
 * returns a token id. feed passes buffers to that session, and stop or cancel end it. Engine
 * results come back through the start callback into _onEvalResult, which drops them after a cancel
 * or once a last result has been delivered, and sends the rest to the listener. All state flags
 * are read and changed under the eval's own lock. feed and stop fail with 900005 before start,
 * while cancel does nothing. The Engine is held weakly, so each step checks that it still exists
 * and is not destroyed.
 */
package com.lanvatia.aiengine;

import android.content.Context;

import com.lanvatia.aiengine.inner.AILog;
import com.lanvatia.aiengine.inner.CommonSdkCallback;
import com.lanvatia.aiengine.inner.ErrIdException;
import com.lanvatia.aiengine.inner.FUN;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

class EvalByFeed extends Eval
{
    //------------------------------------ data --------------------------------------
    private EvalResultListener mResultListener = null;

    /**
     * Decoded from the buffer that aiengine_start fills. Results with a different token are still
     * delivered, but they cannot mark the eof or release the engine slot.
     */
    private String mTokenId = null;

    /**
     * Set only after aiengine_start succeeds, and never reset, so each instance runs a single
     * session and a second start always fails.
     */
    private boolean mStarted  = false;
    /**
     * Once set, feed returns an error and a second stop is ignored.
     */
    private boolean mStopped  = false;
    /**
     * Once set, feed and stop return ok without doing anything, and every later result is
     * discarded.
     */
    private boolean mCanceled = false;

    /**
     * True while this eval holds the inner engine session. stop or cancel clears it, and after
     * that feed and stop return ok without calling the engine.
     */
    private boolean mAgnUseByMe = false;
    /**
     * Only a last result whose token matches sets this. A repeat is logged as an error but still
     * processed.
     */
    private boolean mRecvedLast = false; // 是否已经接收到 eof 的 result
    /**
     * cancel sets this as well, so nothing reaches the listener after a cancel.
     */
    private boolean mFiredLast  = false; // 是否已经触发 eof 的 result

    /**
     * A weak reference, so the eval does not keep the Engine reachable. Every read handles null.
     */
    private final WeakReference<Engine> mWkEngine;


//-------------------------------------------------------------------------------------------------------------------


    EvalByFeed(Engine engine)
    {
        mWkEngine = new WeakReference<>(engine);
    }


//-------------------------------------------------------------------------------------------------------------------


    @Override
    protected RetValue start(Context context, StringBuilder outTokenId, JSONObject param, EvalResultListener listener)
    {
        // The whole start runs under the eval's lock, so feed, stop, cancel and any callback on
        // another thread wait until the state fields are set.
        synchronized (this)
        {
            AILog.i("lanvatia", "Eval.start()");

            //
            // 检查参数
            // --------------------------------------------------------
            //

            if (context == null)
            {
                // Arguments are checked before state, so a null argument returns 900002 even on an
                // eval that has already started.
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
                // Pretty-prints with an indent of 2. A JSONException maps to code 900004.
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
                // Reached only after the arguments encode cleanly, so a repeated start with bad
                // arguments reports 900002 or 900004 instead.
                return RetValue.err(900005, "don't call 'start' repeatedly");
            }

            //
            // 检查 engine 对象
            // --------------------------------------------------------
            //

            Engine engine = mWkEngine.get();
            // A collected or destroyed engine is an error here, while feed treats the same case as
            // a silent no-op.
            if (engine == null || engine.isDestroyed())
            {
                return RetValue.err(900006, "don't call 'start' after engine destroyed");
            }

            //
            // 检查 engine 状态
            // --------------------------------------------------------
            //

            if (engine.innerEgn().isStarted())
            {
                // Another session already holds the inner engine, and only one can run at a time.
                return RetValue.err(900011, "the aiengine is in use");
            }

            //
            // 调用 egn.start()
            // --------------------------------------------------------
            //

            final EvalByFeed that = this;

            // Zeroed output buffer that the inner engine writes the token into. bytesToUTF8String
            // turns it into mTokenId.
            byte[] tokenId = new byte[64];
            Arrays.fill(tokenId, (byte) 0);
            try
            {
                engine.innerEgn().aiengine_start(startTxt, tokenId, new CommonSdkCallback()
                {
                    @Override
                    public void onResult(EvalResult result)
                    {
                        // The engine may call back on its own thread; locking the eval orders
                        // results after the state changes made by start/stop/cancel. The engine
                        // is locked first, as Engine.feed/stop/cancel do, because an error result
                        // takes the engine's lock too.
                        Engine engine = mWkEngine.get();
                        // Falls back to locking the eval alone once the engine has been collected,
                        // so the callback still runs.
                        synchronized (engine != null ? engine : that)
                        {
                            synchronized (that)
                            {
                                that._onEvalResult(result);
                            }
                        }
                    }
                }, context);
            }
            catch (ErrIdException e)
            {
                // No field has changed yet, so mStarted stays false and start may be tried again.
                return RetValue.err(e.errId, e.error, e);
            }

            // These are set only after aiengine_start returns, all under the lock, so a callback
            // from another thread blocks until they are in place.
            mAgnUseByMe = true;
            mTokenId = FUN.bytesToUTF8String(tokenId);
            mStarted  = true;

            mResultListener = listener;

            // Appends to the builder, so any text already in it stays in front of the token.
            outTokenId.append(mTokenId);
            return RetValue.ok();
        }
    }


//-------------------------------------------------------------------------------------------------------------------


    @Override
    protected RetValue feed(byte[] buf, int len)
    {
        synchronized (this)
        {
            AILog.i("lanvatia", "Eval.feed()");

            // Null, empty or non-positive input is accepted as a no-op before any state check, so
            // it returns ok even before start.
            if (buf == null || buf.length == 0 || len <= 0)
            {
                return RetValue.ok(); // ignore
            }

            if (!mStarted)
            {
                return RetValue.err(900005, "don't call 'feed' before start");
            }

            if (mStopped)
            {
                return RetValue.err(900005, "don't call 'feed' after stopped");
            }

            // After cancel, feed quietly returns ok, unlike after stop, which is an error.
            if (mCanceled)
            {
                return RetValue.ok(); // ignore
            }

            if (!mAgnUseByMe)
            {
                return RetValue.ok(); // ignore
            }

            //
            // 检查 engine 对象
            // --------------------------------------------------------
            //

            Engine engine = mWkEngine.get();
            // A lost engine is ignored here, and the session simply gets no more audio.
            if (engine == null || engine.isDestroyed())
            {
                return RetValue.ok(); // ignore
            }

            //
            // 调用 egn.feed()
            // --------------------------------------------------------
            //

            try
            {
                engine.innerEgn().aiengine_feed(buf, len);
            }
            catch (ErrIdException e)
            {
                // Engine errors go back to the caller. State is unchanged, so later feeds still go
                // to the engine.
                return RetValue.err(e.errId, e.error, e);
            }

            return RetValue.ok();
        }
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

            // Stop after a cancel, or a second stop, returns ok without calling the engine.
            if (mCanceled || mStopped)
            {
                return RetValue.ok(); // ignore
            }

            if (!mAgnUseByMe)
            {
                return RetValue.ok(); // ignore
            }

            //
            // 检查 engine 对象
            // --------------------------------------------------------
            //

            Engine engine = mWkEngine.get();
            // If the engine is gone, stop still marks the eval stopped and drops its hold on the
            // session, without any engine call.
            if (engine != null && !engine.isDestroyed())
            {
                //
                // 调用 egn.stop()
                // --------------------------------------------------------
                //

                try
                {
                    engine.innerEgn().aiengine_stop();
                }
                catch (ErrIdException e)
                {
                    // On failure mStopped stays false and mAgnUseByMe stays true, so stop can be
                    // called again or cancel can abort the session.
                    return RetValue.err(e.errId, e.error, e);
                }
            }

            mAgnUseByMe = false;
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

            // Cancel before start does nothing and leaves the eval free to start.
            if (!mStarted)
            {
                return;
            }

            if (mCanceled)
            {
                return; // 重复取消
            }

            // Aborts the inner session only if this eval still holds it. After a successful stop
            // it holds nothing, so no cancel reaches the engine.
            _cancelAgnIfUseByMe(mWkEngine.get());

            if (mTokenId != null)
            {
                AILog.d("lanvatia", "");
            }

            mCanceled = true;

            // Marking the eof as fired means the listener never sees a last result for a canceled
            // eval.
            if (!mFiredLast)
            {
                mFiredLast = true; // no need to fire cancel as eof result, because all calling is in synchronized
            }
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
        // Called only from the start callback, which already holds the engine lock and then the
        // eval lock. This block re-enters the eval lock.
        synchronized (this)
        {
            AILog.n("lanvatia", "_onEvalResult(): " + result);

            // Drops results while mStarted is false, including any that arrive after a failed
            // start.
            if (!mStarted)
            {
                AILog.n("lanvatia", "discard result: the eval has not started");
                return;
            }

            if (mCanceled)
            {
                // 如果记录被取消了，就不要再通知用户了
                AILog.n("lanvatia", "discard result: the eval has been canceled");
                return;
            }

            // A repeated eof is only logged. Whether it still reaches the listener is decided by
            // mFiredLast below.
            if (mRecvedLast)
            {
                AILog.e("lanvatia", "received the eof result more than one time");
                // continue...
            }

            if (mFiredLast)
            {
                AILog.n("lanvatia", "discard result: the eval has fired the eof result");
                return;
            }

            // Example: if mTokenId is "a" and the result's token is null, this is false. The
            // result is still delivered but cannot set mRecvedLast or clear the engine slot.
            boolean tokenIdMatch = mTokenId != null && result.tokenId() != null && mTokenId.equals(result.tokenId());
            if (!tokenIdMatch)
            {
                AILog.e("lanvatia", "result's tokenId not match, expect " + mTokenId + ", but " + result.tokenId());
                // continue...
            }

            if (result.isLast() && tokenIdMatch)
            {
                mRecvedLast = true;
            }

            // Only an error carrying our token releases the engine's current-eval slot; the lock
            // order is engine first, then eval.
            if (result.type() == EvalResult.Type.ERROR && tokenIdMatch)
            {
                AILog.d("lanvatia", "pass");

                //
                // 清除当前 engine 对 当前 eval 的引用
                //

                Engine engine = mWkEngine.get();
                if (engine != null)
                {
                    synchronized (engine)
                    {
                        // Clears the slot only if it still points to this eval, so a slot taken by
                        // another eval is left alone.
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
                // Every result not discarded above is forwarded, mismatched tokens included. A
                // last result with any token closes delivery.
                fireEvalResult(mResultListener, mTokenId, result);

                if (result.isLast())
                {
                    mFiredLast = true;
                }
            }
        }
    }


//-------------------------------------------------------------------------------------------------------------------


    private void _cancelAgnIfUseByMe(Engine engine)
    {
        // Called only from cancel under the eval lock. The flag is cleared even when the engine is
        // gone, so later feed and stop skip the engine.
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


}
