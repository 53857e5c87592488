// A small replacement of OkHttpFinal's OkHttpFinal for this project: the one OkHttpClient that every request
// uses. Its interceptor sends each request to the finace.server address, when that is set (see HttpRequest.route).
package cn.finalteam.okhttpfinal;

import okhttp3.OkHttpClient;

public final class OkHttpFinal {
    private static final OkHttpFinal INSTANCE = new OkHttpFinal();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(HttpRequest.route(chain.request().url().toString())).build()))
            .build();

    public static OkHttpFinal getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
