package com.syrenex.app.ui.view.dialog;

/**
 * ButtonDialog's callbacks; callers override the ones their dialog needs.
 */
public class BaseCallback {

    /**
     * Every callback is empty, so one a caller leaves unset does nothing.
     */
    public void onMainClick() {
    }

    public void onLeftClick() {
    }

    public void onRightClick() {
    }

    public void onCloseClick() {
    }

    public void onCancel() {
    }
}
