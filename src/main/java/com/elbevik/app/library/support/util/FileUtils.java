/*
 * File and folder helpers built on java.io.File that report failure through their return values:
 * -1, false, null, or a File that may not exist. IOExceptions are printed and swallowed, except in
 * readStreamToString, which passes them on. The recursive helpers (copyFolder, deleteDirectory,
 * getFolderSize, collectFiles) walk listFiles and treat a null listing as empty or as failure.
 * copyFile and readFully read in chunks of BUFFER_SIZE. trimDirectory combines collectFiles with
 * last-modified ordering to bring a folder under a size cap, deleting only files older than a
 * cutoff.
 */
package com.elbevik.app.library.support.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for files and folders: naming, creating, copying, deleting, sizing, reading and
 * the app's storage location. It cannot be instantiated.
 */
public final class FileUtils {

    /**
     * This is the chunk size held in memory per read; it does not limit the size of file that can
     * be copied or read.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    private FileUtils() {
    }

    // ------------------------------------------------------------------ storage

    /**
     * 外部存储(SD卡)是否已挂载且本应用的外部目录可用
     */
    public static boolean isExternalStorageAvailable(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        // A null context checks only the mount state. Otherwise, the app's external files folder
        // must also resolve, and it does not while that storage is unavailable.
        return context == null || context.getExternalFilesDir(null) != null;
    }

    /**
     * 本应用的文件存储根目录
     *
     * @param preferExternal true 时外部存储可用则使用外部目录(Android/data/包名/files)，否则使用内部 files 目录
     */
    public static File getStorageDir(Context context, boolean preferExternal) {
        File dir = null;
        if (preferExternal && isExternalStorageAvailable(context)) {
            // This can still be null, which the next branch handles by falling back to the
            // internal files folder.
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so the directory is returned either way.
            dir.mkdirs();
        }
        return dir;
    }

    // ------------------------------------------------------------------ names

    /**
     * 从路径或链接中取文件名(最后一个 / 之后的部分)；链接的 ? 查询串和 # 片段会被去掉
     */
    public static String getFileName(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        String name = path;
        if (name.contains("://")) {
            int cut = indexOfAny(name, '?', '#');
            if (cut >= 0) {
                name = name.substring(0, cut);
            }
        }
        int slash = name.lastIndexOf('/');
        // A path that ends in '/' yields an empty name.
        return slash >= 0 ? name.substring(slash + 1) : name;
    }

    /**
     * 不带扩展名的文件名，如 a/b/pkg_12.zip 返回 pkg_12
     */
    public static String getFileBaseName(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Requiring dot > 0 keeps names such as ".nomedia" whole, and only the last extension is
        // removed, so "a.tar.gz" gives "a.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Returns the earlier of the two positions, or -1 when neither character occurs.
     */
    private static int indexOfAny(String text, char a, char b) {
        int ia = text.indexOf(a);
        int ib = text.indexOf(b);
        if (ia < 0) {
            return ib;
        }
        if (ib < 0) {
            return ia;
        }
        return Math.min(ia, ib);
    }

    /**
     * 左侧补齐字符到指定长度，如 padLeft("7", 3, '0') 返回 "007"；已够长则原样返回
     */
    public static String padLeft(String text, int length, char padChar) {
        String value = text == null ? "" : text;
        if (value.length() >= length) {
            return value;
        }
        StringBuilder sb = new StringBuilder(length);
        // The loop appends length minus the current length pad characters; for example, "7" to
        // length 3 adds two pads and then the text.
        for (int i = value.length(); i < length; i++) {
            sb.append(padChar);
        }
        return sb.append(value).toString();
    }

    // ------------------------------------------------------------------ create / copy / delete

    /**
     * 在目录下新建一个不重名的文件，文件名为 前缀 + 时间戳 + 后缀(如 IMG_20240101_120000_123.jpg)。
     * 目录不存在时自动创建。创建失败时仍返回目标路径对应的 File(不存在)，调用方可用 exists() 判断。
     */
    public static File createFile(String prefix, String suffix, File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Locale.US keeps the digits ASCII on every device, and the millisecond part makes clashes
        // rare before the loop below has to act.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        String base = (prefix == null ? "" : prefix) + stamp;
        String ext = suffix == null ? "" : suffix;
        File file = new File(dir, base + ext);
        int index = 1;
        while (file.exists()) {
            // On a clash, a counter is added before the suffix. For example, "IMG_x.jpg" becomes
            // "IMG_x_1.jpg", then "IMG_x_2.jpg", until a free name is found.
            file = new File(dir, base + "_" + index++ + ext);
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 复制文件，目标目录不存在时自动创建，目标文件已存在则覆盖
     *
     * @return 复制的字节数(超过 int 范围时为 Integer.MAX_VALUE)，失败返回 -1
     */
    public static int copyFile(String srcPath, String destPath) {
        if (srcPath == null || destPath == null) {
            return -1;
        }
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (!src.isFile()) {
            return -1;
        }
        try {
            // Canonical paths resolve ".." and symbolic links, so the same file reached under two
            // spellings is still recognised.
            if (src.getCanonicalPath().equals(dest.getCanonicalPath())) {
                // Copying a file onto itself would truncate it.
                return (int) Math.min(src.length(), Integer.MAX_VALUE);
            }
        } catch (IOException e) {
            return -1;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long total = 0;
        // Opening the FileOutputStream creates the destination or truncates it, and
        // try-with-resources closes both streams on every path.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                total += read;
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        // The byte count is capped when cast; for example, a 3 GB copy reports Integer.MAX_VALUE.
        return (int) Math.min(total, Integer.MAX_VALUE);
    }

    /**
     * 把源目录下的所有文件和子目录复制到目标目录(合并，同名文件覆盖)
     *
     * @return 全部复制成功返回 true
     */
    public static boolean copyFolder(String srcPath, String destPath) {
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (!src.isDirectory()) {
            return false;
        }
        if (!dest.exists() && !dest.mkdirs()) {
            return false;
        }
        File[] children = src.listFiles();
        if (children == null) {
            return false;
        }
        boolean success = true;
        for (File child : children) {
            File target = new File(dest, child.getName());
            if (child.isDirectory()) {
                // The non-short-circuit &= keeps copying the remaining children after a failure,
                // and the result still reports that failure.
                success &= copyFolder(child.getPath(), target.getPath());
            } else {
                // An empty file copies as 0 bytes, which counts as success because only -1 means
                // failure.
                success &= copyFile(child.getPath(), target.getPath()) >= 0;
            }
        }
        return success;
    }

    /**
     * 删除单个文件
     *
     * @return 删除成功或文件本不存在时返回 true
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        // An existing directory gives false here because isFile fails. Directories belong to
        // deleteDirectory.
        return !file.exists() || (file.isFile() && file.delete());
    }

    /**
     * 递归删除目录(含目录本身及其下所有文件和子目录)
     *
     * @return 删除成功或目录本不存在时返回 true
     */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    // The children's results are ignored. If any child remains, the final delete
                    // of the non-empty folder fails, so false still reports leftovers.
                    deleteDirectory(child);
                }
            }
        }
        // For a plain file, this is the only step.
        return dir.delete();
    }

    // ------------------------------------------------------------------ sizes

    /**
     * 文件大小(字节)，文件不存在返回 0
     */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /**
     * 目录下所有文件(递归)的大小之和(字节)；传入普通文件时返回其大小，不存在返回 0
     */
    public static long getFolderSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 把目录(递归)缩减到 maxSize 字节以内：从最旧的文件开始删除，但只删除最后修改时间早于
     * expireTime(毫秒时间戳)的文件；剩下的都是较新文件时即停止，即使仍超过 maxSize。
     */
    public static void trimDirectory(File dir, long maxSize, long expireTime) {
        List<File> files = new ArrayList<>();
        // Only files are collected, so empty folders are neither counted nor deleted.
        collectFiles(dir, files);
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        if (total <= maxSize) {
            return;
        }
        // Sorted oldest first, so the loop below removes files in order of age.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            // Because the list is sorted, the first file not older than expireTime means all later
            // ones are newer too. For example, with a cap of 100, files of 60, 50 and 40 bytes
            // (oldest first) and a cutoff newer than all three, the total of 150 drops to 90 after
            // deleting the 60-byte file, and the loop stops.
            if (total <= maxSize || file.lastModified() >= expireTime) {
                break;
            }
            // The length is read before deletion, because a deleted file reports 0. The total
            // shrinks only when deletion succeeds.
            long length = file.length();
            if (file.delete()) {
                total -= length;
            }
        }
    }

    private static void collectFiles(File dir, List<File> out) {
        if (dir == null) {
            return;
        }
        // A null listing, from a missing path or a plain file, contributes nothing.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectFiles(child, out);
            } else {
                out.add(child);
            }
        }
    }

    /**
     * 把字节数格式化为易读的大小，两位小数，如 .00B、512.00B、1.50KB、100.00MB
     */
    public static String formatFileSize(long size) {
        // "#.00" has no required integer digit, and it uses the default locale's decimal separator
        // and half-even rounding. Each unit applies below 1024 of that unit, so 1023 shows in B
        // and 1024 shows as "1.00KB".
        DecimalFormat format = new DecimalFormat("#.00");
        if (size < 1024) {
            return format.format((double) size) + "B";
        } else if (size < 1024L * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        } else {
            return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
        }
    }

    // ------------------------------------------------------------------ read

    /**
     * 读取整个文件到内存，失败返回 null
     */
    public static byte[] readBytes(String path) {
        try (InputStream in = new FileInputStream(path)) {
            // The whole file is held in memory, and a missing or unreadable file gives null.
            return readFully(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按指定编码把输入流全部读成字符串，读完后关闭流
     */
    public static String readStreamToString(InputStream in, String charsetName) throws IOException {
        // This closes the caller's stream even when reading fails, and an unknown charset name
        // surfaces as UnsupportedEncodingException.
        try (InputStream input = in) {
            return new String(readFully(input), charsetName);
        }
    }

    private static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
