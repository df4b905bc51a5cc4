/* Stand-in for Fast Android Networking's ANRequest (the library is not served here): one HTTP request, built by the nested
 * builders (GET, POST with a form / string / byte / file body, multipart upload, download to a file) and sent through OkHttp,
 * either blocking on the caller's thread (executeFor*) or on a worker thread (getAsParsed, startDownload). Every listener is
 * called on the Android main thread. */
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.Parser;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.androidnetworking.internal.Engine;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ANRequest {
    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    /** What the response body becomes. */
    private enum Mode { PARSED, STRING, DOWNLOAD }

    private final String method;
    private final String url;
    private final Object tag;
    private final Headers headers;
    private final RequestBody body;
    private final OkHttpClient client;
    private final Executor executor;
    private final File downloadFile;

    private volatile AnalyticsListener analyticsListener;
    private volatile UploadProgressListener uploadProgressListener;
    private volatile DownloadProgressListener downloadProgressListener;

    private ANRequest(Builder<?> builder, String method, RequestBody body, File downloadFile) {
        this.method = method;
        this.url = builder.url;
        this.tag = builder.tag;
        this.headers = builder.headers.build();
        this.client = builder.client;
        this.executor = builder.executor;
        this.body = body;
        this.downloadFile = downloadFile;
    }

    public ANRequest setAnalyticsListener(AnalyticsListener listener) {
        this.analyticsListener = listener;
        return this;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        this.uploadProgressListener = listener;
        return this;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        this.downloadProgressListener = listener;
        return this;
    }

    /** Blocking: sends on the caller's thread and parses the body with the parser factory's parser for the token's type. */
    @SuppressWarnings("unchecked")
    public <T> ANResponse<T> executeForParsed(TypeToken<T> typeToken) {
        return (ANResponse<T>) send(Engine.start(tag), Mode.PARSED, typeToken.getType());
    }

    /** Blocking: sends on the caller's thread and returns the body as a string. */
    @SuppressWarnings("unchecked")
    public ANResponse<String> executeForString() {
        return (ANResponse<String>) send(Engine.start(tag), Mode.STRING, null);
    }

    /** Async: like executeForParsed, off the main thread, with the outcome given to listener on the main thread. */
    @SuppressWarnings("unchecked")
    public <T> void getAsParsed(TypeToken<T> typeToken, ParsedRequestListener<T> listener) {
        Engine.Running running = Engine.start(tag);
        Type type = typeToken.getType();
        runAsync(() -> {
            ANResponse<?> response = send(running, Mode.PARSED, type);
            Engine.onMain(() -> {
                if (response.isSuccess()) {
                    listener.onResponse((T) response.getResult());
                } else {
                    listener.onError(response.getError());
                }
            });
        });
    }

    /** Async: saves the body to dirPath/fileName (directories created), then tells listener on the main thread. */
    public void startDownload(DownloadListener listener) {
        Engine.Running running = Engine.start(tag);
        runAsync(() -> {
            ANResponse<?> response = send(running, Mode.DOWNLOAD, null);
            Engine.onMain(() -> {
                if (response.isSuccess()) {
                    listener.onDownloadComplete();
                } else {
                    listener.onError(response.getError());
                }
            });
        });
    }

    /**
     * Only MultiPartBuilder can set an executor; other requests run on Engine's.
     */
    private void runAsync(Runnable task) {
        (executor != null ? executor : Engine.executor()).execute(task);
    }

    /** Sends the request on this thread and turns the answer into the mode's result, or into an ANError. */
    private ANResponse<?> send(Engine.Running running, Mode mode, Type type) {
        long start = System.currentTimeMillis();
        try {
            Request request;
            try {
                request = newRequest();
            } catch (RuntimeException e) { // the URL or the klxt.server value does not parse
                return failure("connectionError", 0, null, e);
            }
            // A body of unknown length (-1) counts as 0 bytes sent.
            long bytesSent = request.body() == null ? 0 : Math.max(0, request.body().contentLength());
            Call call = Engine.client(client).newCall(request);
            running.attach(call);
            try (Response response = call.execute()) {
                ResponseBody responseBody = response.body();
                // Everything except a successful download is read fully into memory first, so an
                // HTTP error on a download writes no file and its body becomes the error body.
                if (!response.isSuccessful() || mode != Mode.DOWNLOAD) {
                    byte[] bytes = responseBody.bytes();
                    done(start, bytesSent, bytes.length);
                    ResponseBody copy = ResponseBody.create(responseBody.contentType(), bytes);
                    // A cancel that came while the body was being read beats a good response.
                    if (running.isCancelled()) {
                        return failure("requestCancelledError", 0, null, null);
                    }
                    if (!response.isSuccessful()) {
                        return failure("responseFromServerError", response.code(), copy.string(), null);
                    }
                    return mode == Mode.STRING ? success(copy.string()) : parse(copy, type);
                }
                long received = save(responseBody, running);
                done(start, bytesSent, received);
                return running.isCancelled() ? failure("requestCancelledError", 0, null, null) : success(null);
            }
        } catch (IOException | RuntimeException e) {
            // An I/O failure during a cancelled request is reported as requestCancelledError, not
            // connectionError.
            return failure(running.isCancelled() ? "requestCancelledError" : "connectionError", 0, null, e);
        } finally {
            // Reached on every path, early returns included, so each Engine.start is matched by
            // one finish.
            Engine.finish(running);
        }
    }

    private Request newRequest() {
        RequestBody requestBody = body;
        UploadProgressListener progress = uploadProgressListener;
        if (requestBody != null && progress != null) {
            requestBody = new ProgressRequestBody(requestBody, progress);
        }
        return new Request.Builder().url(Engine.resolve(url)).headers(headers).method(method, requestBody).build();
    }

    private static ANResponse<Object> parse(ResponseBody body, Type type) {
        Parser.Factory factory = Engine.parserFactory;
        try {
            if (factory == null) {
                throw new IllegalStateException("no parser factory: call AndroidNetworking.setParserFactory first");
            }
            return success(factory.responseBodyParser(type).convert(body));
        } catch (Exception e) {
            return failure("parseError", 0, null, e);
        }
    }

    /** Copies the body to the download file, reporting progress; a failed or cancelled copy leaves no file behind. */
    private long save(ResponseBody responseBody, Engine.Running running) throws IOException {
        File dir = downloadFile.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        long total = responseBody.contentLength();
        long saved = 0;
        boolean complete = false;
        try (BufferedSource source = responseBody.source(); Sink sink = Okio.sink(downloadFile)) {
            Buffer buffer = new Buffer();
            // Reads at most 8192 bytes per pass and posts one progress callback per pass; total is
            // -1 when the response gives no length.
            for (long read; (read = source.read(buffer, 8192)) != -1; ) {
                if (running.isCancelled()) {
                    throw new IOException("Canceled");
                }
                sink.write(buffer, read);
                saved += read;
                DownloadProgressListener progress = downloadProgressListener;
                if (progress != null) {
                    // soFar freezes the count for the posted callback, since saved keeps growing.
                    long soFar = saved;
                    Engine.onMain(() -> progress.onProgress(soFar, total));
                }
            }
            complete = true;
        } finally {
            if (!complete) {
                downloadFile.delete();
            }
        }
        return saved;
    }

    /** After each response: analytics (time, bytes each way, never from cache) and the connection-quality measure. */
    private void done(long start, long bytesSent, long bytesReceived) {
        long took = System.currentTimeMillis() - start;
        AnalyticsListener listener = analyticsListener;
        if (listener != null) {
            Engine.onMain(() -> listener.onReceived(took, bytesSent, bytesReceived, false));
        }
        Engine.measured(bytesReceived, took);
    }

    private static ANResponse<Object> success(Object result) {
        return new ANResponse<>(result, null);
    }

    private static ANResponse<Object> failure(String detail, int code, String errorBody, Throwable cause) {
        return new ANResponse<>(null, new ANError(detail, code, errorBody, cause));
    }

    /** Counts request-body bytes as OkHttp writes them and reports (bytes written, content length). */
    private static final class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final UploadProgressListener listener;

        ProgressRequestBody(RequestBody delegate, UploadProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    long soFar = written;
                    Engine.onMain(() -> listener.onProgress(soFar, total));
                }
            });
            delegate.writeTo(counting);
            // The counting sink is buffered, so without this flush the last bytes would stay in
            // its buffer and never reach OkHttp.
            counting.flush();
        }
    }

    /** What all four builders share. */
    abstract static class Builder<B extends Builder<B>> {
        final String url;
        final Headers.Builder headers = new Headers.Builder();
        Object tag;
        OkHttpClient client;
        Executor executor;

        Builder(String url) {
            this.url = url;
        }

        @SuppressWarnings("unchecked")
        B self() {
            return (B) this;
        }

        B tag(Object tag) {
            this.tag = tag;
            return self();
        }

        B headers(Map<String, String> map) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // add keeps earlier values, so a header name given twice is sent twice.
                headers.add(entry.getKey(), entry.getValue());
            }
            return self();
        }

        B client(OkHttpClient client) {
            this.client = client;
            return self();
        }

        /** Content type from the Content-Type header, if one was added. */
        MediaType headerContentType() {
            String value = headers.get("Content-Type");
            return value == null ? null : MediaType.parse(value);
        }
    }

    public static class GetRequestBuilder extends Builder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super(url);
        }

        public GetRequestBuilder setTag(Object tag) {
            return tag(tag);
        }

        /** Accepted and ignored: requests are not queued by priority. */
        public GetRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public GetRequestBuilder addHeaders(Map<String, String> headerMap) {
            return headers(headerMap);
        }

        public ANRequest build() {
            return new ANRequest(this, "GET", null, null);
        }
    }

    /**
     * A POST with one body: the string body if given, else the byte body, else the file body (the last addFileBody wins),
     * else the form built from addBodyParameter. Raw bodies take setContentType, else an added Content-Type header
     * (bytes and files default to application/octet-stream).
     */
    public static class PostRequestBuilder extends Builder<PostRequestBuilder> {
        private final FormBody.Builder form = new FormBody.Builder();
        private String stringBody;
        private byte[] byteBody;
        private File fileBody;
        private String contentType;

        public PostRequestBuilder(String url) {
            super(url);
        }

        public PostRequestBuilder setTag(Object tag) {
            return tag(tag);
        }

        /** Accepted and ignored: requests are not queued by priority. */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public PostRequestBuilder addHeaders(Map<String, String> headerMap) {
            return headers(headerMap);
        }

        public PostRequestBuilder addHeaders(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public PostRequestBuilder setOkHttpClient(OkHttpClient okHttpClient) {
            return client(okHttpClient);
        }

        public PostRequestBuilder addBodyParameter(Map<String, String> params) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public PostRequestBuilder addStringBody(String body) {
            this.stringBody = body;
            return this;
        }

        public PostRequestBuilder addByteBody(byte[] bytes) {
            this.byteBody = bytes;
            return this;
        }

        public PostRequestBuilder addFileBody(File file) {
            this.fileBody = file;
            return this;
        }

        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public ANRequest build() {
            MediaType type = contentType != null ? MediaType.parse(contentType) : headerContentType();
            RequestBody body;
            if (stringBody != null) {
                // A string body with neither type given goes out with no content type.
                body = RequestBody.create(type, stringBody);
            } else if (byteBody != null) {
                body = RequestBody.create(type != null ? type : OCTET_STREAM, byteBody);
            } else if (fileBody != null) {
                body = RequestBody.create(type != null ? type : OCTET_STREAM, fileBody);
            } else {
                body = form.build();
            }
            return new ANRequest(this, "POST", body, null);
        }
    }

    /** A multipart/form-data POST: text parts, and file parts named by the given keys (content type guessed from the file name). */
    public static class MultiPartBuilder extends Builder<MultiPartBuilder> {
        private final MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);

        public MultiPartBuilder(String url) {
            super(url);
        }

        public MultiPartBuilder setTag(Object tag) {
            return tag(tag);
        }

        /** Accepted and ignored: requests are not queued by priority. */
        public MultiPartBuilder setPriority(Priority priority) {
            return this;
        }

        public MultiPartBuilder addHeaders(Map<String, String> headerMap) {
            return headers(headerMap);
        }

        public MultiPartBuilder setOkHttpClient(OkHttpClient okHttpClient) {
            return client(okHttpClient);
        }

        /** Where getAsParsed runs; blocking executeFor* calls ignore it. */
        public MultiPartBuilder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public MultiPartBuilder addMultipartParameter(Map<String, String> params) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public MultiPartBuilder addMultipartFile(Map<String, File> files) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                addFilePart(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public MultiPartBuilder addMultipartFileList(String name, List<File> files) {
            for (File file : files) {
                addFilePart(name, file);
            }
            return this;
        }

        private void addFilePart(String name, File file) {
            // The type comes from the file name's extension: photo.png gives image/png, and an
            // unknown extension gets octet-stream.
            String guessed = URLConnection.guessContentTypeFromName(file.getName());
            MediaType type = guessed != null ? MediaType.parse(guessed) : OCTET_STREAM;
            multipart.addFormDataPart(name, file.getName(), RequestBody.create(type, file));
        }

        public ANRequest build() {
            return new ANRequest(this, "POST", multipart.build(), null);
        }
    }

    /** A GET whose body is saved to dirPath/fileName. */
    public static class DownloadBuilder extends Builder<DownloadBuilder> {
        private final File file;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            super(url);
            // The directory is created only when the download starts, in save.
            this.file = new File(dirPath, fileName);
        }

        public DownloadBuilder setTag(Object tag) {
            return tag(tag);
        }

        /** Accepted and ignored: requests are not queued by priority. */
        public DownloadBuilder setPriority(Priority priority) {
            return this;
        }

        public DownloadBuilder addHeaders(Map<String, String> headerMap) {
            return headers(headerMap);
        }

        public DownloadBuilder setOkHttpClient(OkHttpClient okHttpClient) {
            return client(okHttpClient);
        }

        public ANRequest build() {
            return new ANRequest(this, "GET", null, file);
        }
    }
}
