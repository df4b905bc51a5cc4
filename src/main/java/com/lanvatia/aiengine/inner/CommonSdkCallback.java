/*
 * An abstract result sink. The volatile canceled flag makes a cancel set on one thread visible to
 * the thread that delivers results.
 */
package com.lanvatia.aiengine.inner;

import com.lanvatia.aiengine.EvalResult;

/**
 * Receives the results of one CommonSdk session; once canceled is set, no more results are passed
 * on to it.
 */
public abstract class CommonSdkCallback {
    volatile boolean canceled = false;

    public abstract void onResult(EvalResult result);
}
