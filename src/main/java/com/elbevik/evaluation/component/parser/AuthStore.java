/*
 * Persists evaluation settings in one MMKV store. These are a child flag, the English and Chinese
 * engine types, the list of types whose audio needs a URL, and the AuthInfo credential fields.
 * Every method is static and reads or writes the store on each call, keeping nothing in fields of
 * its own. Getters fall back to fixed defaults when a key was never written. isChildMode is the
 * exception: it looks only at the given config, not at the store.
 */
package com.elbevik.evaluation.component.parser;

import android.text.TextUtils;

import com.elbevik.app.library.support.util.MmkvUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.evaluation.component.constant.EngineType;
import com.elbevik.evaluation.component.model.AuthInfo;
import com.elbevik.evaluation.component.model.EvalConfig;
import com.tencent.mmkv.MMKV;

public class AuthStore {

    /**
     * Decided from the config alone, where only coreType 2 counts. This can therefore disagree
     * with the stored isChild flag.
     */
    public static boolean isChildMode(EvalConfig config) {
        return config.getCoreType() == 2;
    }

    /**
     * Every key below lives in this single store id.
     */
    private static MMKV getStore() {
        // 鉴权内容的存储处理
        return MmkvUtil.getMmkv("evaluation.sdk.auth");
    }

    /**
     * 是否为儿童模式
     */
    public static void setChild(boolean isChild) {
        getStore().encode("evaluation.sdk.auth.isChild", isChild);
    }

    public static boolean isChild() {
        return getStore().decodeBool("evaluation.sdk.auth.isChild", false);
    }

    /**
     * 设置英语测评引擎
     */
    public static void setEnglishEngineType(int type) {
        // putInt writes into the same store that encode uses elsewhere.
        getStore().putInt("evaluation.sdk.auth.english.engineType", type);
    }

    public static int getEnglishEngineType() {
        // Returns the SINGSOUND type when nothing has been saved yet.
        return getStore().getInt("evaluation.sdk.auth.english.engineType", EngineType.SINGSOUND.getType());
    }

    /**
     * 设置语文测评引擎
     */
    public static void setChineseEngineType(int type) {
        // Calls MmkvUtil directly with the same store id that getStore uses, so both engine types
        // share one store.
        MmkvUtil.getMmkv("evaluation.sdk.auth").putInt("evaluation.sdk.auth.chinese.engineType", type);
    }

    public static int getChineseEngineType() {
        return MmkvUtil.getMmkv("evaluation.sdk.auth").getInt("evaluation.sdk.auth.chinese.engineType", EngineType.SINGSOUND.getType());
    }

    /**
     * 需要音频Url的类型
     */
    public static void setUploadTypes(int[] types) {
        // Joins the types with commas, so {3, 5} is stored as "3,5". A null or empty array writes
        // nothing and leaves any earlier value in place.
        StringBuilder sb = new StringBuilder();
        if (types != null && types.length > 0) {
            for (int i = 0; i < types.length; i++) {
                sb.append(types[i]);
                if (i != types.length - 1) {
                    sb.append(",");
                }
            }
            getStore().encode("evaluation.sdk.auth.audioUrlUpload", sb.toString());
        }
    }

    public static int[] getUploadTypes() {
        // Reverses setUploadTypes, so "3,5" splits back into {3, 5}. With no stored value the
        // method returns null rather than an empty array.
        String types = getStore().decodeString("evaluation.sdk.auth.audioUrlUpload", null);
        int[] uploadTypes = null;
        if (!TextUtils.isEmpty(types)) {
            String[] strs = types.split(",");
            uploadTypes = new int[strs.length];
            for (int i = 0; i < strs.length; i++) {
                uploadTypes[i] = StringUtils.toInt((Object) strs[i]);
            }
        }
        return uploadTypes;
    }

    /**
     * 保存鉴权信息
     */
    public static void saveAuth(AuthInfo auth) {
        // auth must be non-null. Each field goes under its own key, written in the order expiry,
        // warrant id, app key, then secret key.
        getStore().encode("evaluation.sdk.auth.expireAt", auth.getExpireAt());
        getStore().encode("evaluation.sdk.auth.warrantId", auth.getWarrantId());
        getStore().encode("evaluation.sdk.auth.appKey", auth.getAppKey());
        getStore().encode("evaluation.sdk.auth.secretKey", auth.getSecretKey());
    }

    public static AuthInfo getAuth() {
        // Keys that were never saved fall back to the defaults given here. A fresh store still
        // yields a new AuthInfo with expiry 0, never null.
        long expireAt = getStore().decodeLong("evaluation.sdk.auth.expireAt", 0);
        String warrantId = getStore().decodeString("evaluation.sdk.auth.warrantId", "");
        String appKey = getStore().decodeString("evaluation.sdk.auth.appKey", "");
        String secretKey = getStore().decodeString("evaluation.sdk.auth.secretKey", "");
        AuthInfo auth = new AuthInfo();
        auth.setAppKey(appKey);
        auth.setSecretKey(secretKey);
        auth.setWarrantId(warrantId);
        auth.setExpireAt(expireAt);
        return auth;
    }

    public static boolean containsUploadType(int type) {
        int[] uploadTypes = null;
        // Any exception while reading or splitting the stored list is caught and treated as no
        // list, which makes the answer false.
        try {
            uploadTypes = getUploadTypes();
        } catch (Exception e) {

        }
        if (uploadTypes != null) {
            for (int uploadType : uploadTypes) {
                if (uploadType == type) {
                    return true;
                }
            }
        }
        return false;
    }
}
