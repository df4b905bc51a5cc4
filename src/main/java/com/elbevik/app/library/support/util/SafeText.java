/*
 * Encodes strings as unpadded URL-safe Base64 and extracts zip archives by walking the central
 * directory. findCentralDirectory finds the directory from the end record, and unzip reads each
 * central entry and jumps to its local header for the data. The data is then decrypted through
 * decrypt and ZipCryptoKeys when needed, inflated, checked against its CRC-32 and written out. All
 * parsing goes through readIntLE and readShortLE on one RandomAccessFile whose pointer every read
 * moves, so each step seeks before it reads. Any failure, thrown or explicit, ends the whole
 * extraction with null, and files already written stay on disk.
 */
package com.elbevik.app.library.support.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Inflater;

/**
 * Text and archive helpers that keep data safe to pass around: URL- and file-name-safe encoding
 * of text, and unpacking of (optionally password protected) zip archives.
 */
public class SafeText {

    private static final int LOCAL_HEADER_SIGNATURE = 0x04034b50;
    private static final int CENTRAL_HEADER_SIGNATURE = 0x02014b50;
    private static final int END_OF_CENTRAL_SIGNATURE = 0x06054b50;
    /**
     * Bit 0 of the general-purpose flags marks traditional encryption; bit 3 means the CRC and
     * sizes follow the data, which changes the check byte used in decrypt.
     */
    private static final int FLAG_ENCRYPTED = 1;
    private static final int FLAG_DATA_DESCRIPTOR = 1 << 3;
    private static final int METHOD_STORED = 0;
    private static final int METHOD_DEFLATED = 8;
    /**
     * Every encrypted entry's data starts with this many header bytes, and only the last one, once
     * decrypted, is compared with the check byte.
     */
    private static final int ENCRYPTION_HEADER_SIZE = 12;

    private SafeText() {
    }

    /**
     * Encodes text as URL- and file-name-safe Base64 (UTF-8, no padding, no line breaks); null
     * gives an empty string.
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Unpacks a zip archive into destDir. Entries encrypted with the traditional zip password
     * scheme are decrypted with password; stored and deflated entries are supported.
     *
     * @param password the archive's password, or null for an archive without one
     * @return the files written, or null when the archive could not be unpacked (missing, damaged,
     * encrypted without the right password, or an unsupported entry)
     */
    public static List<File> unzip(File zip, String destDir, String password) {
        if (zip == null || !zip.isFile() || destDir == null) {
            return null;
        }
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            return null;
        }
        List<File> files = new ArrayList<>();
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(zip, "r");
            // The trailing separator keeps a sibling such as "dest2" from passing the startsWith
            // test for "dest".
            String destPath = dest.getCanonicalPath() + File.separator;
            long centralOffset = findCentralDirectory(in);
            if (centralOffset < 0) {
                return null;
            }
            // position always holds the next central header, because reading the current entry's
            // data moves the file pointer elsewhere.
            long position = centralOffset;
            while (true) {
                in.seek(position);
                // The loop ends at the first signature that is not a central header, normally the
                // end record, or when fewer than four bytes remain.
                if (position + 4 > in.length() || readIntLE(in) != CENTRAL_HEADER_SIGNATURE) {
                    break;
                }
                in.skipBytes(4); // versions
                int flags = readShortLE(in);
                int method = readShortLE(in);
                int modTime = readShortLE(in);
                in.skipBytes(2); // modification date
                // CRC and sizes are taken from the central directory because a local header
                // followed by a data descriptor may hold zeros there; the mask reads them as
                // unsigned.
                long crc = readIntLE(in) & 0xffffffffL;
                long compressedSize = readIntLE(in) & 0xffffffffL;
                long size = readIntLE(in) & 0xffffffffL;
                int nameLength = readShortLE(in);
                int extraLength = readShortLE(in);
                int commentLength = readShortLE(in);
                in.skipBytes(8); // disk number, attributes
                long localOffset = readIntLE(in) & 0xffffffffL;
                byte[] nameBytes = new byte[nameLength];
                in.readFully(nameBytes);
                // Computed before the seek to the local header, which would otherwise lose the
                // place of the next central entry.
                position = in.getFilePointer() + extraLength + commentLength;
                String name = new String(nameBytes, StandardCharsets.UTF_8);

                File target = new File(dest, name);
                // An entry such as "../x" canonicalises outside dest and fails the prefix test;
                // the second test admits an entry that names dest itself, such as "./".
                if (!target.getCanonicalPath().startsWith(destPath)
                        && !(target.getCanonicalPath() + File.separator).equals(destPath)) {
                    // An entry may not point outside destDir.
                    return null;
                }
                // The continue is safe here because position was already advanced past this entry.
                if (name.endsWith("/")) {
                    target.mkdirs();
                    continue;
                }

                in.seek(localOffset);
                if (readIntLE(in) != LOCAL_HEADER_SIGNATURE) {
                    return null;
                }
                // Skips version, flags, method, time, date, CRC and both sizes (2+2+2+2+2+4+4+4 =
                // 22 bytes) to reach the name length.
                in.skipBytes(22);
                int localNameLength = readShortLE(in);
                int localExtraLength = readShortLE(in);
                // The local name and extra lengths can differ from the central ones, so only the
                // local lengths tell where the data starts.
                in.skipBytes(localNameLength + localExtraLength);
                // For an encrypted entry, compressedSize includes the 12-byte encryption header
                // that decrypt strips.
                byte[] data = new byte[(int) compressedSize];
                in.readFully(data);

                if ((flags & FLAG_ENCRYPTED) != 0) {
                    if (password == null) {
                        return null;
                    }
                    // With a data descriptor the CRC may be unknown when the header is written, so
                    // the check byte is the high byte of the modification time; otherwise it is
                    // the CRC's top byte, e.g. crc 0x1A2B3C4D gives 0x1A.
                    int check = (flags & FLAG_DATA_DESCRIPTOR) != 0 ? (modTime >> 8) & 0xff : (int) ((crc >> 24) & 0xff);
                    data = decrypt(data, password, check);
                    if (data == null) {
                        return null;
                    }
                }
                byte[] content;
                if (method == METHOD_STORED) {
                    content = data;
                } else if (method == METHOD_DEFLATED) {
                    // size only sets the initial buffer capacity; the CRC test below is what
                    // proves that the output is complete.
                    content = inflate(data, size);
                } else {
                    return null;
                }
                // The CRC also rejects a wrong password that happened to match the single check
                // byte, which about one password in 256 does.
                CRC32 crc32 = new CRC32();
                crc32.update(content);
                if (crc32.getValue() != crc) {
                    return null;
                }
                File parent = target.getParentFile();
                // Entries may come without, or before, their directory entry, so parent folders
                // are made here.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    out.write(content);
                } finally {
                    out.close();
                }
                files.add(target);
            }
            return files;
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The offset of the central directory, read from the end-of-central-directory record; -1 if
     * there is none.
     */
    private static long findCentralDirectory(RandomAccessFile in) throws IOException {
        long length = in.length();
        // The record is 22 bytes plus a comment of at most 65535 bytes at the end of the file.
        long stop = Math.max(0, length - 22 - 0xffff);
        // Scans backwards one byte at a time from the last place the record can start; a file
        // under 22 bytes starts below zero and returns -1 at once, and a 1000-byte file scans from
        // 978 down to 0.
        for (long pos = length - 22; pos >= stop; pos--) {
            in.seek(pos);
            if (readIntLE(in) == END_OF_CENTRAL_SIGNATURE) {
                // Offset 16 of the end record (4+2+2+2+2+4 bytes in) holds the offset where the
                // central directory starts.
                in.seek(pos + 16);
                return readIntLE(in) & 0xffffffffL;
            }
        }
        return -1;
    }

    /**
     * Decrypts data of the traditional zip encryption; null when the password does not match the
     * check byte of the encryption header.
     */
    private static byte[] decrypt(byte[] data, String password, int check) {
        // Data shorter than the header cannot hold it and is treated like a wrong password.
        if (data.length < ENCRYPTION_HEADER_SIZE) {
            return null;
        }
        ZipCryptoKeys keys = new ZipCryptoKeys(password.getBytes(StandardCharsets.UTF_8));
        byte[] plain = new byte[data.length];
        // The header bytes are decrypted too, since every plaintext byte advances the key state
        // used for the next one.
        for (int i = 0; i < data.length; i++) {
            plain[i] = keys.decrypt(data[i]);
        }
        if ((plain[ENCRYPTION_HEADER_SIZE - 1] & 0xff) != check) {
            return null;
        }
        byte[] result = new byte[data.length - ENCRYPTION_HEADER_SIZE];
        System.arraycopy(plain, ENCRYPTION_HEADER_SIZE, result, 0, result.length);
        return result;
    }

    /**
     * Inflater(true) reads raw deflate data without the zlib header, which is how zip stores it;
     * the output buffer is sized from size but clamped to at least 32 bytes and at most
     * Integer.MAX_VALUE.
     */
    private static byte[] inflate(byte[] data, long size) throws Exception {
        Inflater inflater = new Inflater(true);
        try {
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(32, Math.min(size, Integer.MAX_VALUE)));
            byte[] buffer = new byte[8192];
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // Truncated data leaves the inflater wanting input, so the loop stops with what it
                // has and unzip's CRC test rejects it.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            // end releases the inflater's native memory even when inflating throws.
            inflater.end();
        }
    }

    /**
     * Assembles four bytes little-endian, e.g. 50 4B 03 04 gives 0x04034b50; the OR is negative
     * only if some read returned -1 at end of file.
     */
    private static int readIntLE(RandomAccessFile in) throws IOException {
        int b0 = in.read();
        int b1 = in.read();
        int b2 = in.read();
        int b3 = in.read();
        if ((b0 | b1 | b2 | b3) < 0) {
            throw new IOException("Unexpected end of zip");
        }
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    /**
     * Gives an unsigned value from 0 to 65535, so name and extra lengths are never negative.
     */
    private static int readShortLE(RandomAccessFile in) throws IOException {
        int b0 = in.read();
        int b1 = in.read();
        if ((b0 | b1) < 0) {
            throw new IOException("Unexpected end of zip");
        }
        return b0 | (b1 << 8);
    }

    /**
     * The three keys of the traditional (PKWARE) zip encryption.
     */
    private static class ZipCryptoKeys {
        private static final int[] CRC_TABLE = new int[256];

        static {
            // Builds the reflected CRC-32 lookup table with polynomial 0xedb88320 once per class
            // load.
            for (int i = 0; i < 256; i++) {
                int c = i;
                for (int k = 0; k < 8; k++) {
                    c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
                }
                CRC_TABLE[i] = c;
            }
        }

        private int key0 = 0x12345678;
        private int key1 = 0x23456789;
        private int key2 = 0x34567890;

        ZipCryptoKeys(byte[] password) {
            for (byte b : password) {
                update(b);
            }
        }

        byte decrypt(byte cipher) {
            // The keystream byte depends only on key2, and update is fed the plaintext, not the
            // cipher byte, so bytes must be decrypted strictly in sequence.
            int temp = (key2 | 2) & 0xffff;
            byte plain = (byte) (cipher ^ ((temp * (temp ^ 1)) >>> 8));
            update(plain);
            return plain;
        }

        private void update(byte b) {
            key0 = crc32(key0, b);
            key1 = (key1 + (key0 & 0xff)) * 134775813 + 1;
            key2 = crc32(key2, (byte) (key1 >>> 24));
        }

        private static int crc32(int crc, byte b) {
            return (crc >>> 8) ^ CRC_TABLE[(crc ^ b) & 0xff];
        }
    }
}
