// Page side of MagicWebView's bridge. A page calls androidPreBridge.inject(); the app then evaluates
// this script, which defines window.WebViewJavascriptBridge and fires "WebViewJavascriptBridgeReady".
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var handlers = {};
    var callbacks = {};
    var uniqueId = 1;
    var defaultHandler = null;

    function callJava(data, callbackId, responseData, responseId, handlerName) {
        _WebViewJavascriptBridge._handleMessageFromJs(
            data === undefined ? null : data, callbackId || null,
            responseData === undefined ? null : responseData, responseId || null, handlerName || null);
    }

    function toText(value) {
        if (value === undefined || value === null) {
            return null;
        }
        return typeof value === "string" ? value : JSON.stringify(value);
    }

    // A call into a Java handler; the Java side answers through responseId.
    function send(handlerName, data, responseCallback) {
        var responseId = null;
        if (responseCallback) {
            responseId = "js_cb_" + (uniqueId++) + "_" + new Date().getTime();
            callbacks[responseId] = responseCallback;
        }
        callJava(toText(data), null, null, responseId, handlerName);
    }

    function handleMessageFromJava(messageJSON) {
        var message = JSON.parse(messageJSON);
        if (message.responseId) {
            var callback = callbacks[message.responseId];
            if (callback) {
                callback(message.responseData);
                delete callbacks[message.responseId];
            }
            return;
        }
        var respond = null;
        if (message.callbackId) {
            var callbackId = message.callbackId;
            respond = function (responseData) {
                callJava(null, callbackId, toText(responseData), null, null);
            };
        }
        var handler = message.handlerName ? handlers[message.handlerName] : defaultHandler;
        if (handler) {
            handler(message.data, respond);
        } else if (respond) {
            respond(null);
        }
    }

    window.WebViewJavascriptBridge = {
        init: function (handler) {
            defaultHandler = handler;
        },
        registerHandler: function (handlerName, handler) {
            handlers[handlerName] = handler;
        },
        callHandler: function (handlerName, data, responseCallback) {
            send(handlerName, data, responseCallback);
        },
        send: function (data, responseCallback) {
            send(null, data, responseCallback);
        },
        _handleMessageFromJava: handleMessageFromJava
    };

    var readyEvent = document.createEvent("Events");
    readyEvent.initEvent("WebViewJavascriptBridgeReady");
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
