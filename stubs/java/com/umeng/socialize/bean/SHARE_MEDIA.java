package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's SHARE_MEDIA (the Umeng share SDK is not served here): the platforms a share
 * or a login goes to. Only the constants the app uses; toString() gives the constant's name, which
 * the app matches on.
 */
public enum SHARE_MEDIA {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
