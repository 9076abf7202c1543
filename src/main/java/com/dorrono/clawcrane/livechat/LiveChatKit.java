/*
 * Wraps the Rong IM client as a process-wide singleton that works with one chat room at a time.
 * init registers the SDK callbacks and opens token storage, and connect obtains a token and logs
 * in. The join, info, quit and send methods act on the room recorded by the last successful join.
 * connect reads the token from SharedPreferences, or fetches it from the API server when none is
 * stored. If the IM server calls the token incorrect, connect clears it, fetches a new one and
 * tries once more. SDK message and connection events fan out to listener sets that callers add and
 * remove.
 */
package com.dorrono.clawcrane.livechat;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.dorrono.clawcrane.bean.RongYunTokenBean;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.http.ResourceUtil;
import com.dorrono.libs.basiclib.Logger2;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.ChatRoomInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.HashSet;
import java.util.Set;

import me.galterix.utils.async.Promise;
import me.galterix.utils.async.resolver.DirectResolver;
import me.galterix.utils.async.resolver.DoneResolver;
import me.galterix.utils.async.resolver.ExceptionPromiseResolver;
import me.galterix.utils.async.resolver.SimplePromiseResolver;

/**
 * 直播间聊天管理器.
 * 主要功能：
 * 1、登录到融云IM服务器 . (本地存在token，且无效， 再次请求最新token并登录 ，)
 * 2、发送消息 .
 * 3、结束聊天 .
 */
public class LiveChatKit {
    /**
     * SharedPreferences file name and key under which the Rong token is cached between runs.
     */
    private static final String RONGYUN_TOKEN_SP = "rongyun_token_sp";
    private static final String RONGYUN_TOKEN = "rongyun_token";
    // 缓存的聊天室ID .
    private String currentRoomId;
    /**
     * 当前的连接行为.
     */
    private Promise<String> connectingPromise;

    /**
     * Guards init so that the SDK and the singleton are set up at most once. Both statics are
     * written only inside the synchronized init.
     */
    private static boolean isLiveChatKitInited = false;
    /**
     * Stays null until init has run, so getInstance called before init returns null.
     */
    private static LiveChatKit liveChatKit;

    /**
     * 服务器连接状态监听器集合.
     */
    private Set<LiveChatConnectionStatusChangeListener> connectionStatusListeners = new HashSet<>();

    /**
     * 用户消息监听期集合.
     */
    private Set<LiveChatReceiveMessageListener> receiveMessageListeners = new HashSet<>();

    public static final String TAG = LiveChatKit.class.getSimpleName();


    /**
     * 聊天连接状态 网络不可用.
     */
    public final static int CONNECTIONSTATUS_NETWORK_UNAVAILABLE = -1;
    /**
     * 聊天连接状态 正在连接 .
     */
    public final static int CONNECTIONSTATUS_CONNECTING = 1;
    /**
     * 聊天连接状态 没有连接.
     */
    public final static int CONNECTIONSTATUS_DISCONNECTED = 2;
    /**
     * 聊天连接状态 已经连接 .
     */
    public final static int CONNECTIONSTATUS_CONNECTED = 0;
    /**
     * 聊天连接状态 用户在其他设备上登录 .
     */
    public final static int CONNECTIONSTATUS_KICKED_OFFLINE_BY_OTHER_CLIENT = 3;
    /**
     * 聊天连接状态 token错误
     */
    public final static int CONNECTIONSTATUS_TOKEN_INCORRECT = 4;
    /**
     * 聊天连接状态， server不可用.
     */
    public final static int CONNECTIONSTATUS_SERVER_INVALID = 5;
    /**
     * 聊天连接状态 用户被封禁.
     */
    public final static int CONNECTIONSTATUS_CONN_USER_BLOCKED = 6;
    /**
     * 未知的聊天状态值 .
     */
    public final static int CONNECTIONSTATUS_UNKNOWN = -2;


    /**
     * 设置构造方法为私有的.
     *
     * @param context Context上下文
     */
    private LiveChatKit(Context context) {
        // The listener fields used here, and rongClient and session, are assigned by field
        // initializers and the instance initializer. Java runs those before the constructor body,
        // so they are already non-null at this point.
        RongIMClient.setOnReceiveMessageListener(receiveMessageListener);
        RongIMClient.setConnectionStatusListener(connectionStatusListener);
        // preferences is assigned only here, so the token helpers work only on the instance that
        // init builds.
        preferences = context.getSharedPreferences(RONGYUN_TOKEN_SP , Context.MODE_PRIVATE);
    }

    /**
     * 初始化直播间聊天管理器.
     *
     * @param context 全局当前的Context
     */
    public static synchronized void init(@NonNull Context context) {
        Logger2.log(TAG, "LiveChatKit init start.");
        // A repeated call returns at once and keeps the context and app key from the first call.
        if(isLiveChatKitInited){
            Logger2.log(TAG,"LiveChatKit has bean inited.");
            return;
        }
        // Only the application context is handed to the SDK and to getSharedPreferences.
        context = context.getApplicationContext();
        // 初始化RongIM服务
        RongIMClient.init(context, ResourceUtil.getString("rongyun_appkey", context));
        // 初始化本地相关的service操作
        liveChatKit = new LiveChatKit(context);
        // The flag is set only after the SDK init and the construction have both finished. If
        // either throws, the flag stays false and a later init tries again.
        isLiveChatKitInited = true;
        Logger2.log(TAG, "LiveChatKit init over.");
    }

    /**
     * 获取LiveChatKit的实例，单例模式
     *
     * @return LiveChatKit实例
     */
    public static LiveChatKit getInstance() {
        return liveChatKit;
    }

    /**
     * 连接到融云服务器.<br/>
     * 注意：该方法必须在调用 {@link #init} 方法之后。 <br/>
     * 若本地token无效，会清除本地token，从服务器重新获取token后再次连接.<br/>
     * 正在连接时再次调用会被拒绝，错误类型为 {@link LiveChatException#DUPLICATE_CONNECTING_CODE} .
     *
     * @return Promise<String> 连接成功后的ID
     */
    @MainThread
    public Promise<String> connect() {
        Logger2.log(TAG,"start connect");
        // A non-null connectingPromise means an attempt started here is still pending, and the
        // same Promise is returned instead of starting a second one. The field is read and written
        // without locking, which relies on the @MainThread contract.
        if (connectingPromise == null) {
            Logger2.log(TAG,"mConnectingPromise == null");
            // 判断是否已经登录
            if (rongClient.getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                Logger2.log(TAG,"connect has connected.");
                if (session.isLoggedIn()) {
                    Logger2.log(TAG,"本机器已经连接到融云服务器, 并且用户已经登录");
                    return Promise.resolve(session.getUser().getId());
                } else {
                    Logger2.log(TAG,"本机器已经连接到融云服务器, 但是用户并没有登录");
                    return Promise.resolve(session.getDeviceId());
                }
            }else if(rongClient.getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING){
                Logger2.log(TAG,"connect has connecting.");
                return Promise.reject(LiveChatException.create(LiveChatException.DUPLICATE_CONNECTING_CODE,LiveChatException.DUPLICATE_CONNECTING_STR));
            }else{
                Logger2.log(TAG,"connect not connected.");
            }

            // The chain gets a token from storage or the server, then connects with it. Example: a
            // stale stored token makes connectToRongYun reject with -103. The handler below clears
            // the token, fetches a new one and connects again. Failures from that retry are not
            // caught a second time and reject the returned Promise.
            connectingPromise = getUserToken().then(new SimplePromiseResolver<String, String>() {
                @Override
                public Promise<String> resolve(String s) {
                    return connectToRongYun(s);
                }
            }).exception(new ExceptionPromiseResolver<String>() {
                @Override
                public Promise<String> onCatch(Throwable t) {
                    // A VolleyError passed on by fetchTokenFromServer is handed on as it is.
                    if (!(t instanceof LiveChatException)) {
                        // Only a LiveChatException reaches the code switch; any other failure is
                        // rethrown here unchanged.
                        throw Promise.newException(t);
                    }
                    return handleTokenError((LiveChatException) t);
                }

                private Promise<String> handleTokenError(LiveChatException e){
                    switch (e.getErrorType()){
                        case LiveChatException.TOKENINCORRECT_ERROR_CODE:
                            Logger2.log(TAG, "current token is incorrect");
                            // The bad token is cleared before refetching, so if the refetch fails,
                            // the next connect does not reuse the stale token from storage.
                            clearToken();
                            // token有问题！！需要重新获取最新的token .
                            return fetchTokenFromServer().then(new SimplePromiseResolver<String, String>() {
                                @Override
                                public Promise<String> resolve(String token) {
                                    return connectToRongYun(token);
                                }
                            });
                        default:
                            // 其他错误直接抛出.
                            throw Promise.newException(e);
                    }
                }
            });

            // The field is cleared once the chain settles, on success or failure. The next connect
            // call then starts a fresh attempt instead of getting back this finished one.
            connectingPromise.done(new DoneResolver<String>() {
                @Override
                public void callback(Exception e, String s) {
                    clearConnectingPromise(e, s);
                }

                private void clearConnectingPromise(Exception e, String s) {
                    connectingPromise = null;
                }
            });
        } else {
            Logger2.log(TAG,"mConnectingPromise != null");
        }
        return connectingPromise;
    }

    /**
     * 登出，融云IM服务器.
     */
    public void logout(){
        // Neither currentRoomId nor the stored token is cleared here.
        rongClient.logout();
        Logger2.log(TAG,"IMClient.logout over");
    }

    /**
     * 获取用户的融云token .
     * @return Promise<String>
     */
    private Promise<String> getUserToken() {
        Logger2.log(TAG,"start getUserToken");
        return Promise.make(new Promise.DirectFunction<String>() {
            @Override
            public void run(final Promise.Locker<String> locker) {
                // loadToken returns an empty string when nothing is stored, and clearToken stores
                // an empty string. Both cases count as having no token.
                String tokenFromSp = loadToken();
                // 判断本地是否有存有token .
                if (TextUtils.isEmpty(tokenFromSp)) {
                    Logger2.log(TAG,"getUserToken tokenFromSp is null");
                    // 如果没有就从服务器上拉取token.
                    fetchTokenFromServer().then(new DirectResolver<String, Object>() {
                        @Override
                        public Object resolve(String token) {
                            // Only a token fetched from the server is saved. A stored token is
                            // passed on as it is and is checked only when the IM connect uses it.
                            saveToken(token);
                            locker.resolve(token);
                            Logger2.log(TAG,"getUserToken token from server getSuccess");
                            return null;
                        }

                        @Override
                        public Object reject(Exception ex) {
                            // The fetch error is passed through as it is, either a VolleyError or
                            // a LiveChatException with SERVER_ERROR_CODE.
                            locker.reject(ex);
                            Logger2.log(TAG,"getUserToken token from server onFailure");
                            return null;
                        }
                    });
                } else {
                    Logger2.log(TAG,"getUserToken tokenFromSp is not empty");
                    locker.resolve(tokenFromSp);
                }
            }
        });
    }

    /**
     * 加入聊天室
     * @param roomId 聊天室ID
     * @return Promise
     */
    public Promise<String> joinChatRoom(String roomId){
        return joinChatRoomWithHistory(roomId, -1);
    }

    /**
     * 加入聊天室，并拉取指定条数的聊天记录
     * @param roomId 聊天室ID
     * @param messageCount 拉取的聊天记录条数
     * @return Promise
     */
    public Promise<String> joinChatRoomWithHistory(final String roomId , final int messageCount){
        Logger2.log(TAG,"start joinChatRoom, the roomId is "+roomId);
        return Promise.make(new Promise.DirectFunction<String>() {

            @Override
            public void run(final Promise.Locker<String> locker) {
                // currentRoomId changes only on success. A failed join leaves the previous room as
                // the target for sendMessage, getChatRoomInfoOrdered and quitChatRoom.
                rongClient.joinExistChatRoom(roomId, messageCount, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        Logger2.log(TAG,"joinChatRoom onSuccess");
                        locker.resolve(roomId);
                        currentRoomId = roomId ;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger2.log(TAG,"joinChatRoom onError errorCode is "+errorCode);
                        // The SDK's room-not-exist code is mapped to the local
                        // CHATROOM_NOT_EXIST_CODE (-105) so callers can test a single value. Every
                        // other code keeps the SDK's value.
                        if(errorCode == RongIMClient.ErrorCode.RC_CHATROOM_NOT_EXIST){
                            locker.reject(LiveChatException.create(LiveChatException.CHATROOM_NOT_EXIST_CODE,LiveChatException.CHATROOM_NOT_EXIST_STR));
                        }else{
                            locker.reject(LiveChatException.createFromErrorCode(errorCode));
                        }
                    }
                });
            }
        });
    }

    /**
     * 退出当前的聊天室
     * @return Promise
     */
    public Promise<Void> quitChatRoom(){
        Logger2.log(TAG,"start quitChatRoom");
        return Promise.make(new Promise.DirectFunction<Void>() {

            @Override
            public void run(final Promise.Locker<Void> locker) {
                // With no room joined, the quit is rejected with -105 without calling the SDK.
                if(!TextUtils.isEmpty(currentRoomId)){
                    rongClient.quitChatRoom(currentRoomId, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            Logger2.log(TAG,"quitChatRoom onSuccess");
                            locker.resolve();
                            // Resetting to an empty string makes later send, info and quit calls
                            // take their no-room path until the next successful join.
                            currentRoomId = "";
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Logger2.log(TAG,"quitChatRoom onError errorCode is "+errorCode);
                            locker.reject(LiveChatException.createFromErrorCode(errorCode));
                        }
                    });
                }else{
                    // The same -105 code is used as for a room the SDK does not know, so callers
                    // cannot tell "never joined" apart from "room gone".
                    locker.reject(LiveChatException.create(LiveChatException.CHATROOM_NOT_EXIST_CODE,LiveChatException.CHATROOM_NOT_EXIST_STR));
                    Logger2.log(TAG,"we cant quitChatRoom. because the currentRoomId is null");
                }
            }
        });
    }

    /**
     * 获取聊天室信息，成员按倒序排列
     * @param count 获取的成员数量
     * @return 聊天室信息的Promise
     */
    public Promise<ChatRoomInfo> getChatRoomInfo(int count) {
        // Here reverse is true, so members are requested in descending order.
        return getChatRoomInfoOrdered(count ,true) ;
    }

    /**
     * 根据顺序获取聊天室
     * @param count 获取的成员数量
     * @param reverse 为true时成员按倒序排列，否则按正序排列
     * @return 聊天室信息的Promise
     */
    public Promise<ChatRoomInfo> getChatRoomInfoOrdered(final int count, final boolean reverse) {
        Logger2.log(TAG,"start getChatRoomInfo ");
        return Promise.make(new Promise.DirectFunction<ChatRoomInfo>() {
            @Override
            public void run(final Promise.Locker<ChatRoomInfo> locker) {
                // Unlike sendMessage, this no-room check runs inside the Promise body rather than
                // before the Promise is made.
                if(TextUtils.isEmpty(currentRoomId)){
                    throw Promise.newException(LiveChatException.create(LiveChatException.CHATROOM_NOT_EXIST_CODE,LiveChatException.CHATROOM_NOT_EXIST_STR));
                }
                // reverse true selects RC_CHAT_ROOM_MEMBER_DESC and false selects ASC. count is
                // passed to the SDK unchanged.
                rongClient.getChatRoomInfo(currentRoomId, count, reverse? ChatRoomInfo.ChatRoomMemberOrder.RC_CHAT_ROOM_MEMBER_DESC : ChatRoomInfo.ChatRoomMemberOrder.RC_CHAT_ROOM_MEMBER_ASC, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object info) {
                        // The raw ResultCallback hands over an Object, which is cast to
                        // ChatRoomInfo before the locker is resolved.
                        onInfo((ChatRoomInfo) info);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger2.log(TAG,"getChatRoomInfo onError, the errorCode is "+errorCode);
                        locker.reject(LiveChatException.createFromErrorCode(errorCode));
                    }

                    public void onInfo(ChatRoomInfo info) {
                        Logger2.log(TAG,"getChatRoomInfo onSuccess ");
                        locker.resolve(info);
                    }
                });
            }
        });
    }

    /**
     * 向当前聊天室发送消息
     * @param content 消息内容
     * @return 发送成功的消息的Promise
     */
    public Promise<Message> sendMessage(final MessageContent content){
        Logger2.log(TAG,"start sendMessage");
        // This check runs before any Promise exists. With no room joined, the exception is thrown
        // out of sendMessage to the caller, not delivered as a rejection.
        if (TextUtils.isEmpty(currentRoomId)){
            Logger2.log(TAG,"mCurrentRoomId should not be null.");
            throw Promise.newException(LiveChatException.create(LiveChatException.CHATROOM_NOT_EXIST_CODE,LiveChatException.CHATROOM_NOT_EXIST_STR));
        }else {
            Logger2.log(TAG,"sendMessage to ChatRoom, the Chatroom id is "+currentRoomId);
            // 添加用户信息
            content.setUserInfo(session.getUserInfo());
        }
        // By this point the caller's content object has been changed in place, because setUserInfo
        // attached the session's user info to it.
        return Promise.make(new Promise.DirectFunction<Message>() {

            @Override
            public void run(final Promise.Locker<Message> locker) {
                // Only onSuccess and onError settle the Promise; onAttached does nothing.
                rongClient.sendMessage(Conversation.ConversationType.CHATROOM, currentRoomId, content, null, null,
                            new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                        locker.resolve(message);
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        locker.reject(LiveChatException.createFromErrorCode(errorCode));
                    }
                });
            }

        });
    }

    // ===================操作监听回调方法======================
    /**
     * 添加服务器连接状态的监听器 .
     * @param connectionStatusListener 连接状态监听器
     */
    public void addConnectionStatusListener(LiveChatConnectionStatusChangeListener connectionStatusListener) {
        // Each listener is held once, so it gets one call per event. Listeners are held by strong
        // reference in the singleton until they are removed.
        if (!connectionStatusListeners.contains(connectionStatusListener)) {
            connectionStatusListeners.add(connectionStatusListener);
        }
    }

    /**
     * 移除服务器的连接状态监听器 .
     * @param connectionStatusListener 连接状态监听器
     */
    public void removeConnectionStatusListener(LiveChatConnectionStatusChangeListener connectionStatusListener) {
        // Removing a listener that was never added does nothing.
        if (connectionStatusListeners.contains(connectionStatusListener)) {
            connectionStatusListeners.remove(connectionStatusListener);
        }
    }

    /**
     * 添加接收消息监听器，接收的消息是所有的 .
     * @param receiveMessageListener 消息接收监听器
     */
    public void addReceiveMessageListener(LiveChatReceiveMessageListener receiveMessageListener) {
        // As with status listeners, each message listener is held once and gets every message
        // forwarded by the SDK callback below.
        if (!receiveMessageListeners.contains(receiveMessageListener)) {
            receiveMessageListeners.add(receiveMessageListener);
        }
    }

    /**
     * 移除消息接收监听器 .
     * @param receiveMessageListener 消息接收监听器
     */
    public void removeReceiveMessageListener(LiveChatReceiveMessageListener receiveMessageListener) {
        if (receiveMessageListeners.contains(receiveMessageListener)) {
            receiveMessageListeners.remove(receiveMessageListener);
        }
    }

    /**
     * The set is iterated directly, in HashSet order, which is unspecified. A listener should not
     * add or remove message listeners from inside onReceived.
     */
    private void notifyReceived(Message message, int left) {
        for (LiveChatReceiveMessageListener listener : receiveMessageListeners) {
            listener.onReceived(message, left);
        }
    }

    private void notifyConnectionStatus(int status) {
        for (LiveChatConnectionStatusChangeListener listener : connectionStatusListeners) {
            listener.onChanged(status);
        }
    }

    private void notifyConnectionStatusChanged(int status) {
        for (LiveChatConnectionStatusChangeListener liveChatConnectionStatusListener : connectionStatusListeners) {
            liveChatConnectionStatusListener.onChanged(status);
        }
    }

    private void notifyReceivedMessage(Message message, int left) {
        for (LiveChatReceiveMessageListener receiveMessageListener : receiveMessageListeners) {
            receiveMessageListener.onReceived(message, left);
        }
    }

    /**
     * Text messages are logged with their sender, if there is one. Every message, of any content
     * type, is then passed on to the listeners, and the callback returns false.
     */
    private RongIMClient.OnReceiveMessageListener receiveMessageListener = new RongIMClient.OnReceiveMessageListener() {

        @Override
        public boolean onReceived(Message message, int left) {
            // instanceof is already false for null, so non-text content skips only the logging.
            if (message.getContent() != null && (message.getContent() instanceof TextMessage)) {
                TextMessage textMessage = (TextMessage) message.getContent();
                UserInfo userInfo = textMessage.getUserInfo();
                Logger2.log(TAG, " i get a message , and content is " + textMessage.getContent()
                        + " , UserInfo is " + (userInfo == null ? "null " : userInfo.getUserId() + " ," + userInfo.getName()));
            }
            notifyReceived(message, left);
            return false;
        }
    };

    private RongIMClient.ConnectionStatusListener connectionStatusListener = new RongIMClient.ConnectionStatusListener() {

        @Override
        public void onChanged(ConnectionStatus connectionStatus) {
            // A null status becomes CONNECTIONSTATUS_UNKNOWN (-2). Any other status is forwarded
            // as the SDK's own integer value, unchanged.
            notifyConnectionStatusChanged(connectionStatus == null ? CONNECTIONSTATUS_UNKNOWN : connectionStatus.getValue());
        }
    };

    private RongIMClient rongClient;
    private MagicSession session;
    private SharedPreferences preferences ;
    {
        // This instance initializer runs before the constructor body. Both clients are taken from
        // their own singletons once per LiveChatKit.
        this.rongClient = RongIMClient.getInstance();
        this.session = MagicSession.getInstance();
    }
    /**
     * 本地存储用户的token .
     * @param token 需要存储的token .
     */
    private void saveToken(@NonNull String token){
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a loadToken right after sees the new value.
        preferences.edit().putString(RONGYUN_TOKEN , token).apply();
    }

    /**
     * 加载存储的用户token .
     * @return 获取到的用户Token . 如果没有就返回""
     */
    private String loadToken(){
        // An empty string is the default when no token has been stored.
        return preferences.getString(RONGYUN_TOKEN , "");
    }

    private void clearToken(){
        // The key is kept but set to an empty string, which loadToken returns and getUserToken
        // treats as having no token.
        saveToken("");
    }

    /**
     * 从API服务器上拉取用户的token信息 . 异步方法 .
     * @return 获取token的Promise . 获取失败时被拒绝
     */
    private Promise<String> fetchTokenFromServer(){
        Logger2.log(TAG,"start getUserTokenFromServer");
        // 从服务器上获取最新的token ；
        return MagicApiRequest.of(RongYunTokenBean.class).path(ApiUrls.RONGYUN_TOKEN).execute().then(new DirectResolver<RongYunTokenBean, String>() {
            @Override
            public String resolve(RongYunTokenBean tokenBean) {
                String token = null ;
                if(tokenBean.isSuccess() && !TextUtils.isEmpty(tokenBean.getToken())){
                    token = tokenBean.getToken();
                    Logger2.log(TAG, "getTokenFromServer success");
                }else{
                    throw Promise.newException(LiveChatException.create(LiveChatException.SERVER_ERROR_CODE , tokenBean.getMessage()));
                }
                return token ;
            }

            @Override
            public String reject(Exception ex) {
                // Network errors keep their Volley type, so connect's handler rethrows them
                // unchanged. Any other failure becomes SERVER_ERROR_CODE with the fixed
                // server_error text.
                if(ex instanceof VolleyError){
                    VolleyError volleyError = (VolleyError) ex ;
                    throw Promise.newException(ex);
                }
                throw Promise.newException(LiveChatException.create(LiveChatException.SERVER_ERROR_CODE , LiveChatException.SERVER_ERROR_STR));
            }
        });
    }

    /**
     * 从融云服务器获取连接通道 .
     */
    private Promise<String> connectToRongYun(final String token){
        Logger2.log(TAG,"start connectRongYunServer");
        return  Promise.make(new Promise.DirectFunction<String>() {
            @Override
            public void run(final Promise.Locker<String> locker) {
                Logger2.log(TAG,"token is loaded");
                // Each SDK outcome settles the Promise. A token-incorrect result rejects with
                // -103, which connect's handler uses to refetch. Other errors carry the SDK code,
                // and success resolves with the ID the SDK returns.
                RongIMClient.connect(token, new  RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        Logger2.log(TAG, "connect onTokenIncorrect");
                        //建议去重新获取token
                        locker.reject(LiveChatException.create(LiveChatException.TOKENINCORRECT_ERROR_CODE , LiveChatException.TOKENINCORRECT_ERROR_STR));
                    }

                    @Override
                    public void onSuccess(String id) {
                        onConnected(id);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger2.log(TAG, "connect onError, errorCode is " + errorCode);
                        locker.reject(LiveChatException.createFromErrorCode(errorCode));
                    }

                    public void onConnected(String id) {
                        Logger2.log(TAG, "connect onSuccess " + id);
                        locker.resolve(id);
                    }
                });
            }
        });
    }
}
