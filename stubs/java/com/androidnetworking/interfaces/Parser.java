/* Stand-in for Fast Android Networking's Parser (the library is not served here): turns a response body into an object; the app's Parser.Factory (set through AndroidNetworking.setParserFactory) picks one per target type. */
package com.androidnetworking.interfaces;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public interface Parser<F, T> {
    T convert(F value) throws IOException;

    /**
     * The library's Factory is an abstract class with more methods.
     */
    interface Factory {
        Parser<ResponseBody, ?> responseBodyParser(Type type);
    }
}
