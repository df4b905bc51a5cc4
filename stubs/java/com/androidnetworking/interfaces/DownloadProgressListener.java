/* Stand-in for Fast Android Networking's DownloadProgressListener (the library is not served here): bytes saved so far and the total (-1 when the server gives no length), on the main thread. */
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
