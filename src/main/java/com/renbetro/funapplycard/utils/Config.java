/*
 * Holds one process-wide instance that returns the server base URLs, the app version name and the
 * stored session id, and keeps the logged-in UserInfo in a field. The user info lives only in
 * memory: it is null until setUserInfo is called and is lost with the process. The session id is
 * read from preferences on every call.
 */
package com.renbetro.funapplycard.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.renbetro.funapplycard.bean.UserInfo;

/**
 * App settings and the logged-in user held in memory.
 */
public class Config {

    private static final Config config = new Config();
    private UserInfo userInfo;

    public static Config get() {
        return config;
    }

    /**
     * Base of the app API, ending in "/"; the system property funapplycard.serverUrl overrides it.
     */
    public String getServerUrl() {
        // Read on every call, so a property set later still takes effect.
        return System.getProperty("funapplycard.serverUrl", "http://localhost:8090/");
    }

    /**
     * Base of the bank gateway, ending in "/"; the system property funapplycard.validCodeUrl
     * overrides it.
     */
    public String getValidCodeUrl() {
        return System.getProperty("funapplycard.validCodeUrl", "http://localhost:8090/gateway/");
    }

    public String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The session id stored at login, "" when there is none.
     */
    public String getSessionId() {
        return SharePreferenceUtil.get().getString("sessionId");
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
