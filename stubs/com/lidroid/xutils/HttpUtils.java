/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves: real HTTP over
 * HttpURLConnection on background threads, with every callback delivered on the main thread.
 * POST sends a form, or multipart/form-data when a file is among the parameters.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each request is a single HttpURLConnection call on one shared pool. A download always starts
 * from the beginning and overwrites its target file, where xUtils can also resume a download or
 * rename the file.
 */
public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This starts at zero, so a request is tried once unless configRequestRetryCount is called;
     * xUtils's HttpUtils retries three times by default.
     */
    private int retryCount;

    /** Requests run on one shared pool that grows as needed, so the size is not kept. */
    public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        return start(method, url, params, null, callBack);
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return start(HttpMethod.GET, url, null, new File(target), callBack);
    }

    private <T> HttpHandler<T> start(final HttpMethod method, final String url, final RequestParams params,
                                     final File target, final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<>();
        callBack.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpException error = null;
                Object result = null;
                for (int attempt = 0; attempt <= retryCount && !handler.isCancelled(); attempt++) {
                    try {
                        result = execute(method, url, params, target, handler, callBack);
                        error = null;
                        break;
                    } catch (HttpException e) {
                        error = e;
                        if (e.getExceptionCode() > 0) {
                            break;
                        }
                    }
                }
                final HttpException failure = error;
                final Object answer = result;
                post(handler, new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (failure != null) {
                            callBack.onFailure(failure, failure.getMessage());
                        } else {
                            callBack.onSuccess(new ResponseInfo<>((T) answer));
                        }
                    }
                });
            }
        });
        return handler;
    }

    /**
     * Once the handler is cancelled, no queued callback runs, so the caller gets no onSuccess,
     * onFailure or onCancelled; xUtils reports a cancel through onCancelled.
     */
    private void post(final HttpHandler<?> handler, final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isCancelled()) {
                    runnable.run();
                }
            }
        });
    }

    private Object execute(HttpMethod method, String url, RequestParams params, File target,
                           final HttpHandler<?> handler, final RequestCallBack<?> callBack) throws HttpException {
        HttpURLConnection conn = null;
        try {
            String query = params == null ? "" : encode(params);
            boolean multipart = params != null && !params.getFileParams().isEmpty();
            String address = url;
            if (method == HttpMethod.GET && query.length() > 0) {
                address += (url.contains("?") ? "&" : "?") + query;
            }
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method.name());
            if (method == HttpMethod.POST) {
                conn.setDoOutput(true);
                if (multipart) {
                    writeMultipart(conn, params);
                } else {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(query.getBytes(StandardCharsets.UTF_8));
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            final long total = conn.getContentLengthLong();
            InputStream in = conn.getInputStream();
            OutputStream sink = target != null ? new FileOutputStream(target) : new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buffer)) != -1 && !handler.isCancelled(); ) {
                sink.write(buffer, 0, n);
                done += n;
                // onLoading is posted only while a download writes to its file, always with
                // isUploading false, so uploads and string responses report no progress, unlike
                // xUtils, which also reports upload progress.
                if (target != null) {
                    final long current = done;
                    post(handler, new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(total, current, false);
                        }
                    });
                }
            }
            in.close();
            sink.close();
            return target != null ? target : new String(((ByteArrayOutputStream) sink).toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String encode(RequestParams params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] pair : params.getBodyParams()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair[1] == null ? "" : pair[1], "UTF-8"));
        }
        return sb.toString();
    }

    private static void writeMultipart(HttpURLConnection conn, RequestParams params) throws IOException {
        String boundary = UUID.randomUUID().toString();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (String[] pair : params.getBodyParams()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair[0] + "\"\r\n\r\n"
                    + (pair[1] == null ? "" : pair[1]) + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        for (Object[] part : params.getFileParams()) {
            File file = (File) part[1];
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part[0]
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        out.close();
    }
}
