package com.iflytek.cloud;

/**
 * Stand-in for iFlytek MSC's SpeechConstant (the iFlytek speech SDK is not served here): the
 * parameter names given to SpeechRecognizer.setParameter. Only the ones the app sets.
 */
public class SpeechConstant {
    public static final String PARAMS = "params";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String TYPE_CLOUD = "cloud";
    public static final String RESULT_TYPE = "result_type";
    public static final String LANGUAGE = "language";
    public static final String ACCENT = "accent";
    public static final String VAD_BOS = "vad_bos";
    public static final String VAD_EOS = "vad_eos";
    public static final String ASR_PTT = "asr_ptt";

    private SpeechConstant() {
    }
}
