// Small replacement for the NoHttp library (not served by Maven Central), written from its callers:
// runs requests over HttpURLConnection on a few worker threads and calls the listener on the main thread.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {
    private static final AtomicInteger THREAD_NO = new AtomicInteger();
    private final ExecutorService workers;
    private final Set<Request<?>> pending = ConcurrentHashMap.newKeySet();

    public RequestQueue(int threadCount) {
        workers = Executors.newFixedThreadPool(threadCount, r -> {
            Thread t = new Thread(r, "NoHttp-" + THREAD_NO.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        if (workers.isShutdown()) {
            Logger.d("Queue stopped, request dropped: " + request.url());
            return;
        }
        pending.add(request);
        workers.execute(() -> {
            try {
                if (request.isCanceled()) return;
                post(() -> listener.onStart(what));
                final Response<T> response = execute(request);
                post(() -> {
                    if (!request.isCanceled()) {
                        if (response.isSucceed()) listener.onSucceed(what, response);
                        else listener.onFailed(what, response);
                    }
                    listener.onFinish(what);
                });
            } finally {
                pending.remove(request);
            }
        });
    }

    /** 取消 sign 标记的所有请求. */
    public void cancelBySign(Object sign) {
        for (Request<?> request : pending) {
            if (sign == request.getCancelSign() || (sign != null && sign.equals(request.getCancelSign()))) {
                request.cancel();
            }
        }
    }

    public void cancelAll() {
        for (Request<?> request : pending) request.cancel();
    }

    /** 停止队列：取消所有请求，之后不再接收新请求. */
    public void stop() {
        cancelAll();
        workers.shutdownNow();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static <T> Response<T> execute(Request<T> request) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(request.url()).openConnection();
            request.connection = c;
            if (request.isCanceled()) throw new IOException("Request canceled");
            c.setConnectTimeout(NoHttp.getConnectTimeout());
            c.setReadTimeout(NoHttp.getReadTimeout());
            c.setRequestMethod(request.getRequestMethod().name());
            String json = request.getDefineRequestBody();
            Logger.d(request.getRequestMethod() + " " + request.url() + (json == null ? "" : " " + json));
            if (json != null && request.getRequestMethod().allowRequestBody()) {
                byte[] body = json.getBytes(StandardCharsets.UTF_8);
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = c.getResponseCode();
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            byte[] data = readAll(in);
            Logger.d("Response " + code + " from " + request.url());
            return new Response<>(new Headers(code), request.parseResponse(data), null);
        } catch (Exception e) {
            Logger.e("Request failed: " + request.url(), e);
            return new Response<>(new Headers(0), null, e);
        } finally {
            request.connection = null;
            if (c != null) c.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) return out.toByteArray();
        try (InputStream input = in) {
            byte[] buf = new byte[8192];
            for (int n; (n = input.read(buf)) != -1; ) out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
