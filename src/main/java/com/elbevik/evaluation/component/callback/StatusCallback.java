/*
 * Reports engine start, volume changes, and faults with a code and description.
 */
package com.elbevik.evaluation.component.callback;

/**
 * 测评引擎状态回调
 */
public interface StatusCallback {
    void onBegin();
    void onVolume(int volume);
    void onFault(int code,String desc);
}
