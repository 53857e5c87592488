package com.selveren.finace.utils;

public final class DefaultBridgeHandler2 implements BridgeHandler {

    String handlerName = "DefaultHandler";

    @Override
    public final void handle(String data, CallBackFunction function) {

        function.onResult("DefaultHandler response data");

    }

}
