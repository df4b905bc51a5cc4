/*
 * Holds mutable recording settings in public fields, with a copy constructor and a shallow clone.
 * The defaults give 16000 × 2 × 1 = 32000 bytes of PCM per second.
 */
package com.lanvatia.media;

/**
 * How the Recorder records: PCM sample rate, bytes per sample and channels, and the WAV file the
 * recording is saved to (none when saveFile is null). Defaults: 16000 Hz, 16 bit, mono.
 */
public class RecordParam implements Cloneable {
    public int sampleRate = 16000;
    public int sampleBytes = 2;
    public int channel = 1;
    public String saveFile;

    public RecordParam() {
    }

    /**
     * Copies every field, so later edits to other do not reach this copy.
     */
    public RecordParam(RecordParam other) {
        this.sampleRate = other.sampleRate;
        this.sampleBytes = other.sampleBytes;
        this.channel = other.channel;
        this.saveFile = other.saveFile;
    }

    /**
     * Rejects values AudioRecord cannot record: a sample rate that is not positive, or a sample
     * size other than 1 or 2 bytes.
     */
    public void filterParams() throws RecorderException {
        if (sampleRate <= 0) {
            throw new RecorderException("illegal sampleRate: " + sampleRate);
        }
        if (sampleBytes != 1 && sampleBytes != 2) {
            throw new RecorderException("illegal sampleBytes: " + sampleBytes);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies each field; saveFile is an immutable String, so the clone shares
        // nothing mutable with the original.
        return super.clone();
    }
}
