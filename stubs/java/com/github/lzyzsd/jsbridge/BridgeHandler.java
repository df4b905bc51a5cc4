// Stand-in for JsBridge (com.github.lzyzsd:jsbridge) BridgeHandler, which is not served here.
package com.github.lzyzsd.jsbridge;

/**
 * A native handler the page calls by name.
 * It runs on the main thread; {@code function} sends the answer back to the page (it may be
 * called later, from any thread, or not at all).
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
