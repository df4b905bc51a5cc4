// Stand-in for JsBridge (com.github.lzyzsd:jsbridge) CallBackFunction, which is not served here.
package com.github.lzyzsd.jsbridge;

/**
 * An answer channel: given to a {@link BridgeHandler} to answer the page, or passed to
 * {@link BridgeWebView#callHandler} to receive the page's answer (then called on the main thread).
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
