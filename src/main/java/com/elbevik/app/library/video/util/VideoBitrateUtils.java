/*
 * Holds only a static helper; the rate grows linearly with the pixel count.
 */
package com.elbevik.app.library.video.util;

/**
 * Works out a video bit rate for the recorders from the number of pixels in a frame, e.g.
 * 656640 for 1080 x 608.
 */
public class VideoBitrateUtils {

    /** Frames per second the recorders ask the camera for. */
    private static final int FRAME_RATE = 25;
    /** Bits per pixel per frame for low-motion footage with H.264. */
    private static final float BITS_PER_PIXEL = 0.07f;

    /**
     * Private, so the class is never instantiated.
     */
    private VideoBitrateUtils() {
    }

    /**
     * Returns the bit rate in bits per second for frames of pixelCount pixels at 25 frames per
     * second: pixelCount * 25 * 0.07, so 656640 pixels give 1149120 (about 1.1 Mbps).
     */
    public static int getBitrate(int pixelCount) {
        // Math.round on the float product gives the nearest int; 1280 x 720 = 921600 pixels gives
        // 1612800.
        return Math.round(pixelCount * FRAME_RATE * BITS_PER_PIXEL);
    }
}
