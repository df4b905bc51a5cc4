/* Stand-in for Fast Android Networking's UploadProgressListener (the library is not served here): request-body bytes written so far, on the main thread. */
package com.androidnetworking.interfaces;

public interface UploadProgressListener {
    void onProgress(long bytesUploaded, long totalBytes);
}
