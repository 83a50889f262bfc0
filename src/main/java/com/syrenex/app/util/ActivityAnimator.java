/*
 * Pairs activity starts and finishes with window transition animations chosen by an integer type.
 * Both entry points resolve the type through getTransitionAnim. startActivityWithAnim also puts
 * the type in the launched intent's "animType" extra, so the started screen can read it back for
 * its own closing animation.
 */
package com.syrenex.app.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xyouxi.xyfx.R;

public class ActivityAnimator {

    /**
     * 带动画的关闭activity
     *
     * @param animType 动画类型
     */
    public static void finishWithAnimation(Activity activity, int animType) {
        // overridePendingTransition has to come right after finish(). Enter animation 0 means the
        // screen underneath appears without animation, and only the closing screen plays the exit
        // resource.
        activity.finish();
        //关闭动画
        activity.overridePendingTransition(0, getTransitionAnim(animType, false));
    }

    public static void startActivityWithAnim(Activity activity, Class<?> nextActivity,
                                             int animType, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(activity, nextActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("animType", animType);
        activity.startActivity(intent);

        // The new screen plays the opening resource for the type, while the current screen is held
        // with activity_ani_stay.
        activity.overridePendingTransition(getTransitionAnim(animType, true),
                R.anim.activity_ani_stay);
    }

    /**
     * Maps the type to an animation resource, with open choosing the entering variant. Type 1
     * gives the right_get_into/right_get_out pair, and type 2 gives aty_bom_to_top/aty_top_to_bom.
     * Any other value, such as 0, falls through to the zoom pair. For example, (2, false) returns
     * aty_top_to_bom.
     */
    public static int getTransitionAnim(int animType, boolean open) {
        switch (animType) {
            case 1:
                return open ? R.anim.activity_ani_right_get_into : R.anim.activity_ani_right_get_out;
            case 2:
                return open ? R.anim.aty_bom_to_top : R.anim.aty_top_to_bom;
        }
        return open ? R.anim.activity_zoom_in : R.anim.activity_zoom_out;
    }

}
