/* Stand-in for Fast Android Networking's Priority (the library is not served here): accepted by the builders but not acted on; every request starts as soon as a thread is free. */
package com.androidnetworking.common;

/**
 * Lacks the library's LOW and IMMEDIATE.
 */
public enum Priority {
    MEDIUM, HIGH
}
