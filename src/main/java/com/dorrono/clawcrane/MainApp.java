/*
 * Sets up the app-wide singletons, but only when running in the app's main process: image-loading
 * defaults, push, the HTTP session and client, live chat, sharing, game room, streaming, the
 * WeChat API, crash reporting, video download, location data and feedback. In any other process of
 * the same app the Application does no setup and its static instance stays null. The network setup
 * must run before crash reporting, because the crash-report user is read from the session that
 * initNetwork creates. A lifecycle callback keeps a running count of started activities.
 */
package com.dorrono.clawcrane;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.qiniu.pili.droid.rtcstreaming.f;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorrono.clawcrane.award.LocationHelper;
import com.dorrono.clawcrane.bean.User;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.http.ResourceUtil;
import com.dorrono.clawcrane.livechat.LiveChatKit;
import com.dorrono.clawcrane.manager.PreferenceCache;
import com.dorrono.clawcrane.manager.VideoDownloader;
import com.dorrono.clawcrane.push.ClawFeedbackService;
import com.dorrono.clawcrane.room.GameRoomController;
import com.dorrono.clawcrane.room.detail2.TXLiveHelper;
import com.dorrono.clawcrane.utils.AppUtils;
import com.dorrono.clawcrane.utils.FeedbackHelper;
import com.dorrono.lib.CommonLib;
import com.dorrono.libs.feedbacklib.FeedbackFacade;
import com.dorrono.libs.magichttp.HttpManager;
import com.dorrono.libs.magichttp.cookieStore.PersistentCookieStore;
import com.dorrono.libs.vmshare.VmShare;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.fabric.sdk.android.Fabric;
import okhttp3.OkHttpClient;

public class MainApp extends Application {
    /**
     * Set in onCreate only in the main process, so getInstance returns null in other processes and
     * before onCreate runs.
     */
    private static MainApp instance;
    /**
     * Shared Glide defaults built once in onCreate; they stay null before then and in non-main
     * processes.
     */
    public static RequestOptions sCoverGlideOptions;
    public static RequestOptions sAvatarGlideOptions;
    private IWXAPI wxApi;

    public static MainApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (isMainProcessName()){
            instance = this;

            initGlideOptions();
            AppUtils.initScreenSize(this);
            CommonLib.init(this);

            initPush();

            initNetwork();

            LiveChatKit.init(this);
            LiveChatKit.getInstance().connect();

            VmShare.init(this);

            GameRoomController.init(this);

            initQiniu();

            // The same resource key both creates the API object and registers the app, so both
            // calls must read the same string.
            wxApi = WXAPIFactory.createWXAPI(this, ResourceUtil.getString("wechat_pay_appkey", this), false);
            wxApi.registerApp(ResourceUtil.getString("wechat_pay_appkey", this));

            // Must come after initNetwork, because setCrashlyticsUser reads MagicSession, which
            // initNetwork initialises.
            initCrashlytics();

            VideoDownloader.init(this);

            TXLiveHelper.init(this);
            TXLiveHelper.getInstance().connect();

            LocationHelper.getInstance().loadProvinces();

            initFeedback();

            // Registered only in the main process, so startedActivityCount stays 0 in any other
            // process.
            registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    private void initPush() {
        // Compares the pid and the exact, case-sensitive package name, so registration happens
        // only when this process matches the main process entry.
        if (isMainProcess()){
            MiPushClient.registerPush(this, ResourceUtil.getString("mi_push_app_id", this), ResourceUtil.getString("mi_push_app_key", this));
        }
        // Installs a logger whose methods are all empty, so the push SDK's log output is
        // discarded.
        Logger.setLogger(this, new LoggerInterface() {
            @Override
            public void setTag(String tag) {

            }

            @Override
            public void log(String content, Throwable t) {

            }

            @Override
            public void log(String content) {

            }
        });
    }

    /**
     * Returns true only if a running process has this pid and a name equal to the package name; if
     * nothing matches, it returns false.
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService("activity"));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    private void initGlideOptions() {
        // Cover images are centre-cropped and show the placeholder colour while loading, on error,
        // and when the model is null (fallback).
        sCoverGlideOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.color.img_place_holder)
                .error(R.color.img_place_holder)
                .fallback(R.color.img_place_holder);
        // Avatars use the default avatar drawable in the same three cases, so a missing URL still
        // shows an image.
        sAvatarGlideOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar)
                .fallback(R.mipmap.default_avatar);
    }

    private void initQiniu() {
        f.a(this);
    }

    private void initNetwork(){
        ApiUrls.init(this);
        MagicSession.init(this);
        // Connect and read timeouts are 5 seconds each, and MagicSession runs as an interceptor on
        // every request made through this client.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(MagicSession.getInstance())
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5,TimeUnit.SECONDS);
        OkHttpClient okHttpClient = builder.build();
        // HttpManager receives the app cache directory and a stack that combines a cookie store
        // with the client built above.
        HttpManager.init(getCacheDir(), HttpManager.generateOkHttpStack(this,new PersistentCookieStore(this),okHttpClient));
        PreferenceCache.init(this);
    }

    private static void logHttp(String s) {
        Log.d("HTTP",s);
    }

    private void initCrashlytics(){
        Fabric.with(this, new com.crashlytics.android.Crashlytics());
        setCrashlyticsUser();
    }

    private void setCrashlyticsUser(){
        // A logged-in user is identified by id and nickname; otherwise the device id is used and
        // the user name is cleared with null.
        if (MagicSession.getInstance().isLoggedIn()){
            User user = MagicSession.getInstance().getUser();
            com.crashlytics.android.Crashlytics.setUserIdentifier(user.getId());
            com.crashlytics.android.Crashlytics.setUserName(user.getNickname());
        } else {
            com.crashlytics.android.Crashlytics.setUserIdentifier(MagicSession.getInstance().getDeviceId());
            com.crashlytics.android.Crashlytics.setUserName(null);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can be loaded by the
        // time onCreate initialises the libraries.
        MultiDex.install(this);
    }

    /**
     * Goes up on each start and down on each stop. For example, activity A starts (1), opening B
     * starts B (2) then stops A (1), and leaving the app brings it to 0. A positive value means
     * some activity is started.
     */
    public int startedActivityCount = 0;
    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount--;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivityCount++;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }
    };

    /**
     * Looks up this pid's process name and compares it to the package name, ignoring case; an
     * unknown pid gives null and therefore false.
     */
    private boolean isMainProcessName() {
        String mainProcessName = getAppPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        return processName != null && processName.equalsIgnoreCase(mainProcessName);
    }

    /**
     * Scans the running processes in order; returns null when the system service is unavailable or
     * no entry has the pid.
     */
    private String getProcessName(int pid) {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (am != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    private String getAppPackageName() {
        return getPackageName();
    }

    /**
     * Null before onCreate and in non-main processes.
     */
    public IWXAPI getWxApi() {
        return wxApi;
    }

    private void initFeedback() {
        // Feedback credentials come from string resources, and user info is attached before the
        // feedback service starts.
        FeedbackFacade.init(this, ResourceUtil.getString("feedback_key", this), ResourceUtil.getString("feedback_secret", this));
        FeedbackHelper.attachUserInfo();
        ClawFeedbackService.startFeedbackService(this);
    }

}
