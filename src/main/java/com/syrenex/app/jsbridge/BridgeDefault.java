package com.syrenex.app.jsbridge;

import lib.base.core.log.AppLog;

/**
 * Runs a page call that no handler takes: it is only logged.
 */
public class BridgeDefault implements BridgeHandler {

    /**
     * Only logs; the page gets no answer for the call.
     */
    @Override
    public void handle(String data) {
        AppLog.info("bridge call with no handler: " + data);
    }
}
