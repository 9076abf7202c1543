package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's error of a WeChat sign-in or share on a phone without WeChat.
 */
public class WechatClientNotExistException extends Exception {
    public WechatClientNotExistException() {
        super("WeChat client is not installed");
    }
}
