/*
 * Gson fills this envelope by matching the JSON keys to the capitalised field names. isOk turns
 * ResultCode into the success test, and ResultMessage carries the server's text for any other
 * code.
 */
package com.elbevik.app.library.network.model;

/**
 * The server's answer envelope, parsed by Gson: {"ResultCode": 1, "ResultMessage": "...", "Value": ...}.
 * A ResultCode of 1 is success; any other code carries the server's message.
 */
public class ApiResult<T> {
    /**
     * The field names match the JSON keys exactly because Gson maps by field name by default, so
     * renaming a field stops that key from being read.
     */
    private int ResultCode;
    private String ResultMessage;
    private T Value;

    public int getResultCode() {
        return ResultCode;
    }

    public void setResultCode(int resultCode) {
        ResultCode = resultCode;
    }

    public String getResultMessage() {
        return ResultMessage;
    }

    public void setResultMessage(String resultMessage) {
        ResultMessage = resultMessage;
    }

    public T getValue() {
        return Value;
    }

    public void setValue(T value) {
        Value = value;
    }

    public boolean isOk() {
        // Any other code counts as a failure, including 0, which Gson leaves in place when the key
        // is absent.
        return ResultCode == 1;
    }

    @Override
    public String toString() {
        return "ApiResult{ResultCode=" + ResultCode + ", ResultMessage='" + ResultMessage + "', Value=" + Value + "}";
    }
}
