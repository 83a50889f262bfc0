package com.syrenex.app.config;

/**
 * The app's settings, filled at start from the manifest's meta-data, the APK's channel and the
 * screen.
 */
public class AppConfig {
    /**
     * Both stay 0 until the screen is read at start.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * These stay null until filled at start.
     */
    public static String appToken;
    public static String appId;
    public static String gameId;
    public static String channel;
    public static String gameCode;
    public static String umengAppKey;
    public static String baseUrl;
    /**
     * X5 init result: 1 loaded, 0 failed, -1 not known yet.
     */
    public static int x5Result = -1;
    /**
     * Set when the pay page comes back to the front.
     */
    public static boolean resumed;
    public static String sdkSetting;
}
