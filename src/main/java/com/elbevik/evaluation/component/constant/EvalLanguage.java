/*
 * Only CHINESE switches EngineFactory and LanvatiaEngine to their Chinese branches.
 */
package com.elbevik.evaluation.component.constant;

/**
 * Language of the evaluated text; it decides which engine type and which result parser are used.
 */
public enum EvalLanguage {
    ENGLISH,
    CHINESE
}
