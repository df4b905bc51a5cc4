/*
 * After a recording stops, the shadow writes 2048 zero bytes to the recorder's output path, so
 * code that checks the recording file finds it present and not empty.
 */
package com.elbevik.app.klxt.teacher.testing;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's microphone for tests: Robolectric's MediaRecorder records nothing, so when a
 * recording stops this leaves a short stand-in recording in the file the recorder was given, as a
 * device's recorder does. Enable with @Config(shadows = ShadowMicrophone.class).
 */
@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {
    @Implementation
    @Override
    protected void stop() {
        // super.stop() runs first, so the recorder's own state changes before the file is written.
        // The output path must have been set, or FileOutputStream throws.
        super.stop();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(new byte[2048]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
