package com.syrenex.app.ui.view.web;

import com.syrenex.app.jsbridge.BridgeHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Page call handlers that a web container adds beside the app's own, by name or "layer.name".
 */
public class JsDialogHandler {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public JsDialogHandler(ViewWeb viewWeb) {
    }

    public void registerHandler(String name, BridgeHandler handler) {
        // A later registration under the same name replaces the earlier one.
        handlers.put(name, handler);
    }

    public void registerLayerHandler(String layerName, String name, BridgeHandler handler) {
        // Keys join with a dot; e.g. layer "pay" and name "close" give "pay.close", the name the
        // page must call.
        handlers.put(layerName + "." + name, handler);
    }

    public BridgeHandler getHandler(String name) {
        return handlers.get(name);
    }
}
