/*
 * Keeps a locally unpacked copy of a static HTML package for each key in step with a server.
 * loadHtml first downloads a small version file and compares the integer in it with the version
 * stored in MmkvSettings for that key. A higher server version leads to downloadPackage and then
 * unzipPackage; otherwise deliverCachedFile hands back the entry file already on disk. The stored
 * version is written before the package download and is restored from previousVersions if that
 * download fails. evictCache lowers it by one and deletes the key's folder when an entry is
 * missing or unpacking fails, so the next check fetches again.
 */
package com.elbevik.app.klxt.teacher.common.util.nativehtml;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.elbevik.app.klxt.teacher.common.AppConfig;
import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.klxt.teacher.common.util.MmkvSettings;
import com.elbevik.app.library.network.callback.DownloadCallback;
import com.elbevik.app.library.network.api.ApiManager;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.FileUtils;
import com.elbevik.app.library.support.util.SafeText;
import com.elbevik.app.library.support.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 静态H5的下载和解压
 */
public class HtmlPackageLoader {

    private final static String logTag = "NativeHtmlLoader";
    private Context appContext;
    private ApiManager downloader;
    private String cacheDir;
    /**
     * Holds the version stored for each key just before a newer package is fetched, so the package
     * download's failure path can put it back; concurrent because download callbacks may run off
     * the calling thread.
     */
    private final Map<String, Integer> previousVersions = new ConcurrentHashMap<>();
    private static HtmlPackageLoader instance;

    private HtmlPackageLoader(Context context) {
        // Only the application context is kept, so this long-lived singleton does not hold on to
        // an activity.
        this.appContext = context.getApplicationContext();
        this.downloader = ApiManager.getInstance();
        // All downloaded files and unpacked package folders live under the app's "static"
        // directory.
        this.cacheDir = AppConfig.getAppDirPath(context, "static");
    }

    /**
     * Created lazily with double-checked locking; only the context from the first call is used and
     * later contexts are ignored.
     */
    public static HtmlPackageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (HtmlPackageLoader.class) {
                if (instance == null) {
                    instance = new HtmlPackageLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * latestUrl must take one %s argument: formatting it with "" yields the version file name, and
     * formatting it with a query string yields the request URL carrying OS, app version and
     * current time, so each request URL differs. pkgFormat must take the version as its single
     * argument, e.g. version 3 formats to the URL of package 3. onPrepared is called synchronously
     * before any download starts.
     */
    public void loadHtml(final String latestUrl, final String pkgFormat, final String key, final LoadCallback callback) {
        final String latestVersionFile = FileUtils.getFileName(String.format(latestUrl, ""));
        if (callback != null) {
            callback.onPrepared();
        }
        this.downloader.downloadFile(
            logTag,
            String.format(latestUrl, "?os=Android&b=" + DisplayUtil.getVersionName(appContext) + "&t=" + DateUtil.getCurrentTime()),
            cacheDir,
            latestVersionFile,
            null,
            new DownloadCallback() {
                @Override
                public void onDownloadComplete() {
                    try {
                        File file = new File(cacheDir, latestVersionFile);
                        // Defaults to 1 when the version file cannot be read; StringUtils.toInt is
                        // also given 1 as its fallback for non-numeric content.
                        int version = 1;
                        try {
                            String content = FileUtils.readStreamToString(new FileInputStream(file), "UTF-8");
                            version = StringUtils.toInt(content.trim(), 1);
                        } catch (Exception ex) {
                            Log.d(logTag, Log.getStackTraceString(ex));
                        }

                        int cachedVersion = MmkvSettings.getNativeHtmlState(appContext, key);
                        // Records the current stored version before it may be overwritten, for
                        // downloadPackage's failure path to restore.
                        previousVersions.put(key, cachedVersion);
                        String downloadPkgUrl = "";
                        try {
                            // If pkgFormat rejects the version argument, the URL stays empty and
                            // the method returns without ever calling onLoaded.
                            downloadPkgUrl = String.format(pkgFormat, version);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (TextUtils.isEmpty(downloadPkgUrl)) {
                            return;
                        }

                        // Only a strictly higher server version triggers a download: server 4
                        // against stored 3 fetches package 4, while server 3 against stored 3 or 5
                        // delivers the cached copy. The new version is saved before the download
                        // begins.
                        if (version > cachedVersion) {
                            MmkvSettings.setNativeHtmlState(appContext, key, version);
                            downloadPackage(downloadPkgUrl, pkgFormat, key, callback);
                        } else if (callback != null) {
                            deliverCachedFile(callback, pkgFormat, key);
                        }
                    } catch (Exception ex) {
                        // Any other error inside the completion handling falls back to the cached
                        // copy.
                        if (callback != null) {
                            deliverCachedFile(callback, pkgFormat, key);
                        }
                    }
                }

                @Override
                public void onProgress(long currentBytes, long totalBytes) {
                }

                @Override
                public void onFailure(int code, String msg, String content) {
                    // A failed version-file download also falls back to the cached copy;
                    // deliverCachedFile does its own null-callback check.
                    deliverCachedFile(callback, pkgFormat, key);
                }
            }
        );
    }

    /**
     * Saves the zip in cacheDir under the file name taken from its URL, then unpacks it into a
     * folder named after key.
     */
    private void downloadPackage(String url, final String pkgFormat, final String key,
                                 final LoadCallback callback) {
        final String fileName = FileUtils.getFileName(url);
        this.downloader.downloadFile(logTag, url, cacheDir, fileName, null, new DownloadCallback() {
            @Override
            public void onDownloadComplete() {
                unzipPackage(cacheDir, fileName, key, callback);
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
            }

            @Override
            public void onFailure(int code, String msg, String content) {
                // 下载包失败,恢复之前的版本号
                Integer previousVersion = previousVersions.get(key);
                // Puts back the version recorded by loadHtml, or 0 if none was recorded for this
                // key.
                MmkvSettings.setNativeHtmlState(appContext, key, previousVersion != null ? previousVersion : 0);
                deliverCachedFile(callback, pkgFormat, key);
            }
        });
    }

    /**
     * Rebuilds the entry path from the stored version as cacheDir/key/ followed by the base name
     * of pkgFormat formatted with that version, matching the entry path unzipPackage reports. If
     * that file is missing, evictCache lowers the stored version and deletes the key folder, and
     * onLoaded gets the missing file with success false. An invalid format returns with no
     * callback.
     */
    private void deliverCachedFile(LoadCallback callback, final String pkgFormat, final String key) {
        if (callback == null) {
            return;
        }

        int cachedVersion = MmkvSettings.getNativeHtmlState(appContext, key);
        String downloadedPkgUrl = "";
        try {
            downloadedPkgUrl = String.format(pkgFormat, cachedVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(downloadedPkgUrl)) {
            return;
        }

        String fileName = FileUtils.getFileBaseName(downloadedPkgUrl);
        File file = new File(cacheDir + File.separator + key + File.separator + fileName);
        if (!file.exists()) {
            evictCache(appContext, key);
        }
        callback.onLoaded(file, file.exists());
    }

    /**
     * Does all file work on an AsyncTask background thread and reports on the UI thread. The zip
     * is unpacked into a sibling key_temp folder, the key folder is replaced, the temp contents
     * are copied in, and the temp folder and zip are deleted. The reported entry is cacheDir/key/
     * plus the zip name's base name from FileUtils.getFileBaseName.
     */
    private void unzipPackage(final String cacheDir, final String fileName, final String key,
                              final LoadCallback callback) {
        //在异步任务中执行所有文件操作,包括io和文件删除创建等等
        new AsyncTask<Void, Void, Object[]>() {
            @Override
            protected Object[] doInBackground(Void... params) {
                //datas[0]返回的文件地址,datas[1]表示任务是否成功
                Object[] datas = new Object[2];
                try {
                    //start:解压文件
                    //解压缩包名
                    final String unzipName = FileUtils.getFileBaseName(fileName);
                    //需要解压缩的文件
                    File zip = new File(cacheDir + File.separator + fileName);
                    //目标解压目录
                    File target = new File(cacheDir + File.separator + key);
                    //临时解压目录
                    File tempDir = new File(cacheDir + File.separator + key + "_temp");
                    //清除之前临时目录文件
                    FileUtils.deleteDirectory(tempDir);
                    //创建临时目录
                    if (!tempDir.exists()) {
                        tempDir.mkdirs();
                    }
                    //解压至临时目录
                    boolean unzipResult = SafeText.unzip(zip, tempDir.getPath(), appContext.getString(R.string.common_zip_password)) != null;
                    if (!unzipResult) {
                        unzipResult = SafeText.unzip(zip, tempDir.getPath(), null) != null;
                    }
                    // The previous key folder is deleted only after one of the unzip attempts
                    // succeeded.
                    if (unzipResult) {
                        //清除之前文件
                        FileUtils.deleteDirectory(target);
                        //创建解压目录
                        if (!target.exists()) {
                            target.mkdirs();
                        }
                    }
                    //把临时目录所有文件复制到目标目录
                    FileUtils.copyFolder(tempDir.getPath(), target.getPath() + File.separator);
                    FileUtils.deleteDirectory(tempDir);
                    //删除压缩文件
                    FileUtils.deleteFile(zip.getPath());
                    datas[0] = target + File.separator + unzipName;
                    datas[1] = unzipResult;
                } catch (Exception ex) {
                    Log.d(logTag, Log.getStackTraceString(ex));
                    //发生异常,任务失败
                    datas[1] = false;
                } finally {
                    // Every failed run, including exceptions, goes through evictCache, e.g. stored
                    // version 4 drops to 3 and the key folder is removed, so the next loadHtml
                    // sees the server version as newer again.
                    if (!((boolean) datas[1])) {
                        evictCache(appContext, key);
                    }
                }
                return datas;
            }

            @Override
            protected void onPostExecute(Object[] objects) {
                // After an exception datas[0] stays null, so the File passed here is built from
                // the string "null" and success is false.
                if (callback != null) {
                    //此时已在UI线程
                    callback.onLoaded(new File(String.valueOf(objects[0])),
                        (boolean) objects[1]);
                }
            }
        }.execute();
    }

    /**
     * Lowers the stored version by one but never below 0 (3 becomes 2, 0 stays 0), then deletes
     * the key's unpacked folder under the app's static directory.
     */
    private void evictCache(Context context, String key) {
        int version = MmkvSettings.getNativeHtmlState(context, key);
        if (version != 0) {
            version--;
        }
        MmkvSettings.setNativeHtmlState(context, key, version);
        File cacheZipDir = new File(AppConfig.getAppDirPath(context, "static" + File.separator + key));

        FileUtils.deleteDirectory(cacheZipDir);
    }

    /**
     * 加载结果回调
     */
    public interface LoadCallback {
        void onPrepared();

        /**
         * entry is the unpacked entry file; when success is false it may not exist.
         */
        void onLoaded(File entry, boolean success);
    }
}
