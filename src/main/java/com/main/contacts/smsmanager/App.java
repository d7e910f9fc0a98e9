/*
 * Application subclass that, on Android 10 and later, turns AppCompat's night mode off by default
 * before any activity is created.
 */
package com.main.contacts.smsmanager;

import android.app.Application;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Forces the light theme on API 29 and up.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }
}
