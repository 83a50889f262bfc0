package com.syrenex.app;

/**
 * Values shared across the app; the suffix starts with a space, so it appends cleanly.
 */
public class AppConstants {
    /**
     * Appended to the web view's user agent, so the page knows it runs in the app.
     */
    public static final String userAgentSuffix = " xyfxApp/4.8";
}
