/*
 * Keeps the user's session: a device id, an auth token and one cached User, stored in the
 * "session" SharedPreferences. It is also an OkHttp interceptor that adds the device id,
 * User-Agent and token to each outgoing request, and it stores any token a response header
 * returns. login, updateUser and updateCoin write the User through to preferences as JSON; logout
 * and clearSession wipe it and notify listeners. Listeners registered for login, logout or
 * unauthorized events always run on the main thread.
 */
package com.dorrono.clawcrane.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dorrono.clawcrane.bean.AccountResponseBean;
import com.dorrono.clawcrane.bean.User;
import com.dorrono.libs.basiclib.Logger2;

import io.rong.imlib.model.UserInfo;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import me.galterix.sbeauty.utils.Util;
import me.galterix.utils.async.Promise;
import me.galterix.utils.async.resolver.SimpleResolver;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MagicSession implements Interceptor {
    private final static String TAG = MagicSession.class.getSimpleName();
    private final static String DEVICE_ID = "X-Zhua-Device";
    private static final String AUTHORIZATION = "X-Zhua-Token";
    private static final String USER_AGENT = "User-Agent";
    private final Handler handler;
    private final User user;
    private final String deviceId;
    private final SharedPreferences preferences;
    private final String userAgent;

    /**
     * Must be called before getInstance, which returns null until then. Calling it again replaces
     * the instance and drops every registered listener.
     */
    public static void init(Context context) {
        magicSession = new MagicSession(context);
    }

    public static MagicSession getInstance() {
        return magicSession;
    }

    private static MagicSession magicSession;

    private MagicSession(Context context) {
        deviceId = Util.getIId(context);
        preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);

        listeners = Collections.synchronizedSet(new HashSet<>());
        handler = new Handler(Looper.getMainLooper());
        PackageInfo packageInfo = getPackageInfo(context);
        String version = "Unknown";
        String build = "Unknown";
        if (packageInfo != null) {
            version = packageInfo.versionName;
            build = String.valueOf(packageInfo.versionCode);
        }
        // Builds, for example, ClawCrane/1.2.0 (<package>; build:12; Android 9) from versionName
        // 1.2.0 and versionCode 12. Both values fall back to Unknown when the package info cannot
        // be read.
        StringBuilder sb = new StringBuilder();
        sb.append("ClawCrane/");
        sb.append(version);
        sb.append(" (");
        sb.append(context.getPackageName() + "; ");
        sb.append("build:" + build + "; ");
        String sysVersion = "Android " + android.os.Build.VERSION.RELEASE;
        sb.append(sysVersion + ")");
        Logger2.log(TAG, USER_AGENT + " \uff1a" + sb.toString());
        this.userAgent = sb.toString();
        // Restores the persisted token into the field. This needs preferences to be assigned
        // first, and it also writes the same value back to storage.
        saveToken(preferences.getString(AUTHORIZATION, null));

        user = new User();
        String serializedUser = preferences.getString("user", null);
        User selectedUser = null;
        // A stored JSON user is copied into the single User object kept for this instance's
        // lifetime, so anyone holding getUser() sees later updates.
        if (!TextUtils.isEmpty(serializedUser)) {
            selectedUser = new Gson().fromJson(serializedUser, User.class);
        }
        if (selectedUser != null) {
            user.copyFrom(selectedUser);
        }
    }

    /**
     * Storage is written asynchronously by apply, but the volatile field changes at once, so the
     * next request built on any thread sends the new token.
     */
    private void saveToken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(AUTHORIZATION, token);
        editor.apply();
        this.token = token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    private volatile String token;

    /**
     * Returns a new map on each call. The device id is always included and the token only when it
     * is non-empty; unlike intercept, no User-Agent or Accept header is added.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put(DEVICE_ID, deviceId);
        if (!TextUtils.isEmpty(token)) {
            headers.put(AUTHORIZATION, token);
        }
        return headers;
    }

    @MainThread
    public void updateUser(@NonNull User user) {
        this.user.copyFrom(user);
        saveUser();
    }

    @MainThread
    public void updateCoin(long coins) {
        user.setCoin(coins);
        saveUser();
    }

    /**
     * Serializes the whole shared User with Gson under the user key. It runs after every in-memory
     * change so that a restart reloads the same state.
     */
    private void saveUser() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user", new Gson().toJson(user));
        editor.apply();
    }

    @MainThread
    public void login(@NonNull User user) {
        this.user.copyFrom(user);
        saveUser();
        // 通知监听者用户登录
        notifyLogin();
    }

    @MainThread
    public void logout() {
        // The token argument is evaluated before clearSession sets the field to null, so the
        // logout request still carries the old token. The local session is cleared as soon as send
        // returns.
        MagicApiRequest.create().post(ApiUrls.USER_LOGOUT).header(AUTHORIZATION, token).send();
        clearSession();
    }

    void clearSession() {
        token = null;
        user.clearInfo();
        // Clearing the whole preferences file removes both the stored token and the stored user.
        preferences.edit().clear().apply();
        notifyLogout();
    }

    /**
     * Login state depends only on the user id; holding a token alone does not count as logged in.
     */
    public boolean isLoggedIn() {
        if (TextUtils.isEmpty(user.getId())) {
            return false;
        } else {
            return true;
        }
    }

    @NonNull
    public User getUser() {
        return user;
    }

    @Nullable
    public UserInfo getUserInfo() {
        if (!isLoggedIn()) {
            return null;
        } else {
            return new UserInfo(user.getId(), user.getNickname(), TextUtils.isEmpty(user.getAvatar()) ? Uri.EMPTY : Uri.parse(user.getAvatar()));
        }
    }

    public long getCoin() {
        return user.getCoin();
    }

    /**
     * Gets the balance from the account endpoint and resolves to its coin value. The cached user's
     * coin count is left unchanged here.
     */
    public Promise<Long> fetchCoin() {
        return MagicApiRequest.of(AccountResponseBean.class)
                .get(ApiUrls.ACCOUNT)
                .execute().then(new SimpleResolver<AccountResponseBean, Long>() {
                    @Override
                    public Long resolve(AccountResponseBean accountResponseBean) {
                        return accountResponseBean.getCoin();
                    }
                });
    }

    /**
     * 获取版本相关信息，包括版本名和版本号
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return pi;
    }

    public String getUserAgent() {
        return userAgent;
    }

    // interceptor
    @Override
    public Response intercept(Chain chain) throws IOException {
        // addHeader appends, so a request that already sets one of these names ends up with a
        // second value rather than having it replaced.
        Request.Builder builder = chain.request().newBuilder()
                .addHeader(DEVICE_ID, deviceId)
                .addHeader(USER_AGENT, userAgent)
                .addHeader("Accept", "application/json");
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader(AUTHORIZATION, token);
        }
        Request request = builder.build();
        Response response = chain.proceed(request);
        // A token header on any response replaces the stored token, whatever the status code. A
        // missing or empty header keeps the current token.
        String updateToken = response.header(AUTHORIZATION);
        if (!TextUtils.isEmpty(updateToken)) {
            saveToken(updateToken);
        }
        return response;
    }

    // listener management
    // event triggered via UI loop
    private Set<UserEvent> listeners;

    public interface UserEvent {
    }

    public interface UserEventLogin extends UserEvent {
        @MainThread
        void onUserLogin();
    }

    public interface UserEventLogout extends UserEvent {
        @MainThread
        void onUserLogout();
    }

    public interface UserEventUnAuthorized extends UserEvent {
        @MainThread
        void onUnAuthorized();
    }

    private interface EventCallback<T extends UserEvent> {
        void onEvent(T event);
    }

    /**
     * Works on a snapshot, so listeners added or removed during dispatch do not affect this round.
     * A listener that implements several event interfaces is picked up for each matching event.
     */
    private <T extends UserEvent> CopyOnWriteArrayList<T> getEvents(Class<T> eventClass) {
        // copy of holder on current time
        Object[] snapshot = listeners.toArray();
        Object[] holderClone = Arrays.copyOf(snapshot, snapshot.length, Object[].class);
        CopyOnWriteArrayList<T> list = new CopyOnWriteArrayList<>();
        for (Object anHolderClone : holderClone) {
            if (eventClass.isInstance(anHolderClone)) {
                list.add((T) anHolderClone);
            }
        }
        return list;
    }

    private <T extends UserEvent> boolean dispatchEvent(Class<T> eventClass, EventCallback<T> eventCallback) {
        final CopyOnWriteArrayList<T> list = getEvents(eventClass);
        // The return value only says whether any listener matched. When the task is posted from
        // another thread, the callbacks have not run yet.
        final boolean hasEvent = list.size() > 0;
        if (hasEvent) {
            Runnable task = () -> {
                for (T event : list) {
                    eventCallback.onEvent(event);
                }
            };
            // On the main thread the callbacks run inline, before dispatchEvent returns; from any
            // other thread they are queued on the main looper.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                task.run();
            } else {
                handler.post(task);
            }
        }
        return hasEvent;
    }

    public boolean notifyLogin() {
        return dispatchEvent(UserEventLogin.class, UserEventLogin::onUserLogin);
    }

    public boolean notifyLogout() {
        return dispatchEvent(UserEventLogout.class, UserEventLogout::onUserLogout);
    }

    public boolean notifyUnAuthorized() {
        return dispatchEvent(UserEventUnAuthorized.class, UserEventUnAuthorized::onUnAuthorized);
    }

    /**
     * The set ignores duplicates, so registering the same object twice still delivers each event
     * once, and a single unregister removes it.
     */
    @MainThread
    public void registerListener(UserEvent event) {
        listeners.add(event);
    }

    @MainThread
    public void unregisterListener(UserEvent event) {
        listeners.remove(event);
    }
}
