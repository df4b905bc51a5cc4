package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Stand-in for Umeng's UMAuthListener (the Umeng share SDK is not served here): how
 * {@link UMShareAPI} reports back on an authorization, a profile request or a deletion. The int
 * is the action (0 authorize, 1 delete, 2 get profile).
 */
public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    /** Done; the map holds what the platform returned (for a profile: uid, name, iconurl ...). */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
