/*
 * Fetches a URL on the calling thread, copies the whole response into memory through 1 KB buffers
 * and decodes it with BitmapFactory. It returns null when an IOException occurs, a malformed URL
 * included, or when the bytes are not a decodable image.
 */
package com.elbevik.app.component.share.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * <p/>
 * bitmap 下载工具
 */
public class BitmapDownloader {

    public static Bitmap download(String src) {
        try {
            URL url = new URL(src);
            BufferedInputStream bis = new BufferedInputStream(url.openStream(), 1024);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            BufferedOutputStream bos2 = new BufferedOutputStream(bos, 1024);
            copyStream(bis, bos2);
            // Flush pushes the bytes still held in the 1024-byte buffer into bos; without it
            // toByteArray could miss the tail of the image.
            bos2.flush();

            byte[] bitmapBuffer = bos.toByteArray();
            Bitmap bmp = BitmapFactory.decodeByteArray(bitmapBuffer, 0, bitmapBuffer.length);
            return bmp;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    private static void copyStream(InputStream from, OutputStream to) throws IOException {
        byte buf[] = new byte[1024];
        int len;
        while ((len = from.read(buf)) != -1) {
            to.write(buf, 0, len);
        }
    }

}
