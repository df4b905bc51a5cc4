/* Stand-in for Fast Android Networking's ConnectionQuality (the library is not served here): bands of the bandwidth measured from responses (see internal/Engine). */
package com.androidnetworking.common;

public enum ConnectionQuality {
    POOR, MODERATE, GOOD, EXCELLENT, UNKNOWN
}
