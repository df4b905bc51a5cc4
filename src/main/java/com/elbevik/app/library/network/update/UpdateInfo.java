/*
 * Plain result holder with public mutable fields and no validation; any field a parser leaves
 * unset keeps its default of false, 0 or null.
 */
package com.elbevik.app.library.network.update;

/**
 * What the version check found: whether a newer version exists, which one, where to get it,
 * and whether it is required (isForce) or may be announced quietly (isSilent).
 */
public class UpdateInfo {
    public boolean hasUpdate;
    public boolean isForce;
    public boolean isSilent;
    public int versionCode;
    public String versionName;
    public String updateContent;
    public String url;
}
