package com.daimajia.swipe.util;

/**
 * Stand-in for AndroidSwipeLayout's Attributes (daimajia, not served here).
 */
public class Attributes {

    /**
     * Single lets one row of a list be open at a time, Multiple any number.
     */
    public enum Mode {
        Single,
        Multiple
    }
}
