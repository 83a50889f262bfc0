/*
 * A welcome overlay that inflates its own layout into itself from either XML constructor. show
 * makes it visible and hands its Lottie view to DelayUtil to play, while hide uses GONE so the
 * overlay takes no layout space.
 */
package com.syrenex.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.syrenex.app.util.DelayUtil;
import com.xyouxi.xyfx.R;

public class ViewWelcome extends RelativeLayout {

    private  LottieAnimationView lottieView;

    public ViewWelcome(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_welcome, this);
        bindViews();
    }

    public ViewWelcome(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_welcome, this);
        bindViews();
    }

    private void bindViews() {
        lottieView = findViewById(R.id.lottieView);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
        DelayUtil.playAnimation(lottieView);
    }
}
