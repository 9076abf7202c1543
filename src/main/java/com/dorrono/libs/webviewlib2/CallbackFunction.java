/*
 * Takes one string result; used for replies in both bridge directions.
 */
package com.dorrono.libs.webviewlib2;

public interface CallbackFunction {

    void onCallback(String data);
}
