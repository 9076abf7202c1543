/*
 * Models the app's own live-room messages, which travel as Rong TextMessage objects whose text is
 * a JSON object. parse reads that JSON and picks a subclass from its integer "type" field. It
 * copies the sender's UserInfo and the sent time, then lets the subclass fill its own fields
 * through fromJson. toTextMessage goes the other way through toJson. The base class holds the
 * type, senderType and content fields shared by every kind. GameStatusMessage and
 * NewSuccessVideoMessage add their own keys by overriding both directions.
 */
package com.dorrono.clawcrane.livechat;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间聊天消息的基类.
 */

public abstract class LiveChatMessage<M extends LiveChatMessage> {
    public static final String SENDERTYPE_ADMIN = "admin";
    public static final String SENDERTYPE_USER = "user";
    public static final String SENDERTYPE_SYSTEM = "system";

    public static final int TYPE_SYSTEM_NOTICE = 1;
    public static final int TYPE_ADMIN_NOTICE = 2;
    public static final int TYPE_GAME_STATUS = 3;
    public static final int TYPE_JOIN_ROOM_MSG = 4;
    public static final int TYPE_EXIT_ROOM_MSG = 5;
    public static final int TYPE_NEW_SUCCESS_VIDEO = 6;

    private final int type;
    private String senderType;
    private String content;
    private UserInfo userInfo;
    private long sentTime;

    /**
     * Being private, the constructor can only be reached from the nested classes here, each of
     * which fixes its own type code.
     */
    private LiveChatMessage(int type) {
        this.type = type;
    }

    @Nullable
    public static LiveChatMessage parse(@NonNull Message message){
        LiveChatMessage liveChatMessage = null;
        JSONObject jsonObject = null;
        long sendTime = System.currentTimeMillis();
        UserInfo userInfo = null;
        MessageContent messageContent = message.getContent();
        if(messageContent == null ){
            return liveChatMessage;
        }
        // Only TextMessage content is parsed. Any other content type leaves jsonObject null, and
        // parse returns null.
        if(messageContent instanceof TextMessage){
            // content 字段的内容的格式为一个JSONObject数据
            TextMessage textMessage = (TextMessage) messageContent;
            try {
                // Text that is not a JSON object makes the JSONObject constructor throw, and parse
                // then returns null.
                jsonObject = new JSONObject(textMessage.getContent());
                userInfo = textMessage.getUserInfo();
                sendTime = message.getSentTime();
            } catch (JSONException e) {
                e.printStackTrace();
                return liveChatMessage;
            }
        }
        // 解析数据
        if(jsonObject == null){
            return liveChatMessage;
        }

        // optInt gives 0 for a missing or non-numeric type. A 0, or any value outside 1 to 6,
        // matches no case, and parse returns null. Example: {"type":3,"machineId":7} yields a
        // GameStatusMessage whose getMachineId returns 7.
        int type = jsonObject.optInt("type");
        switch (type){
            case TYPE_SYSTEM_NOTICE:
                liveChatMessage = new SystemNoticeMessage();
                break;
            case TYPE_ADMIN_NOTICE:
                liveChatMessage = new AdminNoticeMessage();
                break;
            case TYPE_GAME_STATUS:
                liveChatMessage = new GameStatusMessage();
                break;
            case TYPE_JOIN_ROOM_MSG:
                liveChatMessage = new JoinRoomMessage();
                break;
            case TYPE_EXIT_ROOM_MSG:
                liveChatMessage = new ExitRoomMessage();
                break;
            case TYPE_NEW_SUCCESS_VIDEO:
                liveChatMessage = new NewSuccessVideoMessage();
                break;
        }

        if(liveChatMessage != null){
            liveChatMessage.setUserInfo(userInfo);
            liveChatMessage.setSentTime(sendTime);
            // fromJson is dispatched to the subclass, so the two kinds with extra keys read them
            // here as well.
            liveChatMessage.fromJson(jsonObject);
        }

        return liveChatMessage;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSenderType() {
        return senderType;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 转换为JsonObject对象
     *
     * @return JsonObject对象
     * @throws JSONException
     */
    @CallSuper
    public JSONObject toJson() throws JSONException {
        // senderType, type and content are always put. A null senderType or content leaves its key
        // out, because org.json's put with a null value removes the key.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("senderType", senderType);
        jsonObject.put("type", type);
        jsonObject.put("content", content);
        return jsonObject;
    }

    /**
     * LiveChatMessage对象转换为TextMessage对象
     * @return TextMessage实例, 转换失败时返回null
     */
    @Nullable
    public TextMessage toTextMessage(){
        TextMessage textMessage = null;
        try {
            // If toJson throws a JSONException, textMessage stays null. The user info is attached
            // separately because the JSON text does not carry it.
            textMessage = TextMessage.obtain(this.toJson().toString());
            textMessage.setUserInfo(this.getUserInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return textMessage;
    }

    /**
     * 从JsonObject中解析出LiveChatMessage的字段
     *
     * @param jsonObject 需要转换的文字消息JsonObject
     * @return LiveChatMessage实例
     */
    @CallSuper
    public M fromJson(JSONObject jsonObject) {
        // optString returns an empty string for a missing key, so content and senderType are never
        // null after parsing, unlike a newly constructed message.
        this.content = jsonObject.optString("content");
        this.senderType = jsonObject.optString("senderType");
        return (M) this;
    }

    /**
     * App系统通知类型.
     */
    public static class SystemNoticeMessage extends LiveChatMessage<SystemNoticeMessage> {
        public SystemNoticeMessage() {
            super(TYPE_SYSTEM_NOTICE);
        }
    }

    /**
     * 后台管理员发布的通知
     */
    public static class AdminNoticeMessage extends LiveChatMessage<AdminNoticeMessage> {
        public AdminNoticeMessage() {
            super(TYPE_ADMIN_NOTICE);
        }

    }

    /**
     * 游戏频道的在线状态通知.
     */
    public static class GameStatusMessage extends LiveChatMessage {

        /**
         * This class extends the raw type, so fromJson returns plain LiveChatMessage. parseFields
         * is the call that returns the GameStatusMessage type.
         */
        public GameStatusMessage() {
            super(TYPE_GAME_STATUS);
        }

        private long machineId;
        private int machineStatus;
        private String machineStatusText;
        private long userId;
        private String avatar;
        private String nickname;

        /**
         * 设备离线
         */
        public static final int OFFLINE_STATE = 0;
        /**
         * 设备空闲
         */
        public static final int EMPTY_STATE = 1;
        /**
         * 设备维护中
         */
        public static final int MAINTAINING_STATE = 2;
        /**
         * 设备游戏状态
         */
        public static final int WORKING_STATE = 3;

        @Override
        public JSONObject toJson() throws JSONException {
            // The base JSON comes first so the shared keys keep their names, then the machine and
            // user keys that parseFields reads back are added.
            JSONObject jsonObject = super.toJson();
            jsonObject.put("machineId",machineId);
            jsonObject.put("machineStatus",machineStatus);
            jsonObject.put("machineStatusText",machineStatusText);
            jsonObject.put("userId",userId);
            jsonObject.put("avatar",avatar);
            jsonObject.put("nickname",nickname);
            return jsonObject;
        }

        @Override
        public LiveChatMessage fromJson(JSONObject jsonObject) {
            // parse's call to fromJson is routed into parseFields, which reads the base fields
            // first and then the machine fields.
            return parseFields(jsonObject);
        }

        /**
         * 从JsonObject解析字段
         * @param jsonObject JsonObject对象
         * @return 游戏状态消息
         */
        public GameStatusMessage parseFields(JSONObject jsonObject){
            super.fromJson(jsonObject);
            // Missing numbers become 0 and missing status text becomes an empty string. Since 0 is
            // also OFFLINE_STATE, a message without machineStatus reads as offline.
            this.machineId = jsonObject.optLong("machineId",0);
            this.machineStatus = jsonObject.optInt("machineStatus",0);
            this.machineStatusText = jsonObject.optString("machineStatusText","");
            this.userId = jsonObject.optLong("userId",0);
            this.avatar = jsonObject.optString("avatar");
            this.nickname = jsonObject.optString("nickname");
            return this;
        }

        public long getMachineId() {
            return machineId;
        }

        public int getMachineStatus() {
            return machineStatus;
        }

        public String getMachineStatusText() {
            return machineStatusText;
        }

        public long getUserId() {
            return userId;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }

    /**
     * 有新的用户进入对应的聊天室
     */
    public static class JoinRoomMessage extends LiveChatMessage<JoinRoomMessage> {
        public JoinRoomMessage() {
            super(TYPE_JOIN_ROOM_MSG);
        }
    }

    /**
     * 有新的用户离开对应的聊天室
     */
    public static class ExitRoomMessage extends LiveChatMessage<ExitRoomMessage> {
        public ExitRoomMessage() {
            super(TYPE_EXIT_ROOM_MSG);
        }
    }

    /**
     * 成功视频通知
     */
    public static class NewSuccessVideoMessage extends LiveChatMessage{

        private String avatar;
        private String video;
        private String nickname;

        public NewSuccessVideoMessage(){
            super(TYPE_NEW_SUCCESS_VIDEO);
        }

        @Override
        public JSONObject toJson() throws JSONException {
            // A null avatar, video or nickname drops its key, and parseFields later reads that key
            // back as an empty string.
            JSONObject jsonObject = super.toJson();
            jsonObject.put("avatar",avatar);
            jsonObject.put("video",video);
            jsonObject.put("nickname",nickname);
            return jsonObject;
        }

        public NewSuccessVideoMessage parseFields(JSONObject jsonObject){
            // The base fields are filled before the three video fields, the same order
            // GameStatusMessage uses.
            super.fromJson(jsonObject);
            this.avatar = jsonObject.optString("avatar");
            this.video = jsonObject.optString("video");
            this.nickname = jsonObject.optString("nickname");
            return this;
        }

        @Override
        public LiveChatMessage fromJson(JSONObject jsonObject) {
            // As in GameStatusMessage, parse reaches parseFields through this override.
            return parseFields(jsonObject);
        }

        public String getAvatar() {
            return avatar;
        }

        public String getVideo() {
            return video;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
