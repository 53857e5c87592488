// A small replacement of OkHttpFinal's RequestParams for this project: form fields and headers of a POST.
package cn.finalteam.okhttpfinal;

import okhttp3.FormBody;
import okhttp3.Headers;

public class RequestParams {
    final FormBody.Builder form = new FormBody.Builder();
    final Headers.Builder headers = new Headers.Builder();

    public void addFormDataPart(String key, String value) {
        if (key != null && key.length() > 0) {
            form.add(key, value == null ? "" : value);
        }
    }

    public void addHeader(String key, String value) {
        headers.set(key, value == null ? "" : value);
    }
}
