package com.king.zxing;

/**
 * Stand-in for zxing-lite 1.x's OnCaptureCallback (jenly1314, not served here): receives the text
 * of a scanned code.
 */
public interface OnCaptureCallback {

    /**
     * @return true when the callback handled the result itself
     */
    boolean onResultCallback(String result);
}
