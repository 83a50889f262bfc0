package com.syrenex.app.jsbridge;

/**
 * Runs one page call; data is the call's JSON string.
 */
public interface BridgeHandler {
    /**
     * Reached through JsBridgeHandler.call it runs on the main thread; data need not be valid
     * JSON.
     */
    void handle(String data);
}
