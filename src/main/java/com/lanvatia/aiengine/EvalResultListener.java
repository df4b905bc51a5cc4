/*
 * Declares the callbacks of one evaluation. Each message goes to exactly one method, and every
 * method gets both the token and the full EvalResult.
 */
package com.lanvatia.aiengine;

/**
 * Receives the messages of one evaluation, one method per EvalResult.Type; called on
 * SharedExecutor.callbackExecutor.
 */
public interface EvalResultListener {
    void onEvalResult(String tokenId, EvalResult result);

    void onError(String tokenId, EvalResult result);

    void onBinResult(String tokenId, EvalResult result);

    void onVad(String tokenId, EvalResult result);

    void onSoundIntensity(String tokenId, EvalResult result);

    void onOther(String tokenId, EvalResult result);
}
