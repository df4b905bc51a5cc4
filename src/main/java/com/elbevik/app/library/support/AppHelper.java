/*
 * Collects app-wide constants: media file name parts, retry and timeout values, permission request
 * codes and permission groups, and preference and cache settings. It also offers small helpers
 * that open the app's shared preferences and resolve working directories. getDirectory picks
 * external or internal storage, normalises the relative path and creates the folder.
 * getStorageDirectory and getCacheFile get their base location from FileUtils and PermissionUtils.
 */
package com.elbevik.app.library.support;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.elbevik.app.library.support.util.FileUtils;
import com.elbevik.app.library.support.util.PermissionUtils;

import java.io.File;

/**
 * App辅助类，服务于整个App是最全局的统一帮助类。 e.g. just like 常用字段。
 *
 */
public class AppHelper {
    /**
     * public 的比较长用！
     */
    public static final String IMAGE_PREFIX = "IMG_";
    public static final String JPG_SUFFIX = ".jpg";
    public static final String AUDIO_PREFIX = "AUDIO_";
    public static final String MP3_SUFFIX = ".mp3";
    public static final String VIDEO_PREFIX = "VIDEO_";
    public static final String MP4_SUFFIX = ".mp4";

    /**
     * public 的比较常用！
     */
    public static final int MAX_RETRY_COUNT = 9;// 一般情况下最大请求次数
    public static final int MIN_RETRY_COUNT = 3;// 一般情况下最小请求次数
    public static final int CONNECT_TIMEOUT = 60000;// 默认每次请求连接超时时间(ms)
    public static final int READ_TIMEOUT = 3 * 1000;// 默认每次请求读取超时时间

    /**
     * These request codes are distinct (33 to 36 in decimal), so a permission result can be
     * matched back to the request that made it.
     */
    public static final int REQUEST_CAMERA = 0x21;
    public static final int REQUEST_RECORD_AUDIO = 0x22;
    public static final int REQUEST_WRITE_STORAGE = 0x23;
    public static final int REQUEST_PERMISSIONS = 0x24;


    public static final String PREFS_NAME = "com.elbevik.app.perf";

    /** 图片缓存目录 */
    public static final String IMAGE_CACHE_DIR = "image-caches/";

    /**
     * 500 * 1024 * 1024 is 524,288,000 bytes, which fits in an int. A size of 2048 MB or more
     * would overflow it.
     */
    public static final int CACHE_SIZE = 500 * 1024 * 1024; // 500M 缓存
    public static final int CACHE_VERSION = 2; // 缓存版本

    public static final String APP_NAME = "TianYinApp";

    public static final String[] SUPPORT_EMAILS = {"support@mail.example"};

    public static final String[] WRITE_STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA
    };

    public static final String[] CAMERA_AUDIO_STORAGE_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] CAMERA_STORAGE_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static SharedPreferences getPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences(PREFS_NAME, 0);
    }


    /**
     * 获取应用目录路径，如果不存在则会自动创建
     * <li>有SD卡，则用SD卡，路径为: /sdcard/xxx/xxx路径
     * <li>无SD卡，则用内部存储，路径为: /data/data/xxx/xxx路径
     */
    public static String getDirectory(Context context, String path) {
        String directory = null;
        if (FileUtils.isExternalStorageAvailable(context)) {
            try {
                // The parent of the external files dir is the app's own external package folder.
                // If getExternalFilesDir returns null, the resulting exception switches to the
                // hand-built Android/data path.
                directory = context.getExternalFilesDir("").getParentFile().getPath() + File.separator;
            } catch (Exception e) {
                e.printStackTrace();
                directory = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + File.separator;
            }
        } else {
            try {
                // The cache dir's parent is the app's internal data folder, which is used when
                // external storage is unavailable.
                directory = context.getCacheDir().getParentFile().getPath() + File.separator;
            } catch (Exception e) {
                e.printStackTrace();
                directory = Environment.getDataDirectory() + "/data/" + context.getPackageName() + File.separator;
            }
        }
        // 如果路径为null，则设置为空字符串
        if (path == null) {
            path = "";
        }
        // 如果路径开始字符为 File.separator 则截取之后的字符
        if (!TextUtils.isEmpty(path) && path.startsWith(File.separator)) {
            // One leading separator is stripped so the join gives a single separator, e.g. "/logs"
            // becomes "logs" and the result ends in .../logs. A null or empty path returns the
            // base directory itself.
            path = path.substring(File.separator.length());
        }
        File dir = new File(directory + path);
        if (!dir.exists()) {
            // The built path is returned whether or not mkdirs succeeds.
            dir.mkdirs();
        }
        return directory + path;
    }

    /**
     * 获取存储目录下的子目录路径，如果不存在则会自动创建，创建失败时返回存储目录路径
     */
    public static String getStorageDirectory(Context context, String path) {
        File storageFile = FileUtils.getStorageDir(context, true);
        File dir = new File(storageFile.getPath(), path);
        // mkdirs runs only for a missing folder. If it fails, the storage root is returned instead
        // of the subfolder.
        if (!dir.exists() && !dir.mkdirs()) {
            dir = storageFile;
        }
        return dir.getPath();
    }

    public static File getCacheFile(Context context, String name) {
        return PermissionUtils.getCacheFile(context, name);
    }
}
