/*
 * Manages a full-screen spinner overlay that is inflated and added to the activity's content on
 * the first show, and after that only toggled between visible and invisible. show sets whether
 * touches on the overlay are swallowed and whether it may be cancelled, and starts the rotation
 * only if it is not already running. hide clears both flags and stops the rotation; before any
 * show, its null checks skip the views that do not yet exist, so it only resets the flags.
 */
package com.syrenex.app.ui.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrenex.app.ui.base.BaseActivity;
import com.xyouxi.xyfx.R;

public class CircleLoadingView {
    private BaseActivity activity;
    private boolean inflated;
    private ImageView loadingImage;
    private RotateAnimation rotateAnimation;
    private RelativeLayout callLayout;
    private boolean cancelable;
    private boolean touchBlocked;
    private boolean animating;

    public CircleLoadingView(BaseActivity activity) {
        this.activity = activity;
    }

    private void inflateView() {
        View view = View.inflate(activity, R.layout.view_circle_loading, null);
        loadingImage = view.findViewById(R.id.webAnim);
        callLayout = view.findViewById(R.id.webCallRL);
        callLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While blocked, the touch is consumed so it does not reach views underneath;
                // returning false leaves it unconsumed.
                if (touchBlocked) {
                    return true;
                }
                return false;
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(view, params);
        inflated = true;

        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.web_js_call_circle);
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void show(boolean touchBlocked, boolean cancelable) {
        if (!inflated) {
            inflateView();
        }
        this.touchBlocked = touchBlocked;
        this.cancelable = cancelable;
        callLayout.setVisibility(View.VISIBLE);
        // animating stops a repeated show from restarting the rotation partway through.
        if (!animating) {
            animating = true;
            loadingImage.startAnimation(rotateAnimation);
        }
    }

    public void hide() {
        touchBlocked = false;
        cancelable = false;
        if (animating) {
            animating = false;
            if (loadingImage != null) {
                loadingImage.clearAnimation();
            }
        }
        if (callLayout != null) {
            // INVISIBLE rather than GONE keeps the overlay in place in the layout.
            callLayout.setVisibility(View.INVISIBLE);
        }
    }
}
