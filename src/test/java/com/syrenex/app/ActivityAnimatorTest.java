/*
 * Checks that ActivityAnimator puts the explicit animation type on the intent in place of the one
 * in the bundle, and that it picks the zoom-in and stay pair for that type. It also checks that
 * closing the opened page from script finishes it with the zoom-out exit.
 */
package com.syrenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.syrenex.app.ui.MainActivity;
import com.syrenex.app.ui.WebActivity;
import com.syrenex.app.util.ActivityAnimator;
import com.xyouxi.xyfx.R;

import org.junit.Test;

public class ActivityAnimatorTest extends HostTest {

    @Test
    public void animTypeWinsOverTheBundleAndAnOtherTypeZooms() {
        MainActivity activity = start(MainActivity.class, null).get();
        Bundle bundle = new Bundle();
        bundle.putInt("animType", 1);
        bundle.putString("url", "a.html");
        // The argument 9 differs from the bundle's 1, so the asserts show which value the intent
        // keeps.
        ActivityAnimator.startActivityWithAnim(activity, WebActivity.class, 9, bundle);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(9, intent.getIntExtra("animType", 0));
        assertEquals("a.html", intent.getStringExtra("url"));
        assertEquals(R.anim.activity_zoom_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.activity_ani_stay, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

        WebActivity web = start(WebActivity.class, intent).get();
        // Sends the close call the way the page would, through the bridge.
        pageCall(web, "closePage", "{}");
        assertTrue(web.isFinishing());
        assertEquals(R.anim.activity_zoom_out, shadowOf(web).getPendingTransitionExitAnimationResourceId());
    }
}
