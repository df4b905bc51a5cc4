/*
 * Static helpers for the engine: decoding NUL-terminated byte buffers as UTF-8, lowercase hex,
 * file names, recursive deletion, whole-file string read and write, and bundled assets.
 * md5sumOfAsset and unzipAsset both open an asset from the given AssetManager and stream it in
 * 4096-byte chunks. unzipAsset first empties or creates the target directory with deleteFilesInDir
 * and mkdirs, then writes each zip entry through _copyZipEntryToFile. Failures in the asset
 * helpers become BaseException, and the streams they open are closed before returning or throwing.
 */
package com.lanvatia.aiengine.inner;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FUN {
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    private static final Pattern INT_PATTEN = Pattern.compile("^[+-]?\\d+");

    public static boolean matchInt(String str) {
        if (str == null) {
            return false;
        }

        // matches() requires the whole string to fit the pattern, so "+12" and "-7" pass while
        // "1.5", " 3" and "" fail.
        return INT_PATTEN.matcher(str).matches();
    }

    /**
     * Returns the index of the first zero byte within the first min(limit, bytes.length) bytes, or
     * that bound if no zero appears. A null array or a negative limit gives 0. Example: {0x41,
     * 0x42, 0x00, 0x43} with limit 10 gives 2, and with limit 1 gives 1.
     */
    public static int strLen(byte bytes[], int limit) {
        if (bytes == null) {
            return 0;
        }

        int idx = 0;

        for (int count = Math.min(limit, bytes.length); idx < count; ++idx) {
            if (bytes[idx] == 0) {
                break;
            }
        }

        return idx;
    }

    /**
     * Decodes only the bytes before the first zero, so NUL padding at the end of a fixed-size
     * buffer is dropped.
     */
    public static String bytesToUTF8String(byte[] bytes) {
        return new String(bytes, 0, strLen(bytes, bytes.length), UTF8_CHARSET);
    }

    /**
     * Never reads past limit bytes; a limit above the array length is clipped by strLen.
     */
    public static String bytesToUTF8String(byte[] bytes, int limit) {
        return new String(bytes, 0, strLen(bytes, limit), UTF8_CHARSET);
    }

    /**
     * Produces two lowercase digits per byte, high nibble first; masking with 0xFF maps a negative
     * byte to 0..255, e.g. (byte)0xAB gives v=171, then 171>>>4=10 gives 'a' and 171&0x0F=11 gives
     * 'b'.
     */
    static String bytesToHex(byte[] bytes) {
        final char[] hexArray = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Drops everything up to the last File.separator, then the last extension:
     * "/data/m/model.tar.gz" gives "model.tar". A leading dot at index 0 is kept, so ".cfg" stays
     * ".cfg".
     */
    public static String fileBaseName(String filePath) {
        String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);

        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex > 0) {
            return fileName.substring(0, dotIndex);
        } else {
            return fileName;
        }
    }

    /**
     * Returns true when the path no longer exists, and a missing path counts as success. For a
     * directory the parent must be writable, otherwise nothing is deleted and the result is false.
     * Deletion is depth-first and stops at the first child that fails, leaving the rest in place.
     */
    public static boolean deleteFileRecursive(File file) {
        if (!file.exists()) {
            return true;
        }

        if (file.isDirectory()) {
            boolean result = true;

            File parentFile = file.getParentFile();
            if (parentFile != null && parentFile.canWrite()) {
                for(File f : file.listFiles()) {
                    if (f.isFile()) {
                        result = f.delete();
                    } else {
                        result = FUN.deleteFileRecursive(f);
                    }

                    if (!result) {
                        break;
                    }
                }
            } else {
                result = false;
            }

            // A directory can only be removed once it is empty, so this runs only after every
            // child was deleted.
            if (result) {
                result = file.delete();
            }

            return result;
        } else {
            return file.delete();
        }
    }

    /**
     * Empties dir but keeps the directory itself. It returns false without deleting anything if
     * dir is missing, is not a directory or is not writable.
     */
    static boolean deleteFilesInDir(File dir) {
        if (!dir.exists()) {
            return false;
        }

        if (!dir.isDirectory()) {
            return false;
        }

        if (!dir.canWrite()) {
            return false;
        }

        boolean ok = true;
        for(File f : dir.listFiles()) {
            ok = FUN.deleteFileRecursive(f);
            if (!ok) {
                break;
            }
        }

        return ok;
    }

    /**
     * Uses a single read() into a buffer sized by file.length() and decodes with the platform
     * default charset; a failure while closing is only printed.
     */
    public static String readStringFile(File file) throws IOException {
        byte buff[] = new byte[(int)file.length()];

        FileInputStream inputStream = new FileInputStream(file);

        try {
            int readCount = inputStream.read(buff);
            return new String(buff, 0, readCount);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveStringFile(File file, String content) throws IOException {
        FileWriter writer = new FileWriter(file);

        try {
            writer.write(content);
        } finally {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The result is the 16-byte digest as 32 lowercase hex characters. A missing algorithm, an
     * asset that cannot be opened and a read error each become a BaseException that names the
     * asset.
     */
    public static String md5sumOfAsset(AssetManager assetMgr, String assetPath) throws BaseException {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new BaseException("md5sumOfAsset(): NoSuchAlgorithmException " + e.getMessage(), e);
        }

        InputStream inputStream;
        try {
            inputStream = assetMgr.open(assetPath);
        } catch (IOException e) {
            throw new BaseException("md5sumOfAsset(): open asset fail: " + assetPath, e);
        }

        final int MD5B = 4096;
        byte[] md5B = new byte[MD5B];
        try {
            int readB;

            do {
                readB = inputStream.read(md5B, 0, MD5B);

                if (readB < 0) {
                    break;
                }

                messageDigest.update(md5B, 0, readB);
            } while (true);
        } catch (IOException ioe) {
            throw new BaseException("md5sumOfAsset(): read asset fail: " + assetPath, ioe);
        } finally {
            try {inputStream.close();} catch (IOException e) {e.printStackTrace();}
        }

        return bytesToHex(messageDigest.digest());
    }

    /**
     * Receives progress as a fraction, once after each entry and then 1.0 when extraction ends.
     */
    public interface UnzipHint {
        void onProgress(float unzipped);
    }

    public static void unzipAsset(AssetManager assetMgr, String assetPath, File destDir, UnzipHint hint) throws BaseException {
        // An existing target must be a writable directory, and its old contents are removed before
        // extraction.
        if (destDir.exists()) {
            if (!destDir.isDirectory()) {
                throw new BaseException("unzipAsset fail: target isn't dir: " + destDir.getAbsolutePath());
            } else if (!destDir.canWrite()) {
                throw new BaseException("unzipAsset fail: cannot write to target dir: " + destDir.getAbsolutePath());
            } else {
                boolean ok = deleteFilesInDir(destDir);
                if (!ok) {
                    throw new BaseException("unzipAsset fail: delete old files fail: " + destDir.getAbsolutePath());
                }
            }
        }
        if (!destDir.exists()) {
            boolean ok = destDir.mkdirs();
            if (!ok) {
                throw new BaseException("unzipAsset fail: create target dir fail: " + destDir.getAbsolutePath());
            }
        }

        // Entries are resolved against the canonical directory so the prefix check below compares
        // canonical paths.
        File dstDirCano;
        try {
            dstDirCano = destDir.getCanonicalFile();
        } catch (IOException ioE) {
            throw new BaseException("unzipAsset fail: IOException " + ioE.getMessage());
        }

        InputStream assetIs;
        try {
            assetIs = assetMgr.open(assetPath);
        } catch (IOException e) {
            throw new BaseException("unzipAsset fail: open asset fail: " + assetPath, e);
        }

        // available() serves as the progress total, and entry compressed sizes are summed against
        // it.
        int all;
        try {
            all = assetIs.available();
        } catch (IOException e) {
            try {assetIs.close();} catch (IOException e1) {e1.printStackTrace();}
            throw new BaseException("unzipAsset fail: IOException " + e.getMessage(), e);
        }

        // Closing zipIs in the finally below also closes assetIs, which it wraps.
        ZipInputStream zipIs = new ZipInputStream(assetIs);

        try {
            int unzipped = 0;

            do {
                ZipEntry zE = zipIs.getNextEntry();
                if (zE == null) {
                    break;
                } else if (zE.isDirectory()) {
                    File dir = new File(dstDirCano, zE.getName());
                    if (!dir.exists()) {
                        boolean ok = dir.mkdirs();
                        if (!ok) {
                            throw new IOException("mkdirs fail: " + dir.getAbsolutePath());
                        }
                    }
                } else {
                    File file = new File(dstDirCano, zE.getName());
                    // An entry whose name resolves outside the target directory, e.g. through
                    // "..", aborts extraction with an IOException.
                    String canonicalPath = file.getCanonicalPath();
                    if (!canonicalPath.startsWith(dstDirCano.getAbsolutePath())) {
                        throw new IOException("extract out of bundle: " + zE.getName());
                    }
                    File dFile = file.getParentFile();
                    if (!dFile.exists()) {
                        boolean ok = dFile.mkdirs();
                        if (!ok) {
                            throw new IOException("mkdirs fail: " + dFile.getAbsolutePath());
                        }
                    }
                    _copyZipEntryToFile(zipIs, file);
                }

                if (hint != null) {
                    // Example: with all = 1000 and entries of compressed size 300 and 500, hint
                    // receives 0.3, then 0.8, then 1.0 after the loop.
                    unzipped += zE.getCompressedSize();
                    hint.onProgress(((float)unzipped) / all);
                }
            } while (true);
        } catch (IOException e) {
            throw new BaseException("unzipAsset fail: " + e.getMessage(), e);
        } finally {
            try {zipIs.close();} catch (IOException e) {e.printStackTrace();}
        }

        if (hint != null) {
            hint.onProgress(1.0f);
        }
    }

    /**
     * ZipInputStream.read returns -1 at the end of the current entry, so the caller can continue
     * with getNextEntry. An existing file is only logged and is then truncated by
     * FileOutputStream.
     */
    private static void _copyZipEntryToFile(ZipInputStream zipIs, File file) throws IOException {
        try {
            boolean created = file.createNewFile();
            if (!created) {
                AILog.d("lanvatia", "create file but it already exists: " + file.getAbsolutePath());
            }
        } catch (IOException e) {
            throw new IOException("create file fail: " + file.getAbsolutePath());
        }

        FileOutputStream fileOs;
        try {
            fileOs = new FileOutputStream(file);
        } catch (IOException e) {
            throw new IOException("copy file fail: " + file.getAbsolutePath());
        }

        try {
            byte[] buff = new byte[4096];

            int readB;

            do {
                readB = zipIs.read(buff);
                if (readB < 0) {
                    break;
                }
                fileOs.write(buff, 0, readB);
            } while (true);
        } catch (IOException e) {
            throw new IOException("copy file fail: " + file.getAbsolutePath());
        } finally {
            try {fileOs.close();} catch (IOException e) { e.printStackTrace(); }
        }
    }
}
