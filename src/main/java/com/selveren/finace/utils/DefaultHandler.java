/*
 * Bridge handler that ignores its input data and answers the callback with a fixed response
 * string.
 */
package com.selveren.finace.utils;

public final class DefaultHandler implements BridgeHandler {

    String handlerName = "DefaultHandler";

    @Override
    public final void handle(String data, CallBackFunction function) {

        function.onResult("DefaultHandler response data");

    }

}
