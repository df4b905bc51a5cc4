/*
 * Carries the outcome of parsing one engine reply. It holds a status code and message, the raw and
 * re-serialized JSON, the local audio path and remote URL, and either the English or the Chinese
 * result object. EvalHelper fills it on both success and failure, so callers must check the code
 * first.
 */
package com.elbevik.evaluation.component.model;

public class EvalResponse {

    /**
     * The raw engine text as it was received, stored even when parsing fails.
     */
    private String json;
    /**
     * The fastjson serialization of whichever result object the parser filled.
     */
    private String resultJson;
    private String audioPath;
    /**
     * 1 after a successful parse, and -100 for a local parse or audio-file failure. Otherwise it
     * holds the engine's errId.
     */
    private int code;
    private String message;
    /**
     * parseEnglishResult fills this field, while parseChineseResult fills chnResult instead and
     * leaves this one null.
     */
    private EvalResult2 result;
    private ChnEvalResult chnResult;
    private String audioUrl;

    public String getResultJson() {
        return resultJson;
    }

    public void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }

    public EvalResult2 getResult() {
        return result;
    }

    public void setResult(EvalResult2 result) {
        this.result = result;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ChnEvalResult getChnResult() {
        return chnResult;
    }

    public void setChnResult(ChnEvalResult chnResult) {
        this.chnResult = chnResult;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
