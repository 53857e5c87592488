/*
 * Bridges a WebView page and native code in both directions through JSON messages. Calls from the
 * page arrive on callNative, move to the main thread and go to a registered or default
 * BridgeHandler, whose answer is sent back tagged with a responseId. Native calls go out through
 * callHandler, which keeps the callback under a new id until the page answers through respond.
 * Every outgoing message passes through toPage as a javascript: URL, and the page-side script is
 * injected by injectBridge, which BridgeWebViewClient calls when each page finishes loading.
 */
package com.selveren.finace.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a two-way JavaScript bridge. A page calls
 * WebViewJavascriptBridge.callHandler(name, data, callback); that reaches callNative(name, data,
 * callbackId) here, which runs the handler registered under name (the default handler for an
 * unknown or empty name) on the main thread. Java calls page handlers with callHandler.
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
public class BridgeWebView extends WebView {
    // The page sees this object under this name, and BRIDGE_JS reads the same name, so the two
    // must change together.
    static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";
    // Returns early if the bridge already exists, so injecting again does not wipe handlers the
    // page registered. A message with responseId resolves and deletes the matching page callback;
    // any other message runs the named handler, or the function given to init, and answers through
    // respond only when it came with a callbackId. Non-string data is sent as JSON text and null
    // as an empty string.
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var n=window." + NATIVE_NAME + ",h={},c={},u=0,d=null,t=function(v){return v==null?'':"
            + "typeof v=='string'?v:JSON.stringify(v)};"
            + "window.WebViewJavascriptBridge={init:function(f){d=f},registerHandler:function(a,f){h[a]=f},"
            + "callHandler:function(a,b,f){var i='';if(f){i='cb_'+(++u)+'_'+Date.now();c[i]=f}"
            + "n.callNative(a||'',t(b),i)},send:function(b,f){this.callHandler('',b,f)},"
            + "_handleMessageFromNative:function(s){var m=JSON.parse(s);if(m.responseId){var f=c[m.responseId];"
            + "delete c[m.responseId];if(f)f(m.responseData);return}"
            + "var r=function(x){if(m.callbackId)n.respond(m.callbackId,t(x))};"
            + "var g=m.handlerName?h[m.handlerName]:d;if(g)g(m.data,r)}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e)})();";

    // Handlers by name; a name that is not found falls back to defaultHandler.
    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    // Pending native callbacks by id, removed on the first answer; an id the page never answers
    // stays here.
    private final Map<String, CallBackFunction> callbacks = new HashMap<String, CallBackFunction>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler;
    // Combined with the current time, this counter keeps callback ids distinct within this view.
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // JavaScript must be enabled for both the interface and the injected script to work.
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String name, BridgeHandler handler) {
        if (handler != null) {
            // A null handler is ignored; registering a name again replaces the earlier handler.
            handlers.put(name, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /**
     * Calls the page's handler name with data; callback (may be null) gets the page's answer.
     */
    public void callHandler(String name, String data, CallBackFunction callback) {
        JSONObject message = new JSONObject();
        message.put("handlerName", name);
        message.put("data", data);
        if (callback != null) {
            // For example, the third call yields JAVA_CB_3_ followed by the current milliseconds.
            String id = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
            callbacks.put(id, callback);
            message.put("callbackId", id);
        }
        toPage(message);
    }

    /**
     * Entry point of the page side: runs the handler registered under handlerName with data.
     * A non-empty callbackId sends the handler's answer back to the page's callback.
     */
    @JavascriptInterface
    public void callNative(final String handlerName, final String data, final String callbackId) {
        // Interface methods are called on a WebView background thread, so the handler lookup and
        // call move to the main thread.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                BridgeHandler handler = handlers.get(handlerName);
                if (handler == null) {
                    handler = defaultHandler;
                }
                if (handler == null) {
                    // With no handler at all the message is dropped, and the page's callback never
                    // fires.
                    return;
                }
                handler.handle(data, new CallBackFunction() {
                    @Override
                    public void onResult(String result) {
                        // The page sends an empty id when it passed no callback, so no answer goes
                        // back.
                        if (callbackId != null && callbackId.length() > 0) {
                            JSONObject message = new JSONObject();
                            message.put("responseId", callbackId);
                            message.put("responseData", result);
                            toPage(message);
                        }
                    }
                });
            }
        });
    }

    /**
     * The page's answer to a callHandler call.
     */
    @JavascriptInterface
    public void respond(final String responseId, final String responseData) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // remove makes each answer count once; an unknown or repeated id is ignored.
                CallBackFunction callback = callbacks.remove(responseId);
                if (callback != null) {
                    callback.onResult(responseData);
                }
            }
        });
    }

    void injectBridge() {
        loadUrl("javascript:" + BRIDGE_JS);
    }

    private void toPage(JSONObject message) {
        // The message is encoded twice, first as JSON text and then as a JSON string literal, so
        // quotes survive inside the script and the page's JSON.parse gets the original text:
        // {"a":1} is passed as "{\"a\":1}".
        final String script = "javascript:WebViewJavascriptBridge._handleMessageFromNative("
                + JSON.toJSONString(message.toJSONString()) + ");";
        // loadUrl must run on the main thread, and toPage is also reached from callHandler, which
        // may be called from another thread.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                loadUrl(script);
            }
        });
    }

    private void runOnMain(Runnable task) {
        // On the main thread the task runs at once, keeping it in step with the caller; from any
        // other thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
