// A small replacement of OkHttpFinal's BaseHttpRequestCallback for this project. The body is parsed with
// fastjson into the type argument T of the subclass; when T is String or unknown the text is handed on.
package cn.finalteam.okhttpfinal;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Headers;
import okhttp3.Response;

public class BaseHttpRequestCallback<T> {
    public static final int ERROR_RESPONSE_NULL = 1001;
    public static final int ERROR_RESPONSE_JSON_EXCEPTION = 1002;
    public static final int ERROR_RESPONSE_UNKNOWN = 1003;
    public static final int ERROR_RESPONSE_TIMEOUT = 1004;

    /** null when T is String, Object or cannot be read from the class */
    final Type type;

    public BaseHttpRequestCallback() {
        Type found = null;
        for (Class<?> c = getClass(); c != BaseHttpRequestCallback.class && found == null; c = c.getSuperclass()) {
            Type g = c.getGenericSuperclass();
            if (g instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) g).getActualTypeArguments()[0];
                if (!(arg instanceof Class || arg instanceof ParameterizedType)) {
                    break;
                }
                found = arg;
            }
        }
        type = found == String.class || found == Object.class ? null : found;
    }

    public void onStart() {
    }

    public void onResponse(Response httpResponse, String response, Headers headers) {
    }

    protected void onSuccess(T t) {
    }

    public void onFailure(int errorCode, String msg) {
    }

    public void onFinish() {
    }
}
