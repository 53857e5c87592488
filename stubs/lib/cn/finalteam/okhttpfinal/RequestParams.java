// A small replacement of OkHttpFinal's RequestParams for this project: the form fields of a POST.
package cn.finalteam.okhttpfinal;

import okhttp3.FormBody;

public class RequestParams {
    final FormBody.Builder form = new FormBody.Builder();

    public void addFormDataPart(String key, String value) {
        if (key != null && key.length() > 0) {
            form.add(key, value == null ? "" : value);
        }
    }
}
