/*
 * Checks a URL for a newer app version, then downloads and installs the APK through the system
 * DownloadManager. onCheckVersion fetches the URL on the executor and passes the body to the
 * subclass's parseVersionInfo. It posts the result or error back through a Handler on the calling
 * thread, with callbacks that either start the download or show a confirmation dialog.
 * onStartDownload enqueues the APK into downloadDir and registers one completion receiver, which
 * launches the package installer when the finished download matches downloadId. onDestroy cancels
 * the latest request, unregisters the receiver and clears the shared fields, after which
 * onStartDownload returns without downloading.
 */
package com.dorrono.lib.updatemanagerlib.updaters;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dorrono.lib.updatemanagerlib.IUpdate;
import com.dorrono.lib.updatemanagerlib.VersionInfo;
import com.dorrono.lib.updatemanagerlib.callback.CheckCallback;
import com.dorrono.lib.updatemanagerlib.callback.ResultCallback;
import com.dorrono.lib.updatemanagerlib.util.FileUtil;
import com.dorrono.libs.basiclib.Logger2;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 基础更新实现，子类实现不同的 parseVersionInfo 来解析版本信息
 */
public abstract class BaseUpdater implements IUpdate {

    private static final String TAG = BaseUpdater.class.getSimpleName();

    /**
     * Id of the most recent enqueue; the completion receiver ignores any broadcast carrying a
     * different id, so only the last download started here triggers installation.
     */
    private long downloadId;
    /**
     * Directory the APK is written to and later resolved from by the receiver; onStartDownload may
     * replace it with the external cache fallback, and later downloads keep using that
     * replacement.
     */
    private File downloadDir;
    private OkHttpClient client;
    /**
     * Holds only the latest check request, so onDestroy can cancel that one alone.
     */
    private Call call;
    private Context context;
    private DownloadManager downloadManager;
    private String fileName;
    /**
     * Non-null exactly while a receiver is registered, which keeps registration to at most one per
     * updater.
     */
    private BroadcastReceiver receiver;
    private Executor executor;

    public BaseUpdater(Context context) {
        // Reuses the client from UpdateChecker but creates a new cached thread pool for each
        // updater.
        this(context, UpdateChecker.getOkHttpClient(), Executors.newCachedThreadPool());
    }

    public BaseUpdater(Context context, Executor executor) {
        // Stores the application context, which outlives any single activity; the remaining fields
        // are derived from the context passed in.
        this.context = context.getApplicationContext();
        // Unlike the three-argument constructor, this one builds its own OkHttpClient instead of
        // taking a shared one.
        this.client = new OkHttpClient();
        this.downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.downloadDir = FileUtil.getDownloadDir(this.context);
        this.executor = executor;
    }

    public BaseUpdater(Context context, OkHttpClient client, Executor executor) {
        this.context = context.getApplicationContext();
        this.client = client;
        this.downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.downloadDir = FileUtil.getDownloadDir(this.context);
        this.executor = executor;
    }

    protected Context getContext() {
        return context;
    }

    @MainThread
    @Override
    public void onCheckVersion(String url, CheckCallback callback) {
        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread; results and errors are posted back to that thread.
        final Handler handler = new Handler();
        Request request = new Request.Builder().get().url(url).build();
        final Call currentCall = client.newCall(request);
        // Overwrites any earlier call, so onDestroy can cancel only the newest check.
        call = currentCall;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Skips the network work if the call was cancelled before the executor started
                // this task.
                if (currentCall.isCanceled()) {
                    return;
                }
                try {
                    Response response = currentCall.execute();
                    if (response.code() == -1) {
                        throw new IOException("Could not retrieve response code from OkHttpResponse.");
                    } else if (response.isSuccessful()) {
                        String result = response.body().string();
                        // parseVersionInfo runs on the worker thread; any exception it throws,
                        // including JSON errors, falls to the catch below and reaches the callback
                        // as an error.
                        final VersionInfo versionInfo = parseVersionInfo(result);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // On success the error argument is null, and the ResultCallback
                                // lets the caller either start the download directly or show the
                                // dialog for the parsed version on a given activity.
                                callback.onCheckResult(null, versionInfo, new ResultCallback() {
                                    @Override
                                    public void startDownload() {
                                        onStartDownload(versionInfo);
                                    }

                                    @Override
                                    public void alertDialog(Activity activity, VersionInfo info) {
                                        showUpdateDialog(activity, versionInfo);
                                    }
                                });
                            }
                        });
                    } else {
                        response.close();
                        // A non-2xx reply becomes an exception carrying method, code and message,
                        // e.g. "GET 404 Not Found", and is reported like any other failure.
                        throw new Exception("GET " + response.code() + " " + response.message());
                    }
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // On failure both the version info and the ResultCallback are null.
                            callback.onCheckResult(e, null, null);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onStartDownload(VersionInfo info) {
        // context is cleared by onDestroy, so a download requested after destruction is dropped
        // with only a log line.
        if (context == null) {
            Logger2.d(TAG, "Updater is destroyed");
            return;
        }

        // 下载目录不存在时，提示下载路径错误
        if (downloadDir == null || !downloadDir.exists()) {
            Logger2.e(TAG, "\u4e0b\u8f7d\u8def\u5f84\u4e0d\u5b58\u5728");
            Toast toast = Toast.makeText(context, "\u4e0b\u8f7d\u8def\u5f84\u9519\u8bef", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        // Registered before enqueueing so this download's completion broadcast is not missed; a
        // receiver already registered is kept.
        registerReceiver();
        String url = info.getUrl();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        int labelRes = context.getApplicationInfo().labelRes;
        String appName = context.getString(labelRes);
        Logger2.w("AbsUpdate", "appName : " + appName);
        // Example: app label "Demo" and version "1.2.0" give app-Demo-1.2.0.apk.
        fileName = "app-" + appName + "-" + info.getVersion() + ".apk";
        // The completion receiver reads the apk's name back from the download's title.
        request.setTitle(fileName);

        request.setDestinationUri(FileUtil.fromFile(new File(downloadDir, fileName)));
        try {
            // The returned id is what the receiver later compares incoming broadcasts against.
            downloadId = downloadManager.enqueue(request);
        } catch (SecurityException e) {
            // 无法写入原下载目录时，改用外部存储中的应用缓存目录
            File sdcardDir = Environment.getExternalStorageDirectory();
            // Builds <external storage>/Android/data/<package>/files/cache and creates it if
            // absent.
            File androidDir = new File(sdcardDir, "Android");
            File dataDir = new File(androidDir, "data");
            File packageDir = new File(dataDir, context.getPackageName());
            File filesDir = new File(packageDir, "files");
            File cacheDir = new File(filesDir, "cache");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // The field itself is replaced, not just the request, so the receiver resolves the
            // finished file in this fallback directory.
            downloadDir = cacheDir;
            Uri uri = FileUtil.fromFile(new File(downloadDir, fileName));
            request.setDestinationUri(uri);
            Logger2.i(TAG, "enqueue: " + uri);
            downloadId = downloadManager.enqueue(request);
        } catch (Exception e) {
            // Any other enqueue failure is logged and shown as a short toast; downloadId keeps its
            // previous value.
            Log.e(TAG, "enqueue failed", e);
            Toast.makeText(context, "\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Must run before context is nulled, because unregisterReceiver returns early when context
        // is null.
        unregisterReceiver();

        if (call != null) {
            call.cancel();
            call = null;
        }

        context = null;
        client = null;
        downloadManager = null;
        downloadDir = null;
        fileName = null;
        executor = null;

        downloadId = 0L;
    }

    /**
     * Turns the raw response body into a VersionInfo; it runs on the executor thread and any
     * exception it throws is delivered to the CheckCallback as the error.
     */
    public abstract VersionInfo parseVersionInfo(String json) throws Exception;

    /**
     * 注册下载完成的监听事件：下载成功后执行安装
     */
    private void registerReceiver() {
        // Does nothing after onDestroy or when a receiver already exists, so repeated downloads
        // share one registration.
        if (context == null || receiver != null) {
            return;
        }

        receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    long loadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
                    Logger2.i(TAG, "complete downloadId : " + loadId);
                    // Broadcasts for other downloads, including other apps' and earlier enqueues,
                    // are ignored.
                    if (loadId == downloadId && downloadDir != null) {
                        Logger2.i(TAG, "complete downloadFile  : " + downloadDir.getAbsolutePath());
                    } else {
                        return;
                    }
                    intent.getExtras();
                    // Asks the DownloadManager for this id to learn whether it succeeded and what
                    // title, and so file name, it was given.
                    DownloadManager.Query query = new DownloadManager.Query().setFilterById(loadId);
                    Cursor c = downloadManager.query(query);
                    if (c.moveToFirst()) {
                        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            String fileName = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
                            Uri fileUri;
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                fileUri = FileUtil.fromFile(new File(downloadDir, fileName));
                            } else {
                                fileUri = FileUtil.getContentUri(context, new File(downloadDir, fileName));
                                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            // NEW_TASK is required because the activity is started from the
                            // receiver's context rather than from an activity.
                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            // This APK MIME type routes the intent to the system package
                            // installer.
                            install.setDataAndType(fileUri, "application/vnd.android.package-archive");
                            // If no activity can handle the install intent, the exception is only
                            // printed.
                            try {
                                context.startActivity(install);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Logger2.w(TAG, "\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25");
                        }
                    } else {
                        Logger2.e(TAG, "\u6587\u4ef6\u540d\u83b7\u53d6\u5931\u8d25");
                    }
                    // Reached whether or not a row was found, so the cursor is closed on both
                    // paths.
                    c.close();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * 移除下载完成的监听事件
     */
    private void unregisterReceiver() {
        if (context == null || receiver == null) {
            return;
        }
        context.unregisterReceiver(receiver);
        receiver = null;
    }

    private void showUpdateDialog(Activity activity, final VersionInfo info) {
        StringBuilder sb = new StringBuilder();
        // The message shows the new version and its readable size, and adds a description section
        // only when the description is non-empty.
        sb.append("\u6700\u65b0\u7248\u672c: ").append(info.getVersion())
                .append("\n\u65b0\u7248\u672c\u5927\u5c0f: ").append(info.getReadableSize(activity))
                .append("\n");
        if (!TextUtils.isEmpty(info.getDescription())) {
            sb.append("\n\u66f4\u65b0\u5185\u5bb9:\n").append(info.getDescription());
        }
        // The positive button starts the download for the same info; the negative button has no
        // listener and only dismisses the dialog.
        new AlertDialog.Builder(activity).setTitle("\u53d1\u73b0\u65b0\u7248\u672c").setMessage(sb.toString()).setPositiveButton("\u7acb\u5373\u66f4\u65b0", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onStartDownload(info);
            }
        }).setNegativeButton("\u4ee5\u540e\u518d\u8bf4", null).show();
    }
}
