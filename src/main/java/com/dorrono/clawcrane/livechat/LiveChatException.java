/*
 * Carries a chat failure as an integer type code plus a message string, and can only be built
 * through the two static factories because the constructor is private. Local codes sit below the
 * base of -100 (-101 to -105), each paired with a string constant. createFromErrorCode instead
 * copies the value and message of a Rong IM error code, and falls back to the unknown pair when it
 * is given null.
 */
package com.dorrono.clawcrane.livechat;

import io.rong.imlib.RongIMClient;

/**
 * 聊天相关逻辑达到异常
 */

public class LiveChatException extends Exception {
    private static final long serialVersionUID = 345325534176214L;
    /**
     * 聊天错误的基础码
     */
    public static final int CHAT_ERROR_BASECODE = -100;
    // error types .

    public static final int UNKNOWN_ERROR_CODE = CHAT_ERROR_BASECODE - 1;
    public static final String UNKNOWN_ERROR_STR = "unknow_error";

    public static final int SERVER_ERROR_CODE = CHAT_ERROR_BASECODE - 2;
    public static final String SERVER_ERROR_STR = "server_error";

    /**
     * -103. LiveChatKit.connect treats this code as the signal to clear the stored token, fetch a
     * fresh one and connect again.
     */
    public static final int TOKENINCORRECT_ERROR_CODE = CHAT_ERROR_BASECODE -3 ;
    public static final String TOKENINCORRECT_ERROR_STR = "token_incorrected";

    public static final int DUPLICATE_CONNECTING_CODE = CHAT_ERROR_BASECODE -4 ;
    public static final String DUPLICATE_CONNECTING_STR = "duplicate_connecting";

    /**
     * -105. LiveChatKit uses it both for the SDK's room-not-exist error and for calls made while
     * no room is joined.
     */
    public static final int CHATROOM_NOT_EXIST_CODE = CHAT_ERROR_BASECODE -5 ;
    public static final String CHATROOM_NOT_EXIST_STR = "chatroom not exist";

    /**
     * 异常的类型码
     */
    private final int errorType;

    /**
     * 异常的信息文字.
     */
    private final String errorString;

    /**
     * 通过指定的异常类型和异常信息构造LiveChatException
     * @param errorType 异常类型码
     * @param errorString 异常信息
     * @return LiveChatException实例
     */
    public static LiveChatException create(int errorType , String errorString){
        return new LiveChatException(errorType,errorString);
    }

    /**
     * 通过ErrorCode枚举构造一个LiveChatException
     * @param errorCode 融云IM的基本错误枚举
     * @return LiveChatException实例.
     */
    public static LiveChatException createFromErrorCode(RongIMClient.ErrorCode errorCode){
        // A null error code maps to UNKNOWN_ERROR_CODE (-101). Otherwise the SDK's own value and
        // message are used as they are, so callers can receive codes that are not among the
        // constants here.
        return errorCode != null ? create(errorCode.getValue(), errorCode.getMessage()) : create(UNKNOWN_ERROR_CODE, UNKNOWN_ERROR_STR);
    }

    private LiveChatException(int errorType , String errorString){
        this.errorType = errorType;
        this.errorString = errorString;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getErrorString() {
        return errorString;
    }

    @Override
    public String toString() {
        return "LiveChatException{" +
                "errorType=" + errorType +
                ", errorString='" + errorString + '\'' +
                '}';
    }
}
