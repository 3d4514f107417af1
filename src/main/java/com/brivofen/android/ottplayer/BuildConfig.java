package com.brivofen.android.ottplayer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.brivofen.android.ottplayer.playtv";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "telekabelAppCenter";
    public static final int VERSION_CODE = 400050;
    public static final String VERSION_NAME = "4.0.5";

    public static final Long BUFFERING_STREAM_PROGRESS_BAR_INITIAL_DELAY = 8000L;

    public static final boolean FEATURE_CHANNEL_LIST_LOADING_ANIMATION = false;

    public static final boolean FEATURE_SHOW_MINI_EPG_ON_NEXT_EVENT_START = false;

    public static final boolean SHOW_PAID_CHANNEL_SUBTITLE = false;

    public static final String CONFIG_URL = "https://portal.tvprovider.example/v1/android/config";

    public static final String CALLER_ID = "com.brivofen.android.launcher.playtv";

    // Field from product flavor: telekabel
    public static final String FLAVOR_brand = "telekabel";
    // Field from product flavor: appCenter
    public static final String FLAVOR_distribute = "appCenter";

    public static final String API_VERSION = "v1/";

    public static final String BASE_URL = "https://portal.tvprovider.example/";
}
