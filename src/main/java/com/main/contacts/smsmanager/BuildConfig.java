package com.main.contacts.smsmanager;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.main.contacts.smsmanager";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "1.0.3";
    public static final int VERSION_CODE = 12;
}
