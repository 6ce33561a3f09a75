/*
 * Carries the server's description of its newest release as plain fields with getters and setters;
 * nothing here compares it with the installed version.
 */
package com.alrilia.colorformula.api.datamodel;

/**
 * The latest app version the server offers, and the size of its download in bytes.
 */
public class AppInfo {
    private int versionCode;
    private String versionName;
    private String description;
    /**
     * A long, so a download larger than the int range, about 2 GB, still fits; it is 0 when unset.
     */
    private long size;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
