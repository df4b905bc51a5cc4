/*
 * A plain holder that JPushMessageReceiver fills from custom-message extras.
 */
package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Stand-in for JPush's CustomMessage (the push SDK is not served): a pass-through message that
 * shows no notification.
 */
public class CustomMessage implements Serializable {
    public String messageId;
    public String title;
    public String message;
    public String contentType;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', title='" + title + "', message='" + message
                + "', contentType='" + contentType + "', extra='" + extra + "'}";
    }
}
