/* Stand-in for Fast Android Networking's ConnectionQualityChangeListener (the library is not served here): told, on the main thread, when the measured bandwidth moves to another ConnectionQuality. */
package com.androidnetworking.interfaces;

import com.androidnetworking.common.ConnectionQuality;

public interface ConnectionQualityChangeListener {
    void onChange(ConnectionQuality currentConnectionQuality, int currentBandwidth);
}
