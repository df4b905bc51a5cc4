/*
 * Adds one-shot voice input to a screen. Once the microphone permission is granted, startListening
 * configures a single recognizer that is kept for the screen's life and starts a session. Result
 * pieces collect in one buffer until the last one arrives, and the text then goes to onRecognized.
 * Pausing stops an active session, and destroying the screen cancels and frees the recognizer.
 */
package com.elbevik.app.klxt.teacher.base;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.List;

/**
 * A screen with voice input (iFlytek speech to text): startVoiceInput asks for the microphone,
 * listens once, and hands the whole recognised text to onRecognized; insertRecognizedText puts
 * such text into an edit box at its cursor.
 */
public abstract class BaseIflytekActivity extends BaseAppActivity<MvpBase.MvpPresenter> {
    /**
     * Request code of the microphone permission asked for by startVoiceInput.
     */
    protected static final int REQUEST_CODE_VOICE_INPUT = 101;

    /**
     * Made on first use and reused for later inputs; it becomes null again after onDestroy.
     */
    private SpeechRecognizer recognizer;
    /**
     * Holds the pieces of the current session; it is cleared at each start, after delivery and on
     * error.
     */
    private final StringBuilder recognizedText = new StringBuilder();

    /**
     * The text of one finished voice input; not called when nothing was recognised.
     */
    protected abstract void onRecognized(String text);

    /**
     * Starts one voice input once the microphone may be used.
     */
    protected void startVoiceInput() {
        checkAndRequestPermissions(getString(R.string.common_permission_app_microphone), REQUEST_CODE_VOICE_INPUT,
                PermissionConstants.AUDIO_PERMISSIONS);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Listening starts only when all the audio permissions are in the granted list. A partial
        // grant, or another request code, does nothing.
        if (requestCode == REQUEST_CODE_VOICE_INPUT && perms.size() == PermissionConstants.AUDIO_PERMISSIONS.length) {
            startListening();
        }
    }

    /**
     * Inserts text at the cursor of editText (replacing a selection); the box's filters, such as
     * its length limit, still apply.
     */
    protected void insertRecognizedText(EditText editText, String text) {
        if (editText == null || TextUtils.isEmpty(text)) {
            return;
        }
        Editable editable = editText.getText();
        // A box without a cursor reports -1, which becomes 0, so the text goes at the start. The
        // min and max calls also handle a selection made backwards.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editable.replace(Math.min(start, end), Math.max(start, end), text);
        // The cursor goes after the inserted text, capped at the new length because filters may
        // keep less. For example, with a max length of 5, inserting XYZ into abcd at 4 keeps only
        // X, and min(7, 5) puts the cursor at 5.
        editText.setSelection(Math.min(Math.min(start, end) + text.length(), editable.length()));
    }

    private void startListening() {
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createRecognizer(this, new InitListener() {
                @Override
                public void onInit(int code) {
                    // A failed init only shows the error code; the recognizer is still used
                    // afterwards.
                    if (code != ErrorCode.SUCCESS) {
                        showMessage(ToastUtil.ToastType.ERROR, getString(R.string.common_voice_input_fail, String.valueOf(code)));
                    }
                }
            });
        }
        // Clearing the parameters first means each session starts only from the settings below.
        recognizer.setParameter(SpeechConstant.PARAMS, null);
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        recognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
        // These are silence limits in milliseconds: the session ends if nothing is said within
        // 4000 ms, or 1000 ms after speech stops.
        recognizer.setParameter(SpeechConstant.VAD_BOS, "4000");
        recognizer.setParameter(SpeechConstant.VAD_EOS, "1000");
        // A value of 1 keeps punctuation in the recognised text.
        recognizer.setParameter(SpeechConstant.ASR_PTT, "1");
        // Drops leftovers from a session that ended without a last result.
        recognizedText.setLength(0);
        int code = recognizer.startListening(recognizerListener);
        if (code != ErrorCode.SUCCESS) {
            showMessage(ToastUtil.ToastType.ERROR, getString(R.string.common_voice_input_fail, String.valueOf(code)));
        } else {
            showMessage(ToastUtil.ToastType.TEXT, getString(R.string.common_voice_input_begin));
        }
    }

    private final RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            recognizedText.append(parseResult(results.getResultString()));
            // Text from a session that ends while the screen is closing is not delivered.
            if (isLast && !isFinishing()) {
                String text = recognizedText.toString();
                recognizedText.setLength(0);
                if (!TextUtils.isEmpty(text)) {
                    onRecognized(text);
                }
            }
        }

        @Override
        public void onError(SpeechError error) {
            recognizedText.setLength(0);
            if (!isFinishing()) {
                showMessage(ToastUtil.ToastType.ERROR, getString(R.string.common_voice_input_fail, error.getPlainDescription(true)));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Joins the words of one result piece: {"ws":[{"cw":[{"w":"..."}]}, ...]}, the first candidate
     * of each word.
     */
    private static String parseResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            // For example, {"ws":[{"cw":[{"w":"ni"}]},{"cw":[{"w":"hao"}]}]} gives nihao; a word
            // with no candidates adds nothing.
            JSONArray words = JSON.parseObject(json).getJSONArray("ws");
            for (int i = 0; words != null && i < words.size(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                if (candidates != null && !candidates.isEmpty()) {
                    JSONObject first = candidates.getJSONObject(0);
                    text.append(first.getString("w"));
                }
            }
        } catch (Exception e) {
            // A piece that is not the expected JSON adds nothing.
        }
        return text.toString();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops recording when the screen is paused, so the microphone is not held in the
        // background.
        if (recognizer != null && recognizer.isListening()) {
            recognizer.stopListening();
        }
    }

    @Override
    protected void onDestroy() {
        if (recognizer != null) {
            // Cancel comes before destroy so that no callback reaches a destroyed screen. The
            // field is set to null so that a later start would build a new recognizer.
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
        super.onDestroy();
    }
}
