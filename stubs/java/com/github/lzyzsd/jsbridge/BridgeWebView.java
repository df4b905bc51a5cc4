// Stand-in for JsBridge (com.github.lzyzsd:jsbridge) BridgeWebView, which is not served here.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A WebView with a two-way JavaScript bridge.
 * <ul>
 * <li>Page to native: the view adds {@link JsInterface} as {@code window.WebViewJavascriptBridgeNative};
 * when a page finishes loading (see {@link BridgeWebViewClient}) it injects a small script defining
 * {@code window.WebViewJavascriptBridge} with {@code callHandler(name, data, responseCallback)},
 * {@code registerHandler(name, fn)} and {@code init(defaultHandler)}, and fires the
 * {@code WebViewJavascriptBridgeReady} event. A page call runs the {@link BridgeHandler} registered
 * under that name on the main thread; its {@link CallBackFunction} answers the page through
 * {@code evaluateJavascript}.</li>
 * <li>Native to page: {@link #callHandler} runs the handler the page registered under that name (or,
 * failing that, a global function of that name, or the init default handler); the page's answer
 * reaches the given {@link CallBackFunction} on the main thread. Calls made before the script is in
 * the current page are sent once it is injected.</li>
 * </ul>
 * {@link #setHandlerFilter} limits which handler names a page may call.
 */
public class BridgeWebView extends WebView {
    /** Name of the native object the page sees. */
    public static final String JS_OBJECT = "WebViewJavascriptBridgeNative";
    private static final String TAG = "BridgeWebView";

    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var n=window." + JS_OBJECT + ",handlers={},callbacks={},seq=0,defaultHandler=null;"
            + "function str(d){return d==null?'':(typeof d==='string'?d:JSON.stringify(d));}"
            + "var bridge={"
            + "init:function(h){defaultHandler=h;},"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "callHandler:function(name,data,cb){if(typeof data==='function'){cb=data;data=null;}"
            + "var id='';if(typeof cb==='function'){id='js_cb_'+(++seq);callbacks[id]=cb;}"
            + "n.callHandler(String(name),str(data),id);},"
            + "_handleResponse:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}},"
            + "_handleMessageFromNative:function(name,data,id){"
            + "var reply=function(r){if(id){n.respond(id,str(r));}};"
            + "var h=handlers[name]||(typeof window[name]==='function'?function(d,r){r(window[name](d));}:defaultHandler);"
            + "if(h){h(data,reply);}}"
            + "};"
            + "window.WebViewJavascriptBridge=bridge;"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');e.bridge=bridge;"
            + "document.dispatchEvent(e);"
            + "})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new ConcurrentHashMap<>();
    private final AtomicLong callbackIds = new AtomicLong();
    private final List<String> pendingScripts = new ArrayList<>();
    private volatile Set<String> allowedNames;                    // null: every registered handler
    private volatile Set<String> deniedNames = Collections.emptySet();
    private boolean bridgeInjected;
    private volatile boolean destroyed;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(), JS_OBJECT);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /** Registers (or, with a null handler, removes) the native handler the page calls by name. */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName == null) {
            return;
        }
        if (handler == null) {
            handlers.remove(handlerName);
        } else {
            handlers.put(handlerName, handler);
        }
    }

    /**
     * Calls the page's handler {@code handlerName} with {@code data}; {@code callBack} (may be null)
     * gets the page's answer on the main thread.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        String id = "";
        if (callBack != null) {
            id = "java_cb_" + callbackIds.incrementAndGet();
            responseCallbacks.put(id, callBack);
        }
        final String script = "WebViewJavascriptBridge._handleMessageFromNative("
                + quote(handlerName) + "," + quote(data) + "," + quote(id) + ")";
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (bridgeInjected) {
                    evaluate(script);
                } else {
                    pendingScripts.add(script);
                }
            }
        });
    }

    /**
     * Limits the handlers a page may call: names in {@code denied} never run; when {@code allowed}
     * has entries, only those names run. Null or empty arrays lift the limit; blank entries are
     * skipped.
     */
    public void setHandlerFilter(String[] allowed, String[] denied) {
        Set<String> allow = toSet(allowed);
        allowedNames = allow.isEmpty() ? null : allow;
        deniedNames = toSet(denied);
    }

    /** True when a page may call the handler of that name (whether or not one is registered). */
    public boolean isHandlerAllowed(String handlerName) {
        if (handlerName == null || deniedNames.contains(handlerName)) {
            return false;
        }
        Set<String> allow = allowedNames;
        return allow == null || allow.contains(handlerName);
    }

    /** Called by {@link BridgeWebViewClient} when a new page starts: its bridge is not there yet. */
    void onBridgePageStarted() {
        bridgeInjected = false;
    }

    /** Injects the bridge script into the current page and sends calls that waited for it. */
    public void injectBridgeScript() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                evaluate(BRIDGE_JS);
                bridgeInjected = true;
                List<String> waiting = new ArrayList<>(pendingScripts);
                pendingScripts.clear();
                for (String script : waiting) {
                    evaluate(script);
                }
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
        handlers.clear();
        responseCallbacks.clear();
        pendingScripts.clear();
        super.destroy();
    }

    /** Runs a page call on the main thread: the registered, allowed handler gets the data. */
    private void dispatchFromPage(String handlerName, String data, String callbackId) {
        BridgeHandler handler = handlerName == null ? null : handlers.get(handlerName);
        if (handler == null || !isHandlerAllowed(handlerName)) {
            Log.w(TAG, "no callable native handler: " + handlerName);
            return;
        }
        handler.handler(data, new PageCallback(callbackId));
    }

    private void evaluate(String script) {
        if (!destroyed) {
            evaluateJavascript(script, null);
        }
    }

    private void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    private static Set<String> toSet(String[] names) {
        Set<String> set = new HashSet<>();
        if (names != null) {
            for (String name : names) {
                if (name != null && !name.trim().isEmpty()) {
                    set.add(name.trim());
                }
            }
        }
        return set;
    }

    /** A JavaScript string literal for {@code s} ("null" for null). */
    static String quote(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder(s.length() + 2).append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.append('"').toString();
    }

    /** Answers one page call; calls without a callback id are not answered. */
    private final class PageCallback implements CallBackFunction {
        private final String callbackId;

        PageCallback(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void onCallBack(String data) {
            if (callbackId == null || callbackId.isEmpty()) {
                return;
            }
            final String script = "WebViewJavascriptBridge._handleResponse("
                    + quote(callbackId) + "," + quote(data) + ")";
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    evaluate(script);
                }
            });
        }
    }

    /** The object the page reaches as {@code window.WebViewJavascriptBridgeNative}. */
    public final class JsInterface {
        /** The page calls native handler {@code handlerName}; runs on the main thread. */
        @JavascriptInterface
        public void callHandler(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchFromPage(handlerName, data, callbackId);
                }
            });
        }

        /** The page answers a {@link BridgeWebView#callHandler} call. */
        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callBack = callbackId == null ? null : responseCallbacks.remove(callbackId);
                    if (callBack != null) {
                        callBack.onCallBack(data);
                    }
                }
            });
        }
    }
}
