package com.main.contacts.smsmanager;

import android.app.Application;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 29) {
            // Mode 1 is MODE_NIGHT_NO, which forces the light theme on API 29 and up.
            AppCompatDelegate.setDefaultNightMode(1);
        }
    }
}
