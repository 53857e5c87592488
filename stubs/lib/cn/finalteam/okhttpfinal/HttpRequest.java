// A small replacement of OkHttpFinal's HttpRequest for this project, built on okhttp3. Requests run on
// OkHttp's threads and callbacks are posted to the main thread. When the system property finace.server
// is set (e.g. http://127.0.0.1:8765), every request goes to that address, keeping the path and query.
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest {
    private static final OkHttpClient CLIENT = OkHttpFinal.getInstance().getOkHttpClient();

    public static void post(String url, RequestParams params, final BaseHttpRequestCallback callback) {
        final RequestParams p = params == null ? new RequestParams() : params;
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        Request request;
        try {
            request = new Request.Builder().url(url).post(p.form.build()).build();
        } catch (IllegalArgumentException e) {
            fail(callback, BaseHttpRequestCallback.ERROR_RESPONSE_UNKNOWN, String.valueOf(e.getMessage()));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                boolean timeout = e instanceof SocketTimeoutException;
                fail(callback, timeout ? BaseHttpRequestCallback.ERROR_RESPONSE_TIMEOUT
                        : BaseHttpRequestCallback.ERROR_RESPONSE_UNKNOWN, timeout ? "连接超时" : "网络异常");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String body = response.body().string();
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        deliver(callback, response, body);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void deliver(BaseHttpRequestCallback callback, Response response, String body) {
        if (!response.isSuccessful()) {
            callback.onFailure(response.code(), response.message());
        } else {
            callback.onResponse(response, body, response.headers());
            if (body.length() == 0) {
                callback.onFailure(BaseHttpRequestCallback.ERROR_RESPONSE_NULL, "数据为空");
            } else if (callback.type == null) {
                callback.onSuccess(body);
            } else {
                Object value = null;
                try {
                    value = JSON.parseObject(body, callback.type);
                } catch (RuntimeException e) {
                    // reported below as a parse failure
                }
                if (value == null) {
                    callback.onFailure(BaseHttpRequestCallback.ERROR_RESPONSE_JSON_EXCEPTION, "数据解析失败");
                } else {
                    callback.onSuccess(value);
                }
            }
        }
        callback.onFinish();
    }

    private static void fail(final BaseHttpRequestCallback callback, final int code, final String msg) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, msg);
                callback.onFinish();
            }
        });
    }

    public static void download(String url, final File target, final FileDownloadCallback callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        final Runnable failure = new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        };
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            onMain(failure);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onMain(failure);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    save(response, target, callback);
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDone();
                        }
                    });
                } catch (IOException e) {
                    target.delete();
                    onMain(failure);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void save(Response response, File target, final FileDownloadCallback callback) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long total = response.body().contentLength(), done = 0, start = SystemClock.elapsedRealtime();
        int last = -1;
        byte[] buf = new byte[8192];
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(target);
        try {
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != last) {
                    last = progress;
                    final long speed = done * 1000 / Math.max(1, SystemClock.elapsedRealtime() - start);
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(progress, speed);
                        }
                    });
                }
            }
        } finally {
            out.close();
        }
    }

    /** The URL with scheme, host and port of the finace.server address, when that is set. */
    static String route(String url) {
        String base = System.getProperty("finace.server");
        HttpUrl u = HttpUrl.parse(url), b = base == null ? null : HttpUrl.parse(base);
        if (u == null || b == null) {
            return url;
        }
        return u.newBuilder().scheme(b.scheme()).host(b.host()).port(b.port()).build().toString();
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
