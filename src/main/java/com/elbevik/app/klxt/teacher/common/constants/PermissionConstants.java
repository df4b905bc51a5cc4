/*
 * Each array is passed whole to one request, so the groups repeat the storage pair rather than
 * build on one another. With the length check, VIDEO_PERMISSIONS counts as granted only when all 4
 * entries are granted.
 */
package com.elbevik.app.klxt.teacher.common.constants;

import android.Manifest;

/**
 * The groups of runtime permissions the screens ask for together. Callers compare the number of
 * granted permissions with a group's length, so each group lists every permission it needs once.
 */
public final class PermissionConstants {

    /**
     * Reading and writing shared storage: caches, downloads, shared images.
     */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Recording from the microphone.
     */
    public static final String[] AUDIO_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Taking photos and picking images: camera plus storage.
     */
    public static final String[] PHOTO_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Recording and picking videos: camera, microphone and storage.
     */
    public static final String[] VIDEO_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * What the main screen asks for once logged in: storage and phone state.
     */
    public static final String[] APP_MAIN_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Holds only constants and is never instantiated.
     */
    private PermissionConstants() {
    }
}
