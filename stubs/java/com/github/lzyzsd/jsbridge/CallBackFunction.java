// Stand-in for JsBridge (com.github.lzyzsd:jsbridge) CallBackFunction, which is not served here.
package com.github.lzyzsd.jsbridge;

/** An answer channel: given to a {@link BridgeHandler} to answer the page. */
public interface CallBackFunction {
    void onCallBack(String data);
}
