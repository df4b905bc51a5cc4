/*
 * Marks where evaluation audio comes from. A caller tells the two cases apart by their concrete
 * class, and only InnerRecorder carries the settings the recorder needs.
 */
package com.lanvatia.aiengine;

import com.lanvatia.media.RecordParam;

/**
 * Where the audio of an evaluation comes from: OuterFeed when the caller pushes it through
 * Engine.feed, InnerRecorder when the SDK's Recorder records it with recordParam.
 */
public abstract class AudioSrc {

    /**
     * The private constructor lets only the nested classes extend AudioSrc, so a source is always
     * OuterFeed or InnerRecorder.
     */
    private AudioSrc() {
    }

    public static final class OuterFeed extends AudioSrc {
        public OuterFeed() {
        }
    }

    public static final class InnerRecorder extends AudioSrc {
        public final RecordParam recordParam;

        public InnerRecorder(RecordParam recordParam) {
            this.recordParam = recordParam;
        }
    }
}
