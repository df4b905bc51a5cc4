/*
 * Lists the two formats a saved recording can take.
 */
package com.lanvatia.media;

/**
 * Format in which the SDK saves recordings (AIConfig.getAudioFormat).
 */
public enum AudioFormat {
    mp3,
    wav
}
