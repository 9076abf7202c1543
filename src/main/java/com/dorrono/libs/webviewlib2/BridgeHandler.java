/*
 * Contract for Java code that answers a named message from page JavaScript.
 */
package com.dorrono.libs.webviewlib2;

import android.support.annotation.Nullable;

public interface BridgeHandler {

    void onHandler(String data, @Nullable CallbackFunction callbackFunction);
}
