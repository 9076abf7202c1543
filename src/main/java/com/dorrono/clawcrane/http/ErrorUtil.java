/*
 * Turns Volley request failures into a coarse numeric category and a short user-facing Chinese
 * message.
 */
package com.dorrono.clawcrane.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

public class ErrorUtil {

    public static final int NETWORK_ERROR = 1;
    public static final int SERVER_ERROR = 2;
    public static final int TIMEOUT_ERROR = 3;
    /**
     * Only timeouts and network-level errors get their own codes; anything else, null included,
     * counts as a server error.
     */
    public static int getErrorType(Exception e) {
        if (e instanceof TimeoutError) {
            return TIMEOUT_ERROR;
        }
        if (e instanceof NetworkError) {
            return NETWORK_ERROR;
        }
        return SERVER_ERROR;
    }

    public static String getErrorMessage(Throwable e) {
        String message = "请求失败";
        if (e instanceof TimeoutError) {
            message = "网络连接超时";
        }
        else if (e instanceof AuthFailureError) {
            message = "你需要登录";
        }
        else if (e instanceof ServerError || e instanceof ParseError) {
            message = "服务器错误";
        }
        else if (e instanceof NoConnectionError) {
            // Volley's NoConnectionError is a subclass of NetworkError, so this test must come
            // before the NetworkError branch or its message would never be chosen.
            message = "请检查网络连接";
        }
        else if (e instanceof NetworkError) {
            message = "网络错误，请检查网络设置";
        }
        return message;
    }
}
