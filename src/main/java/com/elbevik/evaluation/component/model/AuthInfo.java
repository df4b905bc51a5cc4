/*
 * Holds the evaluation engine's credentials: an expiry time, a warrant id, and an app key and
 * secret pair. When fastjson reads or writes the object, the JSONField annotations map the fields
 * to JSON names such as expire_at and warrant_id. AuthStore saves each field under its own key and
 * rebuilds a fresh instance from those keys.
 */
package com.elbevik.evaluation.component.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 鉴权信息
 */
public class AuthInfo implements Serializable {
    /**
     * 授权过期时间
     */
    @JSONField(name = "expire_at")
    private long expireAt;
    /**
     * 授权ID
     */
    @JSONField(name = "warrant_id")
    private String warrantId;
    /**
     * appKey
     */
    @JSONField(name = "appKey")
    private String appKey;
    /**
     * secretKey
     */
    @JSONField(name = "secretKey")
    private String secretKey;

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public String getWarrantId() {
        return warrantId;
    }

    public void setWarrantId(String warrantId) {
        this.warrantId = warrantId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
