/*
 * Holds one engine message as a mutable value with public getters and protected setters, so it is
 * built up field by field and then only read. Until a setter runs, type is UNKNOWN, isLast is
 * false and every other field is null. An error has no field of its own: setTextAsError writes it
 * into text as JSON, beside the token and the last-message flag.
 */
package com.lanvatia.aiengine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message of an evaluation: the engine's JSON text (or binary data for BIN), the token of the
 * evaluation it belongs to, whether it is the last one, and the recording file once known. Only
 * the SDK fills it in, so the setters are protected.
 */
public class EvalResult {

    public enum Type {
        RESULT,
        ERROR,
        VAD,
        SOUND_INTENSITY,
        BIN,
        UNKNOWN
    }

    private String tokenId;
    private boolean isLast;
    private Type type = Type.UNKNOWN;
    private String text;
    private byte[] data;
    private String recFilePath;

    public String tokenId() {
        return tokenId;
    }

    public boolean isLast() {
        return isLast;
    }

    public Type type() {
        return type;
    }

    /**
     * The engine's JSON text; null for BIN results.
     */
    public String text() {
        return text;
    }

    public byte[] data() {
        return data;
    }

    public String recFilePath() {
        return recFilePath;
    }

    protected void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    protected void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    protected void setType(Type type) {
        this.type = type;
    }

    protected void setText(String text) {
        this.text = text;
    }

    /**
     * Sets the text to an error JSON in the engine's own form: {"errId":..,"error":".."}.
     */
    protected void setTextAsError(int errId, String error) {
        JSONObject json = new JSONObject();
        // If a put throws, the exception is swallowed and text still receives whatever JSON was
        // built so far, so the old text is always replaced.
        try {
            json.put("errId", errId);
            json.put("error", error);
        } catch (JSONException e) {
            // only thrown for non-finite numbers
        }
        this.text = json.toString();
    }

    protected void setData(byte[] data) {
        this.data = data;
    }

    protected void setRecFilePath(String recFilePath) {
        this.recFilePath = recFilePath;
    }

    @Override
    public String toString() {
        // data is printed only as its length, such as "3200 bytes", or as null; the bytes
        // themselves never show up in the string.
        return "EvalResult{" +
                "tokenId='" + tokenId + '\'' +
                ", isLast=" + isLast +
                ", type=" + type +
                ", text='" + text + '\'' +
                ", data=" + (data != null ? data.length + " bytes" : null) +
                ", recFilePath='" + recFilePath + '\'' +
                '}';
    }
}
