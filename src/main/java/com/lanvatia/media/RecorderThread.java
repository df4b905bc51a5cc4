/*
 * Runs one recording end to end on a thread of its own. It reads requests from the Recorder's
 * shared Control, and AudioRecord frames become listener calls queued on a private single-thread
 * executor. Because of that queue the listener sees start, pauses and resumes, frames, and the
 * final stop or exception in exactly the order the loop produced them. The WAV file gets a zeroed
 * header first, then the PCM data, and the real header last. The AudioRecord is stopped and
 * released on every path, so one instance serves a single run.
 */
package com.lanvatia.media;

import android.media.AudioRecord;

import com.lanvatia.aiengine.inner.AILog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Body of the Recorder's recording thread: reads PCM frames of 100 ms from the AudioRecord, hands
 * each to the listener and appends it to recordParam.saveFile as a WAV file, until Recorder.stop
 * (then onRecordStop with the file) or Recorder.reset (interrupt; then nothing more is reported).
 * Listener calls go through a thread of their own, so a listener that waits for a lock never holds
 * up the recording thread that Recorder.reset joins.
 */
class RecorderThread implements Runnable {

    /**
     * Requests from Recorder to the recording thread; clearApply drops those left from the last
     * recording.
     */
    static class Control {
        /**
         * Pending requests stay set until the loop takes them or clearApply runs; every access is
         * synchronized because Recorder and the recording thread both touch them.
         */
        private boolean stopApplied;
        private boolean pauseApplied;
        private boolean resumeApplied;

        synchronized void clearApply() {
            stopApplied = false;
            pauseApplied = false;
            resumeApplied = false;
        }

        synchronized void stop() {
            stopApplied = true;
        }

        /**
         * Pause cancels a pending resume, and resume cancels a pending pause, so the last request
         * wins: pause followed by resume before the loop looks leaves only the resume.
         */
        synchronized void pause() {
            pauseApplied = true;
            resumeApplied = false;
        }

        synchronized void resume() {
            resumeApplied = true;
            pauseApplied = false;
        }

        /**
         * Unlike pause and resume, a stop request is not consumed, so the loop keeps seeing it
         * until clearApply.
         */
        synchronized boolean isStopApplied() {
            return stopApplied;
        }

        /**
         * Reading the flag also clears it, so each pause request acts at most once.
         */
        synchronized boolean takePause() {
            boolean applied = pauseApplied;
            pauseApplied = false;
            return applied;
        }

        synchronized boolean takeResume() {
            boolean applied = resumeApplied;
            resumeApplied = false;
            return applied;
        }
    }

    /**
     * 44 = 12 bytes of RIFF chunk header + 24 bytes of fmt chunk + 8 bytes of data chunk header.
     */
    private static final int WAV_HEADER_SIZE = 44;

    private final Recorder recorder;
    private final RecordParam recordParam;
    private final AudioRecord audioRecord;
    private final Recorder.Listener listener;
    /**
     * Belongs to this run only and is shut down when run ends, so callbacks from one recording
     * never mix with the next.
     */
    private final ExecutorService listenerExecutor = Executors.newSingleThreadExecutor();

    RecorderThread(Recorder recorder, RecordParam recordParam, AudioRecord audioRecord, Recorder.Listener listener) {
        this.recorder = recorder;
        this.recordParam = recordParam;
        this.audioRecord = audioRecord;
        this.listener = listener;
    }

    @Override
    public void run() {
        final Control control = recorder._control;
        RandomAccessFile file = null;
        long dataBytes = 0;
        boolean paused = false;
        RecorderException error = null;
        try {
            file = openFile();
            audioRecord.startRecording();
            // A start that leaves the recorder in any state other than recording becomes a
            // failure, so the loop never reads from an idle AudioRecord.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                throw new RecorderException("AudioRecord.startRecording() fail");
            }
            // Queued only after recording has really started, and always ahead of any frame.
            fire(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordStart(recorder);
                }
            });

            // The buffer holds 100 ms of audio, e.g. 16000 × 2 / 10 = 3200 bytes. The 2-byte floor
            // keeps it non-empty for tiny rates, such as rate 5 with 1-byte samples, which gives 0
            // bytes before the floor.
            byte[] buffer = new byte[Math.max(recordParam.sampleRate * recordParam.sampleBytes / 10, 2)];
            // The cast makes bytesPerSecond a long, so readBytes * 1000 / bytesPerSecond is
            // computed in long arithmetic.
            long bytesPerSecond = (long) recordParam.sampleRate * recordParam.sampleBytes;
            long startTime = System.currentTimeMillis();
            long readBytes = 0;
            while (!Thread.currentThread().isInterrupted() && !control.isStopApplied()) {
                // takePause is evaluated first, so the request is consumed even when already
                // paused and cannot fire later.
                if (control.takePause() && !paused) {
                    paused = true;
                    fire(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRecordPause(recorder);
                        }
                    });
                }
                if (control.takeResume() && paused) {
                    paused = false;
                    fire(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRecordResume(recorder);
                        }
                    });
                }

                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    throw new RecorderException("AudioRecord.read() fail " + read);
                }
                // A source that answers faster than it records (none on a device) is held to real
                // time, so the frames never outrun the listener.
                readBytes += read;
                // ahead is how far the audio read runs ahead of the wall clock. For example, 3200
                // bytes at 32000 bytes/s is 100 ms of audio; if 30 ms have passed, ahead is 70 and
                // the thread sleeps 70 ms.
                long ahead = readBytes * 1000 / bytesPerSecond - (System.currentTimeMillis() - startTime);
                if (read == 0 || ahead > 0) {
                    try {
                        // An empty read has no timing to go by, so the thread just waits 10 ms
                        // before reading again.
                        Thread.sleep(read == 0 ? 10 : ahead);
                    } catch (InterruptedException e) {
                        // Setting the interrupt flag again lets the loop condition end the loop
                        // and lets the check after finally skip all reporting.
                        Thread.currentThread().interrupt();
                    }
                }
                if (read == 0) {
                    continue;
                }
                // Reads go on while paused, but those frames are dropped: they are not written,
                // not counted in dataBytes and not passed on. The file and the duration therefore
                // cover only unpaused audio.
                if (paused) {
                    continue;
                }

                // The copy is needed because the next read reuses buffer while the listener may
                // still be handling this frame on its own thread.
                final byte[] frame = Arrays.copyOf(buffer, read);
                if (file != null) {
                    file.write(frame);
                }
                dataBytes += read;
                fire(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRecordFrame(recorder, frame);
                    }
                });
            }
        } catch (RecorderException e) {
            error = e;
        } catch (IOException e) {
            error = new RecorderException("write record file fail: " + e.getMessage());
        } catch (IllegalStateException e) {
            error = new RecorderException("AudioRecord fail: " + e.getMessage());
        } finally {
            try {
                // stop throws when the recorder never started, for example after a failed
                // startRecording; that exception is only logged, so release still runs.
                audioRecord.stop();
            } catch (IllegalStateException e) {
                AILog.w(Recorder.LOG_TAG, "AudioRecord.stop(): " + e.getMessage());
            }
            audioRecord.release();
            // The header is written even after a failure or an interrupt, so the partial file
            // still has a WAV header. A failure while closing is reported only if nothing failed
            // earlier, so the first cause is the one kept.
            if (file != null) {
                try {
                    closeFile(file, dataBytes);
                } catch (IOException e) {
                    if (error == null) {
                        error = new RecorderException("write record file fail: " + e.getMessage());
                    }
                }
            }
        }

        if (Thread.currentThread().isInterrupted()) {
            // Recorder.reset(): it clears the thread itself and nothing more is reported
            listenerExecutor.shutdownNow();
            return;
        }

        // Runs before the final callback is queued.
        recorder.clearRecThread();
        if (error != null) {
            final RecorderException exception = error;
            fire(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordException(recorder, exception);
                }
            });
        } else {
            // This is null when no file was saved.
            final String filePath = recordParam.saveFile;
            // Duration counts kept bytes only; 64000 bytes at 16000 Hz × 2 bytes is 2.0 s.
            final double duration = (double) dataBytes / (recordParam.sampleRate * recordParam.sampleBytes);
            fire(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordStop(recorder, filePath, duration);
                }
            });
        }
        // shutdown still runs the calls already queued, ending with the stop or exception call,
        // and then lets the executor thread end.
        listenerExecutor.shutdown();
    }

    /**
     * With no listener, nothing is queued, but the recording and the file go ahead as usual.
     */
    private void fire(Runnable call) {
        if (listener != null) {
            listenerExecutor.submit(call);
        }
    }

    /**
     * Opens saveFile (creating its directory) and leaves room for the WAV header; null when no file
     * is wanted.
     */
    private RandomAccessFile openFile() throws RecorderException {
        if (recordParam.saveFile == null) {
            return null;
        }
        File target = new File(recordParam.saveFile);
        File dir = target.getParentFile();
        // getParentFile is null for a bare file name, in which case no directory is created.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new RecorderException("create record directory fail: " + dir.getAbsolutePath());
        }
        try {
            RandomAccessFile file = new RandomAccessFile(target, "rw");
            // Truncating drops the tail of a longer file left at the same path, so no old bytes
            // follow the new data.
            file.setLength(0);
            // The zeroed placeholder makes PCM data start at byte 44; closeFile later seeks back
            // and overwrites it.
            file.write(new byte[WAV_HEADER_SIZE]);
            return file;
        } catch (IOException e) {
            throw new RecorderException("open record file fail: " + e.getMessage());
        }
    }

    /**
     * Writes the WAV header for dataBytes of mono PCM in front of the data and closes the file.
     */
    private void closeFile(RandomAccessFile file, long dataBytes) throws IOException {
        try {
            int sampleRate = recordParam.sampleRate;
            int bitsPerSample = recordParam.sampleBytes * 8;
            int byteRate = sampleRate * recordParam.sampleBytes;
            file.seek(0);
            file.writeBytes("RIFF");
            // The RIFF size counts everything after its own 8 bytes, e.g. 32000 data bytes give
            // 32000 + 44 − 8 = 32036.
            writeIntLE(file, (int) (dataBytes + WAV_HEADER_SIZE - 8));
            file.writeBytes("WAVE");
            file.writeBytes("fmt ");
            writeIntLE(file, 16);
            writeShortLE(file, 1); // PCM
            writeShortLE(file, 1); // mono
            writeIntLE(file, sampleRate);
            writeIntLE(file, byteRate);
            // The block align equals sampleBytes here, 2 for 16-bit.
            writeShortLE(file, recordParam.sampleBytes);
            writeShortLE(file, bitsPerSample);
            file.writeBytes("data");
            writeIntLE(file, (int) dataBytes);
        } finally {
            // The file is closed even when writing the header throws, and the IOException still
            // reaches run.
            file.close();
        }
    }

    /**
     * RandomAccessFile.write keeps only the low 8 bits of each value, so 32000 (0x7D00) goes out
     * as 00 7D 00 00.
     */
    private static void writeIntLE(RandomAccessFile file, int value) throws IOException {
        file.write(value & 0xff);
        file.write((value >> 8) & 0xff);
        file.write((value >> 16) & 0xff);
        file.write((value >> 24) & 0xff);
    }

    private static void writeShortLE(RandomAccessFile file, int value) throws IOException {
        file.write(value & 0xff);
        file.write((value >> 8) & 0xff);
    }
}
