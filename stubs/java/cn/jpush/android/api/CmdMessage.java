/*
 * A plain holder that JPushMessageReceiver fills from command-result extras.
 */
package cn.jpush.android.api;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Stand-in for JPush's CmdMessage (the push SDK is not served): the result of an SDK command.
 */
public class CmdMessage implements Serializable {
    public int cmd;
    public int errorCode;
    public String msg;
    public transient Bundle extra;

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg='" + msg + "'}";
    }
}
