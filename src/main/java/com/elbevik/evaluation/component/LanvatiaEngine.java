/*
 * Connects the com.lanvatia SDK to the base engine's callbacks. init registers recorder start and
 * stop with the shared RecorderNotify and creates the SDK Engine asynchronously. It synchronizes
 * on this with releaseEngine, so an engine created after release is destroyed at once.
 * startEvaluation records into a fresh WAV path and starts the SDK. The result listener takes only
 * the final result or an error, parses it by language through EvalHelper and passes it to
 * notifyResult. evaluating marks the span from a successful start until the result, a failed stop
 * or release.
 */
package com.elbevik.evaluation.component;

import android.text.TextUtils;

import com.elbevik.evaluation.component.constant.EvalLanguage;
import com.elbevik.evaluation.component.model.AuthInfo;
import com.elbevik.evaluation.component.model.EvalConfig;
import com.elbevik.evaluation.component.model.EvalResponse;
import com.elbevik.evaluation.component.parser.AuthStore;
import com.elbevik.evaluation.component.parser.EvalHelper;
import com.lanvatia.aiengine.AudioSrc;
import com.lanvatia.aiengine.Engine;
import com.lanvatia.aiengine.EvalResult;
import com.lanvatia.aiengine.EvalResultListener;
import com.lanvatia.aiengine.RecorderNotify;
import com.lanvatia.aiengine.RetValue;
import com.lanvatia.media.RecordParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 驰声 engine on the bundled com.lanvatia SDK: the SDK's Recorder records the reading into a WAV file
 * under the config's savePath while the SDK's Engine evaluates it; the engine's last result (or
 * error) is parsed by EvalHelper.
 */
public class LanvatiaEngine extends BaseEvaluationEngine {

    /**
     * The SDK's id for "the engine is not created".
     */
    private static final int ERR_NOT_CREATED = 900013;

    /**
     * Null until creation succeeds and again after release. Readers copy it into a local first.
     */
    private volatile Engine engine;
    /**
     * True between a successful start and the final result, a failed stop or release. It gates
     * stop and the cancel report.
     */
    private volatile boolean evaluating;
    /**
     * The start moment used to compute the cost passed to the parser, which includes the recording
     * time.
     */
    private volatile long startTime;
    /**
     * The file the recorder was told to write. It is used when the result carries no path of its
     * own.
     */
    private String audioPath;

    LanvatiaEngine(EvalLanguage language, EvalConfig config) {
        super(language, config);
    }

    @Override
    protected void init() {
        // RecorderNotify is a shared instance. Each engine's init replaces the listener and any
        // engine's release clears it, so only the latest engine hears recorder events.
        RecorderNotify.sharedInstance().setListener(new RecorderNotify.Listener() {
            @Override
            public void onRecordStart() {
                notifyRecordStart();
            }

            @Override
            public void onRecordStop() {
                notifyRecordStop();
            }
        });
        Engine.create(config.getContext(), buildEngineConfig(), new Engine.CreateCallback() {
            @Override
            public void onSuccess(Engine created) {
                // Shares the lock with releaseEngine. Without it, a release that read the field as
                // null could miss an engine stored a moment later, leaving it alive.
                synchronized (LanvatiaEngine.this) {
                    if (isReleased()) {
                        created.destroy();
                        return;
                    }
                    engine = created;
                }
                notifyReady();
            }

            @Override
            public void onFail(RetValue ret) {
                // The SDK's errId and error are stored for getErrorMessage and reported as
                // onError.
                notifyInitError(ret.errId, ret.error);
            }
        });
    }

    @Override
    protected void startEvaluation(String refText) {
        // A local copy, because release can null the field on another thread.
        Engine current = engine;
        if (current == null) {
            // Evaluating before onReady fails through the EvalCallback with ERR_NOT_CREATED
            // instead of throwing.
            notifyFailure(ERR_NOT_CREATED, "the evaluation engine is not ready");
            return;
        }
        RecordParam recordParam = new RecordParam();
        // A new file per evaluation, named after the current milliseconds.
        audioPath = buildAudioPath();
        recordParam.saveFile = audioPath;
        startTime = System.currentTimeMillis();
        RetValue ret = current.start(config.getContext(), new AudioSrc.InnerRecorder(recordParam),
                new StringBuilder(), buildRequest(refText, recordParam), resultListener);
        // A nonzero errId means the start failed. evaluating stays false, so a later stop does
        // nothing.
        if (ret.errId != 0) {
            notifyFailure(ret.errId, ret.error);
            return;
        }
        evaluating = true;
        notifyStart();
    }

    @Override
    public void stop() {
        Engine current = engine;
        // Ignored before creation, after release, or when no evaluation is running.
        if (current == null || !evaluating) {
            return;
        }
        // On success the result comes later through resultListener. Only a failed stop is handled
        // here, by cancelling and reporting.
        RetValue ret = current.stop();
        if (ret.errId != 0) {
            evaluating = false;
            current.cancel();
            notifyFailure(ret.errId, ret.error);
        }
    }

    @Override
    protected void releaseEngine() {
        // Cleared first, so recorder events during teardown are not forwarded.
        RecorderNotify.sharedInstance().setListener(null);
        Engine current;
        // Swaps the field out under the same lock as the creation callback, so either the created
        // engine is destroyed there or it is taken here.
        synchronized (this) {
            current = engine;
            engine = null;
        }
        if (current != null) {
            current.cancel();
            current.destroy();
        }
        // Still true means no result was delivered, so the listener hears onCancel once.
        if (evaluating) {
            evaluating = false;
            notifyCancel();
        }
    }

    private final EvalResultListener resultListener = new EvalResultListener() {
        @Override
        public void onEvalResult(String tokenId, EvalResult result) {
            // Intermediate results are skipped. Only the last one ends the evaluation.
            if (result.isLast()) {
                deliver(result);
            }
        }

        @Override
        public void onError(String tokenId, EvalResult result) {
            // Errors take the same path as results. EvalHelper turns the error JSON into the
            // response.
            deliver(result);
        }

        @Override
        public void onBinResult(String tokenId, EvalResult result) {
        }

        @Override
        public void onVad(String tokenId, EvalResult result) {
        }

        @Override
        public void onSoundIntensity(String tokenId, EvalResult result) {
        }

        @Override
        public void onOther(String tokenId, EvalResult result) {
        }
    };

    /**
     * Parses the engine's final JSON (a score or an error) with the recording it was made from.
     */
    private void deliver(EvalResult result) {
        // Cleared first, so a stop or release after the result neither stops nor cancels again.
        evaluating = false;
        long cost = System.currentTimeMillis() - startTime;
        // The SDK's own recording path wins. Otherwise the path passed in RecordParam is used.
        String path = result.recFilePath() != null ? result.recFilePath() : audioPath;
        EvalResponse response;
        if (language == EvalLanguage.CHINESE) {
            // The child setting from AuthStore goes to the parser as 1 or 0.
            response = EvalHelper.parseChineseResult(config, result.text(), path, cost, AuthStore.isChild() ? 1 : 0);
        } else {
            response = EvalHelper.parseEnglishResult(config, cost, result.text(), path);
        }
        notifyResult(response);
    }

    private AuthInfo getAuth() {
        // Credentials in the config take precedence over the stored ones.
        return config.getAuth() != null ? config.getAuth() : AuthStore.getAuth();
    }

    private JSONObject buildEngineConfig() {
        AuthInfo auth = getAuth();
        JSONObject cfg = new JSONObject();
        try {
            cfg.put("appKey", auth.getAppKey());
            cfg.put("secretKey", auth.getSecretKey());
        } catch (JSONException e) {
            // only thrown for non-finite numbers
        }
        return cfg;
    }

    /**
     * Start parameters: who evaluates (app), the recorded audio, and what is read (request: core
     * type and resource from EvalHelper, reference text, full score).
     */
    private JSONObject buildRequest(String refText, RecordParam recordParam) {
        JSONObject param = new JSONObject();
        try {
            JSONObject app = new JSONObject();
            app.put("userId", config.getUserId());
            app.put("warrantId", getAuth().getWarrantId());

            JSONObject audio = new JSONObject();
            audio.put("audioType", "wav");
            // The audio block repeats RecordParam's sample rate, sample size and channels, so the
            // engine reads the recording in the format it was made in.
            audio.put("sampleRate", recordParam.sampleRate);
            audio.put("sampleBytes", recordParam.sampleBytes);
            audio.put("channel", recordParam.channel);

            JSONObject request = new JSONObject();
            request.put("coreType", EvalHelper.buildResourceKey(config.getCoreType(), config.getMode()));
            if (language == EvalLanguage.CHINESE) {
                // Only Chinese requests carry a res key, chosen by core type and the child
                // setting.
                request.put("res", EvalHelper.buildChnKey(config.getCoreType(), AuthStore.isChild()));
            }
            request.put("refText", refText);
            // rank carries the config's full score.
            request.put("rank", config.getFullScore());
            request.put("attachAudioUrl", 1);

            param.put("app", app);
            param.put("audio", audio);
            param.put("request", request);
            // VAD is sent as 1 or 0 from the config flag.
            param.put("vadEnable", config.getVad() ? 1 : 0);
        } catch (JSONException e) {
            // only thrown for non-finite numbers
        }
        return param;
    }

    /**
     * A new WAV file in the config's savePath, or in the app's cache dir when none is set.
     */
    private String buildAudioPath() {
        String dir = config.getSavePath();
        if (TextUtils.isEmpty(dir)) {
            dir = config.getContext().getCacheDir().getAbsolutePath();
        }
        // With no save path, the cache directory is used, for example
        // <cacheDir>/eval_<millis>.wav.
        return new File(dir, "eval_" + System.currentTimeMillis() + ".wav").getAbsolutePath();
    }
}
