/*
 * Describes the engine's on-device mode as JSON: an enable flag, plus one entry per NativeResource
 * keyed by its CoreType name. For each resource it joins the directory and file name into an
 * absolute path, and when both language-model parts are present it adds a second path under reslm.
 * When CheckUtil reports checking enabled, a null core type or a resource file that does not exist
 * aborts with a JSONException. Otherwise the paths are written without being checked on disk.
 */
package com.lanvatia.cube.pattern;

import android.util.Log;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.cube.util.CheckUtil;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AI引擎初始化参数-native服务配置项
 */
public class Native {
    static final String TAG = "Native";

    // 是否启用本地服务
    private boolean enable;
    // native模式下资源路径
    private List<NativeResource> nativeResources;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public List<NativeResource> getNativeResources() {
        return nativeResources;
    }

    public void setNativeResources(List<NativeResource> nativeResources) {
        this.nativeResources = nativeResources;
    }

    /**
     * The constructor always sets enable to true, and it stores the list reference it is given.
     */
    public Native(List<NativeResource> nativeResources) {
        Log.d(TAG,"nativeResources->" + nativeResources);
        setEnable(true);
        setNativeResources(nativeResources);
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject nativeObj = new JSONObject();
        nativeObj.put("enable", isEnable() ? 1 : 0);
        // A null or empty list produces an object containing only the enable key.
        if (nativeResources != null && !nativeResources.isEmpty()) {
            for (NativeResource nativeResource : nativeResources) {
                CoreType coreType = nativeResource.getCoreType();
                String resDir = nativeResource.getResDir();
                String resName = nativeResource.getResName();
                String lmResDir = nativeResource.getLmResDir();
                String lmResName = nativeResource.getLmResName();

                if (CheckUtil.isCheckEnabled()) {
                    if (coreType == null) {
                        throw new JSONException("CoreType undefined.");
                    }
                }

                File resFile;
                try {
                    // File(String, String) treats a null directory as no parent, so the name is
                    // used as a path on its own. Any exception thrown here is rethrown as a
                    // JSONException naming the core type.
                    resFile = new File(resDir, resName);
                }catch (Exception e){
                    throw new JSONException(coreType + " resource not exist!");
                }

                if (CheckUtil.isCheckEnabled()) {
                    if (!resFile.exists()) {
                        throw new JSONException("native resource of " + coreType + " not exist!");
                    }
                }

                Log.d(TAG,"coreType->" + coreType);

                JSONObject corePathJson = new JSONObject();
                corePathJson.put("resDirPath",resFile.getAbsolutePath());
                // Both language-model parts must be non-null. If either is missing, no reslm entry
                // is written.
                if (lmResDir != null && lmResName != null) {
                    File lmResFile = new File(lmResDir,lmResName);
                    corePathJson.put("reslm", lmResFile.getAbsoluteFile());
                }

                // Resources that share a CoreType use the same key, so a later one replaces an
                // earlier one.
                nativeObj.put(coreType.toString(),corePathJson);
            }
        }

        return nativeObj;
    }

    @Override
    public String toString() {
        // When any check throws, toString falls back to Object's default text instead of failing.
        try {
            return toJsonObject().toString();
        } catch (Exception e) {
            return super.toString();
        }
    }

}
