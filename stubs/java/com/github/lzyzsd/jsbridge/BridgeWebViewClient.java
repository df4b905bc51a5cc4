// Stand-in for JsBridge (com.github.lzyzsd:jsbridge) BridgeWebViewClient, which is not served here.
package com.github.lzyzsd.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The client a {@link BridgeWebView} starts with: when a page finishes loading it injects the
 * bridge script, which defines {@code window.WebViewJavascriptBridge} for that page. Subclasses
 * that override {@link #onPageStarted} or {@link #onPageFinished} must call super.
 */
public class BridgeWebViewClient extends WebViewClient {
    protected final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webView != null) {
            webView.onBridgePageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webView != null) {
            webView.injectBridgeScript();
        }
    }
}
