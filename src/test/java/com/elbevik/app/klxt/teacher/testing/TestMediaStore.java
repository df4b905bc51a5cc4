/*
 * A ContentProvider for the media authority, backed by an in-memory SQLite database that onCreate
 * builds. install registers it through Robolectric, which calls onCreate, so db is ready before
 * addPhoto or addVideo write a file under external storage and insert its row directly. query maps
 * the URI to a table and passes the selection, arguments and order straight to SQLite. The
 * provider's own insert, update and delete change nothing, so the app can only read from it.
 */
package com.elbevik.app.klxt.teacher.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The device's media store for tests: a provider of the "media" authority with an images and a
 * video table in SQLite (a URI .../images/... or .../video/media reads its table; video
 * thumbnails are none), so the selectors' own queries (selection, order) run on it as on a device.
 */
public class TestMediaStore extends ContentProvider {
    /**
     * Created in onCreate, so every helper needs install first, and each install starts empty.
     */
    private SQLiteDatabase db;

    /** Registers an empty media store and gives it. */
    public static TestMediaStore install() {
        // setupContentProvider creates the provider, calls onCreate and registers it for the
        // authority.
        return Robolectric.setupContentProvider(TestMediaStore.class, "media");
    }

    /** Writes a small JPEG under external storage's folder and lists it with the given size. */
    public File addPhoto(String folder, String name, long dateAdded, long size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        // The result of mkdirs is not checked; a failure shows up as FileOutputStream throwing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40x30 bitmap compressed to JPEG at quality 90, so the file holds a decodable
            // image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("_display_name", name);
        row.put("date_added", dateAdded);
        row.put("mime_type", "image/jpeg");
        // _size records the value passed in, not the file's length, so a test can list a photo as
        // small whatever it holds.
        row.put("_size", size);
        db.insert("images", null, row);
        return file;
    }

    /** Writes a stand-in clip (not a playable MP4) under external storage's folder and lists it with its length. */
    public File addVideo(String folder, String name, long dateAdded, long durationMs) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds only text bytes, so anything that tries to decode it as video fails.
            out.write(("clip " + name).getBytes(StandardCharsets.UTF_8));
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("_display_name", name);
        // The title is the name up to its last dot. A name with no dot makes lastIndexOf return
        // -1, and substring then throws.
        row.put("title", name.substring(0, name.lastIndexOf('.')));
        row.put("date_added", dateAdded);
        row.put("mime_type", "video/mp4");
        // Unlike addPhoto, _size here is the file's real length.
        row.put("_size", file.length());
        row.put("duration", durationMs);
        db.insert("video", null, row);
        return file;
    }

    @Override
    public boolean onCreate() {
        // create(null) opens an in-memory database, which is lost with the provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " date_added INTEGER, mime_type TEXT, _size INTEGER)");
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " date_added INTEGER, mime_type TEXT, _size INTEGER, duration INTEGER)");
        // No helper inserts into thumbnails, so it stays empty.
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, video_id INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
        String table = uri.getLastPathSegment().equals("thumbnails") ? "thumbnails" : uri.getPathSegments().get(1);
        // GROUP BY and HAVING are null. Selection, arguments and order pass through unchanged, so
        // the app's own filters and sorting run.
        return db.query(table, columns, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert, delete and update change nothing, and getType returns null.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
