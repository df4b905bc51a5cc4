// Stand-in for JsBridge (com.github.lzyzsd:jsbridge) BridgeWebViewClient, which is not served here.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

/** The client of a {@link BridgeWebView}: no script is injected here (no JavaScript runs). */
public class BridgeWebViewClient extends WebViewClient {
    /**
     * No URL handling is overridden here, so bridge URLs the page loads are not caught as the
     * library's client catches them.
     */
    protected final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }
}
