/*
 * Static helpers either read BaseApplication.context or take a Context. isDebug checks the app's
 * debuggable flag. getAppDirPath and resolveDatabasePath create missing folders, through makeDir
 * or mkdirs, before returning their paths. The permission message map is filled once from string
 * resources looked up by name. CommonDatabase uses resolveDatabasePath to place its file.
 */
package com.elbevik.app.klxt.teacher.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.elbevik.app.klxt.teacher.base.BaseApplication;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * App-wide settings: whether this is a debug build, where the app keeps its files and databases,
 * and the message shown for each runtime permission.
 */
public final class AppConfig {

    /**
     * The string resource that explains each runtime permission, keyed by permission name. A
     * permission whose message is missing from the resources has no entry.
     */
    public static final Map<String, Integer> PERMISSION_MESSAGES = buildPermissionMessages();

    /**
     * Never instantiated; the class has only static members.
     */
    private AppConfig() {
    }

    /**
     * True only when the installed app is debuggable; false before the application has started.
     */
    public static boolean isDebug() {
        Context context = BaseApplication.context;
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        // FLAG_DEBUGGABLE is one bit of flags, so it is masked out and any other set bits are
        // ignored.
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The absolute path, ending with a separator, of subPath (e.g. "medias/audio/temp/") under the
     * app's external files dir, or under its internal files dir when external storage is not
     * mounted or the folder cannot be made there. The folder is created if missing.
     */
    public static String getAppDirPath(Context context, String subPath) {
        File external = context.getExternalFilesDir(null);
        // getExternalStorageState(File) checks the volume that holds this folder, so an unmounted
        // external volume falls through to internal storage.
        if (external != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(external))) {
            File dir = makeDir(external, subPath);
            // mkdirs can fail without throwing; the isDirectory check catches that and uses the
            // internal path instead.
            if (dir.isDirectory()) {
                // new File drops a trailing slash, so "medias/audio/temp/" becomes
                // ".../files/medias/audio/temp". The separator is then added back exactly once,
                // giving ".../files/medias/audio/temp/".
                return dir.getAbsolutePath() + File.separator;
            }
        }
        File dir = makeDir(context.getFilesDir(), subPath);
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The absolute path of the database file called name in the app's private databases folder,
     * which is created if missing.
     */
    public static String resolveDatabasePath(Context context, String name) {
        File file = context.getDatabasePath(name);
        File parent = file.getParentFile();
        // getDatabasePath does not create the folder; making it first lets Room open the database
        // at this absolute path.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file.getAbsolutePath();
    }

    private static File makeDir(File root, String subPath) {
        // A null or empty subPath means the root folder itself.
        File dir = TextUtils.isEmpty(subPath) ? root : new File(root, subPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Looks the messages up by name, as the common_permission_app_* strings the permission
     * requests use; an empty map when the application has not started. Read and write storage
     * are granted and denied together, so only the read permission carries the storage message,
     * which keeps it from being shown twice.
     */
    private static Map<String, Integer> buildPermissionMessages() {
        // Built once, when the class initializes, so a first use before BaseApplication.context is
        // set leaves the map empty for the life of the process.
        Map<String, Integer> messages = new HashMap<>();
        Context context = BaseApplication.context;
        if (context != null) {
            putMessage(context, messages, Manifest.permission.READ_EXTERNAL_STORAGE, "common_permission_app_storage");
            putMessage(context, messages, Manifest.permission.CAMERA, "common_permission_app_photo");
            putMessage(context, messages, Manifest.permission.RECORD_AUDIO, "common_permission_app_microphone");
        }
        return Collections.unmodifiableMap(messages);
    }

    private static void putMessage(Context context, Map<String, Integer> messages, String permission,
                                   String stringName) {
        // getIdentifier returns 0 when the app's package has no string of that name, and such
        // permissions get no entry.
        int resId = context.getResources().getIdentifier(stringName, "string", context.getPackageName());
        if (resId != 0) {
            messages.put(permission, resId);
        }
    }
}
