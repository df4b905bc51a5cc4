// Stand-in for JsBridge (com.github.lzyzsd:jsbridge) BridgeWebView, which is not served here.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebView whose page calls the app's handlers by name. No JavaScript runs here, so a page's call
 * is made through {@link #callFromPage}: the handler registered under that name (and let through
 * by the handler filter) gets the page's data and answers through the given callback. What the app
 * sends the page, its {@code javascript:} URLs and {@link #callHandler} calls, is kept in
 * {@link #getPageCalls}.
 */
public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final List<String> pageCalls = new ArrayList<>();
    private List<String> allowed;
    private List<String> denied;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /** Names the page may call (null or empty: all) and may never call. */
    public void setHandlerFilter(String[] allowed, String[] denied) {
        this.allowed = allowed == null || allowed.length == 0 ? null : Arrays.asList(allowed);
        this.denied = denied == null ? null : Arrays.asList(denied);
    }

    /** The page calls the app's handler; false when none of that name may be called. */
    public boolean callFromPage(String handlerName, String data, CallBackFunction answer) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null || (allowed != null && !allowed.contains(handlerName))
                || (denied != null && denied.contains(handlerName))) {
            return false;
        }
        handler.handler(data, answer);
        return true;
    }

    /** The app calls the page's handler: kept as name(data); the page answers nothing here. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        // The library sends this call to the page's script and later passes the page's answer to
        // callBack. Here callBack is never called.
        pageCalls.add(handlerName + "(" + data + ")");
    }

    @Override
    public void loadUrl(String url) {
        if (url != null && url.startsWith("javascript:")) {
            pageCalls.add(url.substring("javascript:".length()));
        }
        super.loadUrl(url);
    }

    /** What the app has sent the page so far, oldest first. */
    public List<String> getPageCalls() {
        return pageCalls;
    }
}
