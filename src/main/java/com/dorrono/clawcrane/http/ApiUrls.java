/*
 * Holds the server endpoint addresses and message-queue settings as mutable static strings, all
 * null until init runs. init reads each value from the app package's string resources by resource
 * name through ResourceUtil. Most endpoints are built by putting HTTP_BASE_URL in front of a
 * relative path taken from another resource. Other classes, such as the session code, read these
 * fields directly, so init must have run with a valid Context before any request is built.
 */
package com.dorrono.clawcrane.http;

import android.content.Context;

public class ApiUrls {
    /**
     * Prefix for nearly every endpoint below; each endpoint copies its value during init, so
     * changing this field later does not update them.
     */
    public static String HTTP_BASE_URL;
    /**
     * The message-queue host and login values are read verbatim, with no base prefix added.
     */
    public static String MQ_HOST;
    public static String MQ_USER_NAME;
    public static String MQ_USER_PWD;
    public static String USER_SEND_CODE;
    public static String USER_LOGIN;
    public static String USER_LOGOUT;
    public static String REGISTER_REWARD;
    public static String CHECK_UPDATE;
    public static String MY_AWARD;
    public static String RONGYUN_TOKEN;
    public static String ORDER_CREATE;
    public static String ACCOUNT;
    public static String ACCOUNT_RECORD;
    public static String HOME_ROOM_LIST;
    public static String PROFILE;
    public static String AWARD;
    public static String EXCHANGE;
    public static String ADDRESS;
    public static String ORDER;
    public static String HOME_ROOM_STATE;
    public static String PRICE;
    public static String ROOM_DETAIL;
    public static String GAME;
    public static String GAME_DETAIL;
    public static String GAME_START;
    public static String GAME_OVER;
    public static String GAME_RESULT;
    public static String GAME_COMPLAIN_REASONS;
    public static String GAME_COMPLAIN_SUBMIT;
    public static String RECHARGE;
    public static String QUERY_ORDER;
    public static String RECHARGE_GOODS;
    public static String FAQ;
    public static String INVITATIONCODE;
    public static String USE_INVITATIONCODE;
    public static String IS_USED_INVITATIONCODE;
    public static String TX_ROOM_TOKEN;
    public static String GET_ADDRESS;
    public static String HOME_SUCCESS_GAME_TIP;
    public static String USER_WEIBO;
    public static String USER_WEIBO_APP;
    public static String DAY_SIGN;
    public static String DAY_SIGN_RECORD;
    public static String WX_LOGIN;

    /**
     * Must run before any field is read. Each call re-reads every resource and overwrites all
     * fields. A resource name that does not exist makes ResourceUtil throw, which stops init
     * partway through.
     */
    public static void init(Context context) {
        // Read first because the following lines build on it. Plain concatenation inserts no
        // separator: a base "B/" with path "game" gives "B/game", but a base "B" with "game" gives
        // "Bgame".
        HTTP_BASE_URL = ResourceUtil.getString("http_base_url", context);
        MQ_HOST = ResourceUtil.getString("mq_base_url", context);
        MQ_USER_NAME = ResourceUtil.getString("mqtt_user_name", context);
        MQ_USER_PWD = ResourceUtil.getString("mqtt_user_pwd", context);
        USER_SEND_CODE = HTTP_BASE_URL + ResourceUtil.getString("send_code", context);
        USER_LOGIN = HTTP_BASE_URL + ResourceUtil.getString("user_login", context);
        USER_LOGOUT = HTTP_BASE_URL + ResourceUtil.getString("user_logout", context);
        REGISTER_REWARD = HTTP_BASE_URL + ResourceUtil.getString("register_reward", context);
        CHECK_UPDATE = HTTP_BASE_URL + ResourceUtil.getString("check_update", context);
        MY_AWARD = HTTP_BASE_URL + ResourceUtil.getString("my_award", context);
        RONGYUN_TOKEN = HTTP_BASE_URL + ResourceUtil.getString("rongyun_token", context);
        ORDER_CREATE = HTTP_BASE_URL + ResourceUtil.getString("order_create", context);
        ACCOUNT = HTTP_BASE_URL + ResourceUtil.getString("account", context);
        ACCOUNT_RECORD = HTTP_BASE_URL + ResourceUtil.getString("account_record", context);
        HOME_ROOM_LIST = HTTP_BASE_URL + ResourceUtil.getString("home_room_list", context);
        PROFILE = HTTP_BASE_URL + ResourceUtil.getString("profile", context);
        AWARD = HTTP_BASE_URL + ResourceUtil.getString("award", context);
        EXCHANGE = HTTP_BASE_URL + ResourceUtil.getString("exchange", context);
        ADDRESS = HTTP_BASE_URL + ResourceUtil.getString("address", context);
        ORDER = HTTP_BASE_URL + ResourceUtil.getString("order", context);
        HOME_ROOM_STATE = HTTP_BASE_URL + ResourceUtil.getString("home_room_state", context);
        PRICE = HTTP_BASE_URL + ResourceUtil.getString("price", context);
        ROOM_DETAIL = HTTP_BASE_URL + ResourceUtil.getString("room_detail", context);
        GAME = HTTP_BASE_URL + ResourceUtil.getString("game", context);
        GAME_DETAIL = HTTP_BASE_URL + ResourceUtil.getString("game_detail", context);
        GAME_START = HTTP_BASE_URL + ResourceUtil.getString("game_start", context);
        GAME_OVER = HTTP_BASE_URL + ResourceUtil.getString("game_over", context);
        GAME_RESULT = HTTP_BASE_URL + ResourceUtil.getString("game_result", context);
        GAME_COMPLAIN_REASONS = HTTP_BASE_URL + ResourceUtil.getString("game_complain_reasons", context);
        GAME_COMPLAIN_SUBMIT = HTTP_BASE_URL + ResourceUtil.getString("game_complain_submit", context);
        RECHARGE = HTTP_BASE_URL + ResourceUtil.getString("recharge", context);
        QUERY_ORDER = HTTP_BASE_URL + ResourceUtil.getString("query_order", context);
        // The resource name read here is goods, which does not match the field's name.
        RECHARGE_GOODS = HTTP_BASE_URL + ResourceUtil.getString("goods", context);
        FAQ = HTTP_BASE_URL + ResourceUtil.getString("faq", context);
        // These three resource names are camel case, so the resource entries must use exactly that
        // spelling.
        INVITATIONCODE = HTTP_BASE_URL + ResourceUtil.getString("invitationCode", context);
        USE_INVITATIONCODE = HTTP_BASE_URL + ResourceUtil.getString("use_invitationCode", context);
        IS_USED_INVITATIONCODE = HTTP_BASE_URL + ResourceUtil.getString("is_used_invitationCode", context);
        TX_ROOM_TOKEN = HTTP_BASE_URL + ResourceUtil.getString("tx_room_token", context);
        GET_ADDRESS = HTTP_BASE_URL + ResourceUtil.getString("get_address", context);
        HOME_SUCCESS_GAME_TIP = HTTP_BASE_URL + ResourceUtil.getString("home_success_game_tip", context);
        // These two are read as complete values, without the HTTP_BASE_URL prefix.
        USER_WEIBO = ResourceUtil.getString("url_weibo", context);
        USER_WEIBO_APP = ResourceUtil.getString("url_weibo_scheme", context);
        DAY_SIGN = HTTP_BASE_URL + ResourceUtil.getString("day_sign", context);
        DAY_SIGN_RECORD = HTTP_BASE_URL + ResourceUtil.getString("day_sign_record", context);
        WX_LOGIN = HTTP_BASE_URL + ResourceUtil.getString("wx_login", context);


    }

}
