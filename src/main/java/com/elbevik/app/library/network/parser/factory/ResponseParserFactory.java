/*
 * Plugs into the networking library's Parser.Factory so that every ResponseBody is turned into the
 * requested Type by one shared Gson instance.
 */
package com.elbevik.app.library.network.parser.factory;

import com.androidnetworking.interfaces.Parser;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Parses every answer body with Gson into the type of the TypeToken the caller gives.
 */
public class ResponseParserFactory implements Parser.Factory {
    /**
     * One instance serves every parser this factory creates; Gson instances can be shared across
     * threads.
     */
    private final Gson gson = new Gson();

    @Override
    public Parser<ResponseBody, ?> responseBodyParser(final Type type) {
        return new Parser<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws java.io.IOException {
                try {
                    return gson.fromJson(body.charStream(), type);
                } finally {
                    // Closing in finally releases the body even when Gson throws on malformed
                    // JSON, and that exception still reaches the caller.
                    body.close();
                }
            }
        };
    }
}
