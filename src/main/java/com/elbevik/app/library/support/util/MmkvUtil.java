/*
 * Returns the MMKV store for the given id through MMKV.mmkvWithID; calls with the same id reach
 * the same data.
 */
package com.elbevik.app.library.support.util;

import com.tencent.mmkv.MMKV;

/**
 * Gives the MMKV store kept under an id of its own, apart from the default one.
 */
public class MmkvUtil {

    public static MMKV getMmkv(String id) {
        return MMKV.mmkvWithID(id);
    }
}
