/* Stand-in for Fast Android Networking's ParsedRequestListener (the library is not served here): gets the parsed body or the error of an async request, on the main thread. */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface ParsedRequestListener<T> {
    void onResponse(T response);

    void onError(ANError anError);
}
