/*
 * Saves videos from URLs as .mp4 files through the system DownloadManager into an album folder on
 * external storage, then makes finished files visible to the media scanner. init creates the
 * single instance, whose constructor picks the folder and registers a completion receiver.
 * storageAvailable is set only if both steps succeed. downloadVideo enqueues a request and records
 * its id and target Uri in downloadUris. When that id completes, the receiver requests a media
 * scan, drops the entry and shows a toast.
 */
package com.dorrono.clawcrane.manager;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.LongSparseArray;
import android.widget.Toast;

import com.dorrono.libs.basiclib.Logger2;

import java.io.File;

public class VideoDownloader {

    private final static String TAG = VideoDownloader.class.getSimpleName();

    /**
     * The folder name added under the chosen media or Movies directory.
     */
    private static final String ALBUM = "魔力抓娃娃";

    private static VideoDownloader instance;
    private DownloadManager downloadManager;
    private File downloadDir;
    /**
     * Maps each tracked download id to its destination Uri; downloadVideo adds entries and the
     * completion receiver removes them.
     */
    private LongSparseArray<Uri> downloadUris;

    /**
     * Stays false on either early return in the constructor, and then downloadVideo only shows a
     * toast.
     */
    private boolean storageAvailable = false;

    private final Context appContext;


    private VideoDownloader(Context context) {
        appContext = context.getApplicationContext();
        downloadUris = new LongSparseArray<>();

        // Returning here leaves downloadManager and downloadDir null, which is safe only because
        // storageAvailable stays false.
        if (!isStorageMounted()) {
            storageAvailable = false;
            Logger2.info(TAG, "外置存储无法使用");
            return;
        }

        downloadDir = getDownloadDir();
        if (downloadDir == null) {
            storageAvailable = false;
            Logger2.info(TAG, "外置存储无法使用");
            return;
        }
        Logger2.info(TAG, "init downloadFile  : " + downloadDir.getAbsolutePath());
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Completion broadcasts can arrive for any download, but only ids found in downloadUris
        // lead to a scan and a toast.
        context.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    // The extra falls back to 0 when absent, and downloadVideo also uses 0 to mean
                    // that no id was obtained.
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    Logger2.info(TAG, "complete downloadId : " + downloadId);
                    if (downloadId != 0) {
                        Uri uri = downloadUris.get(downloadId);
                        if (uri != null) {
                            notifyMediaScanner(uri);
                            downloadUris.remove(downloadId);
                            Toast.makeText(appContext, "视频已下载至相册", Toast.LENGTH_SHORT).show();
                        } else {
                            Logger2.info(TAG, "complete download success, Uri is null。");
                        }
                    }
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        storageAvailable = true;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new VideoDownloader(context);
        }
    }

    public static VideoDownloader getInstance() {
        return instance;
    }

    private void notifyMediaScanner(Uri uri) {
        Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScannerIntent.setData(uri);
        appContext.sendBroadcast(mediaScannerIntent);
    }

    /**
     * Builds a request whose destination is title + ".mp4" in downloadDir, for example "clip"
     * becomes clip.mp4, then enqueues it and tracks the id for the completion receiver.
     */
    public void downloadVideo(@NonNull String title, @NonNull String url) {
        if (!storageAvailable) {
            Toast.makeText(appContext, "存储卡无法使用", Toast.LENGTH_SHORT).show();
            return;
        }
        Logger2.info(TAG, "start downloadVideo ");
        DownloadManager.Request dm = new DownloadManager.Request(Uri.parse(url));
        String fileName = title + ".mp4";
        Uri uri = buildFileUri(downloadDir, fileName);
        dm.setDestinationUri(uri);

        long downloadId = 0;
        try {
            // A SecurityException here leads to a second attempt in the app's own external files
            // directory; an IllegalArgumentException gives up at once.
            downloadId = downloadManager.enqueue(dm);
        } catch (SecurityException e) {
            // Fall back to the app's own external download directory and retry
            File dir = Environment.getExternalStorageDirectory();
            // The path built is <external storage>/Android/data/<package>/files/Download.
            dir = new File(dir, "Android");
            dir = new File(dir, "data");
            dir = new File(dir, appContext.getPackageName());
            dir = new File(dir, "files");

            dir = new File(dir, Environment.DIRECTORY_DOWNLOADS);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File tempDir = dir;

            // downloadDir is replaced for the life of the instance, so later downloads go straight
            // to this fallback folder.
            downloadDir = tempDir;
            uri = buildFileUri(downloadDir, fileName);
            dm.setDestinationUri(uri);
            try {
                downloadId = downloadManager.enqueue(dm);
            } catch (SecurityException | IllegalArgumentException e2) {
                Toast.makeText(appContext, "存储卡无法使用", Toast.LENGTH_SHORT).show();
            }
            // Logged after the retry whether or not it succeeded.
            Logger2.info(TAG, "catch SecurityException , 无法进行下载");

        } catch (IllegalArgumentException e) {
            Toast.makeText(appContext, "请打开下载服务", Toast.LENGTH_SHORT).show();
            Logger2.info(TAG, "catch IllegalArgumentException , 无法进行下载");
        }

        // downloadId is still 0 if every enqueue failed, so nothing is tracked and no completion
        // toast will follow.
        if (downloadId != 0 && uri != null) {
            downloadUris.put(downloadId, uri);
        }
    }

    /**
     * On API 21 and above the first app media directory is preferred, with the public Movies
     * folder as the fallback; below API 21 the Movies folder is used.
     */
    @Nullable
    private File getDownloadDir() {
        File base = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            base = getApi21DownloadDir();
        } else {
            base = getMoviesDir();
        }
        if (base == null) {
            base = getMoviesDir();
        }
        return base;
    }

    @Nullable
    private File getMoviesDir() {
        Logger2.info(TAG, "getMediaDownloadDirBase");
        File basePath = null;
        File publicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        if (publicDirectory == null) {
            Logger2.info(TAG, "publicDirectory is null.");
        } else {
            File cameraDir = new File(publicDirectory, ALBUM);
            // mkdirs also returns false when the folder already exists, so this log does not mean
            // failure and the path is used either way.
            if (!cameraDir.mkdirs()) {
                Logger2.info(TAG, "Directory not created");
            }
            basePath = cameraDir;
        }
        return basePath;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    private File getApi21DownloadDir() {
        Logger2.info(TAG, "getMediaDownloadDirAPI21");
        File basePath = null;
        // Entries can be null for volumes that are not available, so the loop takes the first
        // non-null one.
        File[] cameraDirs = appContext.getExternalMediaDirs();
        if (cameraDirs == null || cameraDirs.length == 0) {
            return basePath;
        }
        File preferredDir = null;
        for (File mediaDir : cameraDirs) {
            if (mediaDir != null) {
                preferredDir = mediaDir;
                break;
            }
        }
        if (preferredDir != null) {
            File cameraDir = new File(preferredDir, ALBUM);
            if (!cameraDir.mkdirs()) {
                Logger2.info(TAG, "Directory not created");
            }
            basePath = cameraDir;
        }
        return basePath;
    }

    private Uri buildFileUri(@NonNull File baseDir, String fileName) {
        return Uri.fromFile(new File(baseDir, fileName));
    }

    /* Checks if external storage is available for read and write */
    public boolean isStorageMounted() {
        // Only MEDIA_MOUNTED counts, so a read-only mount makes the constructor disable downloads.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available to at least read */
    public boolean isStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }
}
