/*
 * Keeps two boolean settings in the "settings" preferences file, reached through a static instance
 * that is set in onCreate. Both default to true until first changed. Writes use apply(), so a
 * setter returns before the value reaches disk.
 */
package com.melvevio.olav7byerezis;

import android.app.Application;
import android.content.SharedPreferences;

/** Keeps the Settings switches in SharedPreferences, so they survive a restart. */
public class MyApplication extends Application {

    private static MyApplication instance;
    private SharedPreferences preferences;

    /**
     * Null until the application's onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = getSharedPreferences("settings", MODE_PRIVATE);
    }

    public boolean isNotificationEnabled() {
        return preferences.getBoolean("notification", true);
    }

    public void setNotificationEnabled(boolean enabled) {
        preferences.edit().putBoolean("notification", enabled).apply();
    }

    public boolean isPlayerEnabled() {
        return preferences.getBoolean("player", true);
    }

    public void setPlayerEnabled(boolean enabled) {
        preferences.edit().putBoolean("player", enabled).apply();
    }
}
