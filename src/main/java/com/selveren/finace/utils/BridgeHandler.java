package com.selveren.finace.utils;

/**
 * Native handler of a message a page sends through the JavaScript bridge.
 */
public interface BridgeHandler {
    /**
     * BridgeWebView calls this on the main thread; function.onResult answers the page.
     */
    void handle(String data, CallBackFunction function);
}
