/*
 * Has only a public no-argument constructor.
 */
package com.elbevik.app.library.support.web;

/**
 * 功能：网页页面的辅助对象
 * <p>
 * BaseCommonWebViewAct keeps one per page (field {@code webHelper}); it holds no state and the page
 * calls nothing on it yet.
 */
public class WebViewHelper {
    public WebViewHelper() {
    }
}
