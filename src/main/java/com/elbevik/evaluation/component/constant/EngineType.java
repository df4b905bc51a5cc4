/*
 * Maps each vendor to a fixed int. EngineFactory compares the configured types with these values,
 * and only LANVATIA has an engine.
 */
package com.elbevik.evaluation.component.constant;

/**
 * The speech-evaluation vendors; getType() is the int stored with each result as engineType.
 */
public enum EngineType {
    // 驰声 (the bundled com.lanvatia SDK)
    LANVATIA(1),
    // 先声
    SINGSOUND(2),
    // 声通
    SKEGN(3);

    private final int type;

    /**
     * Each constant carries its own int.
     */
    EngineType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
