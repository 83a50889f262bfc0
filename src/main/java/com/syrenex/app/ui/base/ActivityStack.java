package com.syrenex.app.ui.base;

import java.util.ArrayList;
import java.util.List;

/**
 * The open BaseActivities, MainActivity at the bottom.
 */
public class ActivityStack {
    private static final List<BaseActivity> activities = new ArrayList<>();

    public static void add(BaseActivity activity) {
        activities.add(activity);
    }

    public static void remove(BaseActivity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every activity above the bottom one.
     */
    public static void reset() {
        // Stops above index 0, so the bottom activity is kept; with one or no activities nothing
        // finishes.
        for (int i = activities.size() - 1; i > 0; i--) {
            activities.get(i).finish();
        }
    }
}
