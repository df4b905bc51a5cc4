package com.iflytek.cloud;

/**
 * Stand-in for iFlytek MSC's InitListener (the iFlytek speech SDK is a speech service this machine
 * must not reach): told once a recogniser is set up, with ErrorCode.SUCCESS or an error code.
 */
public interface InitListener {
    void onInit(int code);
}
