/*
 * Logs the user into the iLive SDK and joins or switches live rooms, returning each step as a
 * Promise. init must run before getInstance returns anything but null. connect uses a saved user
 * id and token, or fetches a pair from the server, then logs in. If that fails, it erases the
 * saved pair and tries once more with a server-fetched pair. A static flag remembers a successful
 * login so later connects resolve at once, and overlapping callers share one pending connect
 * promise.
 */
package com.dorrono.clawcrane.room.detail2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.livesdk.ILVLiveConfig;
import com.tencent.livesdk.ILVLiveManager;
import com.tencent.livesdk.ILVLiveRoomOption;
import com.dorrono.clawcrane.bean.TXTokenBean;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.http.ResourceUtil;
import com.dorrono.libs.basiclib.Logger2;

import me.galterix.utils.async.Promise;
import me.galterix.utils.async.resolver.DirectResolver;
import me.galterix.utils.async.resolver.DoneResolver;
import me.galterix.utils.async.resolver.ExceptionPromiseResolver;
import me.galterix.utils.async.resolver.SimplePromiseResolver;

public class TXLiveHelper implements LiveSession {
    private static final String TAG = "TXLive";

    /**
     * Private preference file and the keys that keep the last user id and token between launches.
     */
    private static final String TX_LIVE_TOKEN_SP = "tx_live_token_sp";
    private static final String KEY_TX_LIVE_USER_ID = "tx_live_user_id";
    private static final String KEY_TX_LIVE_TOKEN = "tx_live_token";

    private static TXLiveHelper sInstance;

    /**
     * sTXLiveInitialized makes init run its body only once. sConnected is never reset in this
     * class, so after one successful login every later connect resolves immediately.
     */
    private static boolean sTXLiveInitialized;
    private static boolean sConnected;

    /**
     * Non-null only while a connect is in progress. The done callback clears it on success or
     * failure.
     */
    private Promise<Void> connectPromise;

    private SharedPreferences prefs;

    private TXLiveHelper(Context context) {
        prefs = context.getSharedPreferences(TX_LIVE_TOKEN_SP, Context.MODE_PRIVATE);
    }

    /**
     * The method is synchronized and checks the flag, so the SDK is set up once. The two int
     * values are looked up by resource name with the application context.
     */
    public synchronized static void init(Context context) {
        Logger2.debug("TXLive", "TXLive int start");
        if (sTXLiveInitialized) {
            Logger2.debug("TXLive", "TXLive has been inited");
            return;
        }

        Context appContext = context.getApplicationContext();

        int appId = ResourceUtil.getInt("tx_live_app_id", appContext);
        int accountType = ResourceUtil.getInt("tx_live_account_type", appContext);

        ILiveSDK.getInstance().initSdk(appContext, appId, accountType);

        ILVLiveConfig liveConfig = new ILVLiveConfig();
        ILVLiveManager.getInstance().init(liveConfig);

        sInstance = new TXLiveHelper(context);

        sTXLiveInitialized = true;

        Logger2.debug("TXLive", "TXLive init over");
    }

    /**
     * Returns null until init has run.
     */
    public static TXLiveHelper getInstance() {
        return sInstance;
    }

    @Override
    public Promise<Void> connect() {
        if (connectPromise == null) {
            if (sConnected) {
                Logger2.debug(TAG, "step-TXLive is connected");
                return Promise.resolve((Void) null);
            }

            SimplePromiseResolver<TXTokenBean, Void> loginLiveSdkResolver = new SimplePromiseResolver<TXTokenBean, Void>() {
                @Override
                public Promise<Void> resolve(TXTokenBean result) {
                    return loginLiveSdk(result.getUserId(), result.getToken());
                }
            };

            final Promise<TXTokenBean> obtainTokenPromise = obtainToken();

            // If the token step or the login fails, the saved pair is erased. obtainToken then
            // finds nothing saved, fetches from the server and logs in again. A failure there is
            // not caught again and fails connectPromise. For example, with an expired saved token
            // the first login fails, the server issues a new pair, it is saved, and the second
            // login uses it.
            connectPromise = obtainTokenPromise.then(loginLiveSdkResolver)
                    .exception(new ExceptionPromiseResolver<Void>() {
                        @Override
                        public Promise<Void> onCatch(Throwable e) {
                            Logger2.debug(TAG, "step-TXLive 登录腾讯云失败 认为是登录token过期，尝试重新获取token并登录");
                            clearSavedToken();
                            return obtainToken().then(loginLiveSdkResolver);
                        }
                    });

            // connectPromise is cleared first, so a later call after a failure starts a fresh
            // attempt. Only success sets sConnected.
            connectPromise.done(new DoneResolver<Void>() {
                @Override
                public void callback(Exception e, Void aVoid) {
                    connectPromise = null;
                    if (e == null) {
                        sConnected = true;
                        Logger2.debug(TAG, "step-TXLive 登录成功了");
                    } else {
                        Logger2.debug(TAG, "step-TXLive 登录失败了");
                    }
                }
            });
        } else {
            Logger2.debug(TAG, "step-TXLive is connecting 等待结果");
        }

        return connectPromise;
    }

    @Override
    public Promise<Void> enterRoom(final int roomId) {
        // The options turn off camera, mic and speaker and use the Guest control role. The
        // authBits and videoRecvMode values are passed through as given.
        ILVLiveRoomOption option = (ILVLiveRoomOption) ((ILVLiveRoomOption) new ILVLiveRoomOption("")
                .autoCamera(false)
                .controlRole("Guest")
                .authBits(170L)
                .videoRecvMode(1)
                .autoSpeaker(false))
                .autoMic(false);

        return Promise.make(new Promise.DirectFunction<Void>() {
            @Override
            public void run(final Promise.Locker<Void> locker) {
                ILiveCallBack roomCallBack = new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        locker.resolve();
                        Logger2.debug(TAG, "step-加入腾讯云房间 成功");
                    }

                    @Override
                    @SuppressLint("DefaultLocale")
                    public void onError(String module, int errCode, String errMsg) {
                        Logger2.debug(TAG, String.format("step-加入腾讯云房间 失败, module : %s, errCode : %d, errMsg : %s", module, errCode, errMsg));
                        // The TXLiveException carries the SDK message, so getMessage returns
                        // errMsg.
                        locker.reject(new TXLiveException(errMsg));
                    }
                };

                // If the SDK reports a room already entered, switchRoom moves to roomId instead of
                // joining. Both paths settle the same promise through roomCallBack.
                if (ILiveRoomManager.getInstance().isEnterRoom()) {
                    ILVLiveManager.getInstance().switchRoom(roomId, option, roomCallBack);
                } else {
                    ILVLiveManager.getInstance().joinRoom(roomId, option, roomCallBack);
                }
            }
        });
    }

    @Override
    public void leaveRoom() {
        // Returns nothing; success or failure is only logged.
        ILVLiveManager.getInstance().quitRoom(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Logger2.debug(TAG, "quit tx room success");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger2.debug(TAG, "quit tx room error, " + errMsg);
            }
        });
    }

    /**
     * Wraps the callback-based iLiveLogin in a promise. Success resolves it, and any error rejects
     * it with a plain Exception holding the SDK description.
     */
    private Promise<Void> loginLiveSdk(String userId, String userSig) {
        return Promise.make(new Promise.DirectFunction<Void>() {
            @Override
            public void run(final Promise.Locker<Void> locker) {
                ILiveCallBack liveCallBack = new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        locker.resolve();
                    }

                    @Override
                    public void onError(String module, int code, String desc) {
                        locker.reject(new Exception(desc));
                    }
                };

                ILiveLoginManager.getInstance().iLiveLogin(userId, userSig, liveCallBack);
            }
        });
    }

    private Promise<TXTokenBean> obtainToken() {
        // The saved pair is used only when both the id and the token are non-empty. Otherwise,
        // including right after clearSavedToken, the pair comes from the server.
        TXTokenBean txTokenBean = loadSavedToken();

        String userId = txTokenBean.getUserId();
        String userSig = txTokenBean.getToken();

        Promise<TXTokenBean> tokenPromise;

        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userSig)) {
            Logger2.debug(TAG, "step-本地有token 直接去登录腾讯云了");

            tokenPromise = Promise.make(new Promise.DirectFunction<TXTokenBean>() {
                @Override
                public void run(Promise.Locker<TXTokenBean> locker) {
                    locker.resolve(txTokenBean);
                }
            });
        } else {
            Logger2.debug(TAG, "step-从服务器获取腾讯云token");
            tokenPromise = fetchTokenFromServer();
        }

        return tokenPromise;
    }

    /**
     * A response is accepted only if isSuccess is true and both fields are non-empty; the pair is
     * saved before it is passed on. Anything else throws a TXLiveException.
     */
    private Promise<TXTokenBean> fetchTokenFromServer() {
        return MagicApiRequest.create(TXTokenBean.class)
                .url(ApiUrls.TX_ROOM_TOKEN)
                .request().then(new DirectResolver<TXTokenBean, TXTokenBean>() {
                    @Override
                    public TXTokenBean resolve(TXTokenBean value) {
                        String userId = value.getUserId();
                        String token = value.getToken();
                        if (value.isSuccess() && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                            saveToken(userId, token);
                            return value;
                        }

                        throw Promise.newException(new TXLiveException("Server 给的userId和Token看数据异常"));
                    }

                    @Override
                    public TXTokenBean reject(Exception e) {
                        // A VolleyError is passed through as is; any other failure is replaced by
                        // a TXLiveException.
                        if (e instanceof VolleyError) {
                            throw Promise.newException(e);
                        } else {
                            throw Promise.newException(new TXLiveException("Server 给的userId和Token看数据异常"));
                        }
                    }
                });
    }


    /**
     * Keeps the text in its own field and hands it to Exception, so getMessage() returns it.
     */
    public static class TXLiveException extends Exception {
        private String message;

        TXLiveException(String message) {
            super(message);
            this.message = message;
        }
    }

    //-----------------------------------------------------------
    // 保存token 用于下次登录
    //-----------------------------------------------------------

    private void saveToken(String userId, String token) {
        // Two separate edits. Each updates memory at once and is written to disk in the background
        // by apply.
        prefs.edit().putString(KEY_TX_LIVE_USER_ID, userId).apply();
        prefs.edit().putString(KEY_TX_LIVE_TOKEN, token).apply();
    }

    private TXTokenBean loadSavedToken() {
        // Missing keys read as empty strings, which obtainToken treats as no saved token.
        String userId = prefs.getString(KEY_TX_LIVE_USER_ID, "");
        String token = prefs.getString(KEY_TX_LIVE_TOKEN, "");

        TXTokenBean txTokenBean = new TXTokenBean();
        txTokenBean.setUserId(userId);
        txTokenBean.setToken(token);

        return txTokenBean;
    }

    private void clearSavedToken() {
        // Overwrites both keys with empty strings rather than removing them, so later reads behave
        // as if nothing were saved.
        saveToken("", "");
    }
}
