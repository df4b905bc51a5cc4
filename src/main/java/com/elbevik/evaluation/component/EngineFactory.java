/*
 * Chooses the vendor engine type by language, builds the matching engine and starts its init
 * before returning it. Because all engine events are posted to the main looper, callbacks set on
 * the main thread right after create still receive the readiness report.
 */
package com.elbevik.evaluation.component;

import com.elbevik.evaluation.component.constant.EngineType;
import com.elbevik.evaluation.component.constant.EvalLanguage;
import com.elbevik.evaluation.component.model.EvalConfig;

/**
 * Makes the evaluation engine for a language: englishEngineType or chineseEngineType (an
 * EngineType's getType()) names the vendor. The engine starts readying itself at once.
 */
public final class EngineFactory {

    /**
     * Only static use.
     */
    private EngineFactory() {
    }

    /**
     * @throws IllegalArgumentException for a vendor whose SDK the app does not bundle (only
     *                                  LANVATIA is)
     */
    public static BaseEvaluationEngine create(EvalLanguage language, int englishEngineType,
                                              int chineseEngineType, EvalConfig config) {
        // Only CHINESE selects chineseEngineType; ENGLISH uses englishEngineType.
        int engineType = language == EvalLanguage.CHINESE ? chineseEngineType : englishEngineType;
        BaseEvaluationEngine engine;
        // Only LANVATIA has an engine class here. SINGSOUND, SKEGN or any other value throws.
        if (engineType == EngineType.LANVATIA.getType()) {
            engine = new LanvatiaEngine(language, config);
        } else {
            throw new IllegalArgumentException("no evaluation engine of type " + engineType);
        }
        // init runs before the caller gets the engine, so readying starts without a further call.
        engine.init();
        return engine;
    }
}
