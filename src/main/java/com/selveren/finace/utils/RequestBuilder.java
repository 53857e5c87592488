package com.selveren.finace.utils;

import cn.finalteam.okhttpfinal.RequestParams;

/**
 * Builds the form body of one server command: the command name goes in the field "command",
 * each param in a field of its own. A null value is sent as "".
 */
public final class RequestBuilder {
    private final RequestParams params = new RequestParams();

    private RequestBuilder() {
    }

    public static RequestBuilder forCommand(String command) {
        RequestBuilder builder = new RequestBuilder();
        // A null or empty command adds no "command" field at all.
        if (command != null && command.length() > 0) {
            builder.params.addFormDataPart("command", command);
        }
        return builder;
    }

    public RequestBuilder addParam(String key, String value) {
        // The key is always sent, even when the value is missing.
        params.addFormDataPart(key, value == null ? "" : value);
        return this;
    }

    public RequestParams build() {
        return params;
    }
}
